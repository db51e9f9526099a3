package com.calderix.tribe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import com.calderix.frame.service.SystemConfigService;
import com.calderix.tribe.host.Phone;
import com.calderix.tribe.ui.login.RegAActivity;
import com.calderix.tribe.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void theFirstRunGoesFromTheLaunchScreenThroughTheHelpPagesToMain() {
        Phone phone = Phone.start();
        assertTrue(phone.current() instanceof HelpActivity);

        phone.swipe("help_pager", true).swipe("help_pager", true).tap("btn_help_start");
        assertTrue(phone.current() instanceof MainActivity);
        assertEquals(1, SystemConfigService.getInstance().getIntValue("isFirst"));
    }

    @Test
    public void laterRunsOpenMainOnTheShowTabAndTheOtherTabsAskALoggedOutUserToRegister() {
        SystemConfigService.getInstance().setValue("isFirst", "1");
        Phone phone = Phone.start();
        TabHost tabs = phone.current().findViewById(android.R.id.tabhost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals(1, tabs.getCurrentTab());

        phone.tap("我的");
        assertTrue(phone.current() instanceof RegAActivity);
        phone.back().tap("部落");
        assertTrue(phone.current() instanceof RegAActivity);
        assertEquals(1, tabs.getCurrentTab());
    }
}
