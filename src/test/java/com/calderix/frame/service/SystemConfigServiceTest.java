package com.calderix.frame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calderix.frame.context.application.WxjApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = WxjApplication.class)
public class SystemConfigServiceTest {

    @Test
    public void aValueSetIsReadBackAndASecondSetOverwritesIt() {
        SystemConfigService config = SystemConfigService.getInstance();
        assertNull(config.getValue("isFirst"));
        assertEquals(0, config.getIntValue("isFirst"));

        config.setValue("isFirst", "1");
        assertEquals(1, config.getIntValue("isFirst"));
        config.setValue("isFirst", "2");
        assertEquals("2", config.getValue("isFirst", "0"));
    }

    @Test
    public void savingToAFileThatCannotBeOpenedGivesTheFailureText() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(new File(app.getFilesDir(), "m").mkdirs());
        assertEquals("没有数据", SystemConfigService.saveDataToLocal(app, "m", "小明"));
    }
}
