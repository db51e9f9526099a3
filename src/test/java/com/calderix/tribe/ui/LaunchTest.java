/*
 * The first test follows a first run through the help pages and checks that the start-image path
 * is stored. On a later launch, a proxy lifecycle callback catches the launch screen so its
 * background image can be checked. A launch with the start page taken down must keep the stored
 * image path. The second test checks main's tabs, the registration prompts for a logged-out user,
 * and the double-back exit, which depends on real elapsed time.
 */
package com.calderix.tribe.ui;

import static com.calderix.tribe.host.Steps.start;
import static com.calderix.tribe.host.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.ImageView;
import android.widget.TabHost;

import com.calderix.frame.service.SystemConfigService;
import com.calderix.tribe.R;
import com.calderix.tribe.host.Phone;
import com.calderix.tribe.ui.login.RegAActivity;
import com.calderix.tribe.ui.main.MainActivity;
import com.calderix.tribe.util.SystemUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Sys;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void theFirstRunGoesThroughTheHelpPagesAndTheNextLaunchShowsTheStartImageThenMain() {
        Application app = RuntimeEnvironment.getApplication();
        Phone phone = Phone.start();
        assertTrue(phone.current() instanceof HelpActivity);
        // The start-image path is saved to shared preferences on the first run, before the help
        // pages are passed.
        String image = SystemUtils.getFromSP(app, "launch_image");
        assertTrue(image, image.endsWith("/oss/blahapp/start/launch.png"));

        phone.swipe("help_pager", true).swipe("help_pager", true).tap("btn_help_start");
        assertTrue(phone.current() instanceof MainActivity);
        // Finishing the help pages sets isFirst to 1, so the next start skips them.
        assertEquals(1, SystemConfigService.getInstance().getIntValue("isFirst"));

        phone.close();
        List<Activity> launches = new ArrayList<>();
        // The proxy handles every callback method; all of them return void, so returning null is
        // valid. Only onActivityCreated for a LaunchActivity is recorded, and the callback stays
        // registered for the rest of the test.
        app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { Application.ActivityLifecycleCallbacks.class }, (p, m, args) -> {
                    if (m.getName().equals("onActivityCreated") && args[0] instanceof LaunchActivity) {
                        launches.add((Activity) args[0]);
                    }
                    return null;
                }));
        phone = Phone.start();
        assertTrue(phone.current() instanceof MainActivity);
        // The launch screen had a background drawable, even though main is current by now.
        assertNotNull(((ImageView) launches.get(0).findViewById(R.id.img_bg)).getDrawable());

        phone.close(); // the start image taken down: an answer without data, the last image kept
        Sys.takeDownStartPage(true);
        try {
            // The takedown is undone in a finally block, so a failed start cannot leave it on for
            // other tests.
            phone = Phone.start();
        } finally {
            Sys.takeDownStartPage(false);
        }
        assertTrue(phone.current() instanceof MainActivity);
        // The answer without data leaves the stored path as it was.
        assertEquals(image, SystemUtils.getFromSP(app, "launch_image"));
    }

    @Test
    public void laterRunsOpenMainOnTheShowTabTheOtherTabsAskToRegisterAndBackTwiceLeaves() throws InterruptedException {
        Phone phone = start();
        Activity main = phone.current();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        // Index 1, the middle tab, is current on open; the failed visits to the tabs below must
        // not change it.
        assertEquals(1, tabs.getCurrentTab());

        phone.tap("我的");
        assertTrue(phone.current() instanceof RegAActivity);
        phone.back().tap("部落");
        assertTrue(phone.current() instanceof RegAActivity);
        assertEquals(1, tabs.getCurrentTab());

        // 两次返回相隔两秒以上 (按的是真实时间): 只是又提示一次
        phone.back().back();
        assertEquals("再按一次退出程序", toast());
        // The sleep of 2100 ms goes past the two-second window, so the next back shows a second
        // toast instead of exiting.
        Thread.sleep(2100);
        phone.back();
        assertSame(main, phone.current());
        assertEquals(2, ShadowToast.shownToastCount());
        // This back comes straight after the second toast, so the app exits and no activity is
        // current.
        phone.back();
        assertNull(phone.current());
    }
}
