package com.calderix.frame.handler;

import static org.junit.Assert.assertEquals;

import com.calderix.frame.context.IWxjContext;
import com.calderix.frame.net.HttpClient;
import com.calderix.tribe.host.Phone;
import com.loopj.android.http.RequestParams;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WxjHandlerTest {

    @Test
    public void aJsonArrayAnswerReachesTheScreenWithoutCrashingTheApp() throws Exception {
        Phone phone = Phone.start();
        String url = "http://api.service.example:3513/oss/test/list.json";
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write("[1,2]".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, put.getResponseCode());
        HttpClient.getInstance().postRequest(1, url, new RequestParams(), (IWxjContext) phone.current());
        phone.settle();
    }
}
