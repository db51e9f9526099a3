/*
 * Posts and handles tribe dynamics, starting each test from Steps.tribe with a mobile, a nickname
 * and a tribe name. It covers picture posts with picking, preview and removal, and voice posts
 * recorded against the real clock. It then covers comments, voice comments, replies, likes,
 * playing a voice comment, the picture viewer with its dots and save, topping, show, delete and
 * the cell order for four pictures. Playback goes through ShadowMediaPlayer, whose info provider
 * records each source played and later returns nothing to act offline.
 */
package com.calderix.tribe.ui.tribe;

import static com.calderix.tribe.host.Steps.text;
import static com.calderix.tribe.host.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calderix.tribe.R;
import com.calderix.tribe.host.Phone;
import com.calderix.tribe.service.MediaPlayerService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest {

    @Test
    public void photosAndAVoiceClipArePostedToTheTribe() throws Exception {
        Phone phone = Steps.tribe("13813000001", "阿明", "照片部落");
        // Backing out of the picker with nothing chosen, then posting, is refused with 未添加图片.
        phone.tap("cbx_add").tap("img_add_pic").back().tap("btn_top_right");
        assertEquals("未添加图片", toast());

        phone.tap("+ 添加").item("grid_photo_gaid", 1).item("grid_photo_gaid", 2).item("grid_photo_gaid", 3)
                .item("grid_photo_gaid", 4).tap("btn_top_right");
        // Deleting the second of four in the preview leaves three, with the preview still on the
        // second: 2/3.
        phone.item("base_list", 1).tap("删除");
        assertEquals("2/3", text(phone, "txt_top_title"));
        // img_close drops one more picture from the grid, leaving two plus the add cell.
        phone.back().tap("img_close");
        assertEquals(3, ((GridView) phone.find("base_list")).getCount()); // two pictures and "add"
        phone.type("txt_detail", "两张").tap("btn_top_right");
        assertTrue(phone.current() instanceof TribeDetailInsideActivity);
        ViewGroup table = (ViewGroup) phone.find("table_photo");
        // Only visible cells of the photo table count, so the two pictures give 2.
        assertEquals(2, table.getChildCount() - countGone(table));

        phone.tap("cbx_add").tap("img_add_radio").tap("btn_top_right");
        assertEquals("未添加音频", toast());
        // Recording uses real time: a 1.1 s take is reset, then a 2.1 s take is kept and shown as
        // 2秒.
        phone.tap("img_record");
        Thread.sleep(1100);
        phone.tap("img_record").tap("btn_reset");
        assertEquals("点击开始录音", text(phone, "txt_record_desc"));
        phone.tap("img_record");
        Thread.sleep(2100);
        phone.tap("img_record");
        assertEquals("录音时长 2秒", text(phone, "txt_record_result"));
        phone.tap("img_record").type("txt_detail", "听听").tap("btn_top_right");
        assertEquals("听听", text(phone, "txt_detail"));
        assertEquals("2秒", text(phone, "txt_radio_time"));
    }

    @Test
    public void aDynamicIsCommentedLikedViewedAndToppedShownOrDeletedByItsPowers() throws Exception {
        Phone phone = Steps.tribe("13813000002", "阿亮", "评论部落");
        List<String> played = new ArrayList<>();
        // Each prepared clip's source is recorded through the shadow's dataSource field and given
        // Phone.CLIP_MS as its length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(Phone.CLIP_MS, 0);
        });
        phone.tap("cbx_add").tap("img_add_pic").item("grid_photo_gaid", 1).item("grid_photo_gaid", 2)
                .tap("btn_top_right").type("txt_detail", "两张").tap("btn_top_right");
        phone.tap("两张").type("edt_comment", "好看").tap("btn_comment_send");
        // A voice comment of about a second, then a reply to the comment in row 1.
        phone.tap("cbx_comment_operate").tap("img_record");
        Thread.sleep(1100);
        phone.tap("img_record").tap("btn_comment_send");
        phone.item("base_list", 1).type("edt_comment", "@阿亮:谢谢").tap("btn_comment_send");
        phone.tap("lay_zan");
        assertEquals("阿亮:好看", text(phone, "txt_comment"));
        ((ListView) phone.find("base_list")).setSelection(3);
        assertNotNull(phone.settle().find("阿亮回复阿亮:谢谢"));
        assertEquals("1", text(phone, "txt_zan"));
        // Three comments are counted: text, voice and reply.
        assertEquals("3", text(phone, "txt_pinglun"));
        phone.tap("1秒");
        // The first tap on 1秒 plays the voice comment once, from a server URL.
        assertEquals(1, played.size());
        assertTrue(played.get(0), played.get(0).matches("http://.*/oss/blahapp/dynamicfile/.*\\.3gp"));
        // The service's player is taken before going offline, so its state can still be read after
        // the second tap.
        MediaPlayer clip = ReflectionHelpers.getField(MediaPlayerService.getInstance(), "mediaPlayer");
        ShadowMediaPlayer.setMediaInfoProvider(source -> null); // offline now: no clip loads
        phone.tap("1秒");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(clip).getState()); // the one that played out, let go
        assertFalse(((AnimationDrawable) phone.find("v_radio_play").getBackground()).isRunning());

        // The viewer shows one dot per picture, and a swipe selects the second dot.
        phone.tap("img_content");
        ViewGroup dots = (ViewGroup) phone.find("linaer_index");
        assertEquals(2, dots.getChildCount());
        phone.swipe("viewer", true);
        assertEquals(R.drawable.help_point_selected,
                shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        phone.hold("viewer").tap("保存");
        assertEquals("保存成功", toast());
        // Saving from the long-press menu writes exactly one .jpg to external storage.
        assertEquals(1, Environment.getExternalStorageDirectory().list((dir, name) -> name.endsWith(".jpg")).length);
        // A tap on the viewer closes it, back to the detail.
        phone.tap("viewer");
        assertTrue(phone.current() instanceof TribeDongTaiDetailInsideActivity);

        phone.back();
        assertEquals("1", text(phone, "txt_zan")); // the list it came from
        assertEquals("3", text(phone, "txt_pinglun"));
        phone.tap("两张").tap("btn_top_right").tap("置顶");
        phone.tap("两张").tap("btn_top_right").tap("推荐到秀场");
        // Topping and recommending each show their icon on the list row.
        assertTrue(phone.find("img_top").isShown() && phone.find("img_show").isShown());
        // Deleting the only dynamic leaves the empty-list text.
        phone.tap("两张").tap("btn_top_right").tap("删除").tap("btn_confirm");
        assertEquals("暂无动态", text(phone, "txt_no_data"));
        assertNull(phone.find("两张"));
        phone.tap("cbx_add").tap("img_add_pic").item("grid_photo_gaid", 1).item("grid_photo_gaid", 2)
                .item("grid_photo_gaid", 3).item("grid_photo_gaid", 4).tap("btn_top_right").tap("btn_top_right");
        phone.tap("photo_tab4"); // four pictures take cells 1, 2, 4 and 5: the fourth cell shows the third
        // ViewPager items are zero-based, so the third picture is item 2.
        assertEquals(2, ((ViewPager) phone.find("viewer")).getCurrentItem());
    }

    private static int countGone(ViewGroup g) {
        // Counts children that are not VISIBLE, INVISIBLE as well as GONE.
        int gone = 0;
        for (int i = 0; i < g.getChildCount(); i++) {
            gone += g.getChildAt(i).getVisibility() == View.VISIBLE ? 0 : 1;
        }
        return gone;
    }
}
