/*
 * These tests open screens straight from intents and check what they show and return, reading
 * result codes and result intents through Robolectric shadows. The show list is checked for a
 * logged-out user, and a like leads to registration. The test screen's photo grids are counted row
 * by row. A leader removes a member on the remote member screen. The photo and crop screens are
 * checked for their picked, taken and cancelled results. Several tests start from Classroom's
 * shared teacher and tribe and compare results with the PICTURE file.
 */
package com.calderix.tribe.ui;

import static com.calderix.tribe.host.Steps.createTribe;
import static com.calderix.tribe.host.Steps.login;
import static com.calderix.tribe.host.Steps.logoff;
import static com.calderix.tribe.host.Steps.text;
import static com.calderix.tribe.ui.curriculum.Classroom.TEACHER;
import static com.calderix.tribe.ui.curriculum.Classroom.TRIBE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calderix.frame.view.CropImageActivity;
import com.calderix.frame.view.PhotoActivity;
import com.calderix.tribe.host.Phone;
import com.calderix.tribe.model.Tribe;
import com.calderix.tribe.ui.curriculum.Classroom;
import com.calderix.tribe.ui.login.RegAActivity;
import com.calderix.tribe.ui.login.ShowListActivity;
import com.calderix.tribe.ui.main.MainActivity;
import com.calderix.tribe.ui.main.fragment.TribeFragment;
import com.calderix.tribe.ui.tribe.TribeRemoteMemberActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DirectScreensTest {
    /**
     * The path is relative to the working directory; the photo test compares its bytes with each
     * returned file.
     */
    static final String PICTURE = "stubs/server/oss/blahapp/start/launch.png";

    @Test
    public void theShowListShowsShownDynamicsToALoggedOutUserAndLeadsToRegistration() {
        // The teacher posts a dynamic with a photo in the course tribe, then recommends it to the
        // show through the More menu.
        Phone p = Classroom.as(TEACHER).tap("部落").tap(TRIBE).photo(PICTURE);
        p.tap("cbx_add").tap("img_add_pic").item("grid_photo_gaid", 1).tap("btn_top_right").type("txt_detail", "秀场动态")
                .tap("发布").tap("秀场动态").tap("更多").tap("推荐到秀场");
        p.close();
        // Logging off on a fresh start leaves a logged-out user for the show list.
        p = logoff(Phone.start());
        // A reference to the show screen is kept so the test can check that it closes after login.
        Activity show = p.launch(new Intent(p.current(), ShowListActivity.class));
        assertNotNull(p.find("秀场动态"));
        assertEquals(TRIBE, text(p, "txt_name"));
        // A like from a logged-out user opens registration instead of counting.
        p.tap("lay_zan");
        assertTrue(p.current() instanceof RegAActivity);
        // After going back to the form and logging in, the show screen is destroyed and main is
        // current.
        login(p.back().tap("btn_next"), "13815000010", "新用户");
        assertTrue(show.isDestroyed());
        assertTrue(p.current() instanceof MainActivity);
    }

    @Test
    public void theTestScreenShowsAPhotoGridOfEachSize() {
        Phone p = Phone.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        ListView list = (ListView) p.find("listview");
        // Only the first four rows are checked. Row r must show r+1 visible cells, so row 2 shows
        // three; any other visibility counts as hidden.
        assertEquals(32, list.getCount());
        for (int row = 0; row < 4; row++) {
            ViewGroup grid = (ViewGroup) list.getChildAt(row);
            int shown = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                shown += grid.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            assertEquals(row + 1, shown);
        }
    }

    @Test
    public void aLeaderRemovesAMemberOnTheRemoteMemberScreen() {
        // The new tribe is created with cbx_2 tapped, and two backs return to main.
        Phone p = createTribe(Classroom.as(TEACHER), "移除部落", "cbx_2").back().back();
        // Classroom.join joins the newest tribe found by search, which is the tribe just made.
        Classroom.join(login(logoff(p), Classroom.STUDENT2, null));
        login(logoff(p), TEACHER, null).tap("部落");
        String id = null;
        // The loop keeps the last tribe with that name; id stays null when none matches.
        for (Tribe t : TribeFragment.getMyTribe()) {
            id = "移除部落".equals(t.getTribeName()) ? t.getId() : id;
        }
        // The screen receives the tribe id and a cap of 50, and the label shows the count and the
        // cap.
        Activity remote = p.launch(new Intent(p.current(), TribeRemoteMemberActivity.class).putExtra("tribeid", id).putExtra("max", 50));
        assertEquals("总人数: 2人(50人部落)", text(p, "txt_member_max"));
        assertNotNull(p.find("学生丙"));
        // Removing the only other member drops the count from 2 to 1 and leaves no delete button.
        p.tap("btn_del");
        assertEquals("总人数: 1人(50人部落)", text(p, "txt_member_max"));
        assertNull(p.find("学生丙"));
        assertNull(p.find("btn_del"));
        // Leaving by the top-left button returns RESULT_OK to the caller.
        p.tap("btn_top_left");
        assertEquals(Activity.RESULT_OK, shadowOf(remote).getResultCode());
    }

    @Test
    public void thePhotoScreenGivesTheAlbumsNewestPictureOrACameraShot() throws Exception {
        Phone p = Phone.start().photo(PICTURE);
        byte[] picture = Files.readAllBytes(new File(PICTURE).toPath());
        // For both album and camera, the file at the returned path must match PICTURE byte for
        // byte.
        for (String source : new String[] { "相册", "拍照" }) {
            Activity photo = p.launch(new Intent(p.current(), PhotoActivity.class));
            p.tap(source);
            assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
            String path = shadowOf(photo).getResultIntent().getStringExtra(PhotoActivity.PHOTO_PATH_KEY);
            assertTrue(java.util.Arrays.equals(picture, Files.readAllBytes(new File(path).toPath())));
        }
        Activity photo = p.launch(new Intent(p.current(), PhotoActivity.class));
        // Back returns RESULT_CANCELED and destroys the screen.
        p.back();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(photo).getResultCode());
        assertTrue(photo.isDestroyed());
    }

    @Test
    public void theCropScreenClosesWhenNothingIsPickedAndCropsAPickedOrTakenPictureToA500SquareFile() {
        Phone p = Phone.start();
        // Before photo() is called, the crop screen finishes at once with RESULT_CANCELED.
        Activity none = p.launch(new Intent(p.current(), CropImageActivity.class).putExtra(CropImageActivity.CROP_TYPE_KEY,
                CropImageActivity.CROP_TYPE_VALUE_PHOTO));
        assertTrue(none.isDestroyed());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
        p.photo(PICTURE);
        for (String source : new String[] { CropImageActivity.CROP_TYPE_VALUE_PHOTO, CropImageActivity.CROP_TYPE_VALUE_CAMERA }) {
            Activity crop = p.launch(new Intent(p.current(), CropImageActivity.class).putExtra(CropImageActivity.CROP_TYPE_KEY, source));
            assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
            // decodeFile gives null for an unreadable file, and the size checks then fail with a
            // NullPointerException.
            Bitmap cropped = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra(CropImageActivity.CROPPED_IMAGE_PATH));
            assertEquals(500, cropped.getWidth());
            assertEquals(500, cropped.getHeight());
        }
    }
}
