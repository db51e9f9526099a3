/*
 * Splash screen that waits 3 seconds, opens either the help screen or the main screen depending on
 * the isFirst config value, and then finishes itself. While it waits, it requests the start page
 * image with request 10002 and stores the returned URL under launch_image, the same key initView
 * reads to fill the background. For a logged-in user, a link carrying a tribeid query parameter
 * prepares a join service intent. That intent is started only after the next screen has been
 * launched. Push service pause and resume are reported alongside the base analytics.
 */
package com.calderix.tribe.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.RequestParams;
import com.calderix.frame.service.SystemConfigService;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.service.JoinTribeByThreeService;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.main.MainActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemUtils;

import org.json.JSONObject;

public class LaunchActivity extends BaseTribeActivity {
    ImageView imgBg;
    /** 链接加入部落: 主页打开之后再加入, 部落页才在主页之上 */
    Intent join;

    public LaunchActivity() {
        activity_LayoutId = R.layout.aty_launch;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The splash image is shown instead of the full-screen progress view while the request
        // runs.
        cancelFullProgressView();

        RequestParams rp = Urls.putSaveParam(null);
        client.postRequest(10002, Urls.START_PAGE_IMG, rp, this);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBg = (ImageView) findViewById(R.id.img_bg);
        // Nothing is loaded into the background until a 10002 response has stored a URL under this
        // key.
        String imgUrl = SystemUtils.getFromSP(this, "launch_image");
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageDownloadService.getInstance().downLoadImage(imgBg, imgUrl);
        }
        Intent launchIntent = getIntent();
        if (null != launchIntent) {
            Uri uri = launchIntent.getData();
            if (uri != null) {
                String tribeid = uri.getQueryParameter("tribeid");
                // Without a logged-in user, or with an empty tribeid, the link is ignored and join
                // stays null.
                if (TribeApplication.loginer != null &&
                        !TextUtils.isEmpty(tribeid)) {
                    Intent intent = new Intent(this, JoinTribeByThreeService.class);
                    intent.putExtra("invitationcode",
                            tribeid);
                    join = intent;
                }
            }
        }

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) {
                    return; // 启动页上已按返回离开
                }
                // An isFirst value of 0 sends the user to HelpActivity; any other value goes to
                // MainActivity.
                if (SystemConfigService.getInstance().getIntValue(
                        "isFirst") == 0) {
                    startActivity(new Intent(LaunchActivity.this, HelpActivity.class));
                } else {
                    startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                }
                if (join != null) {
                    startService(join);
                }
                LaunchActivity.this.finish();
            }
        }, 3000);
    }

    @Override
    public void notifyDataChanged(int method, JSONObject object) {
        super.notifyDataChanged(method, object);
        switch (method) {
        case 10002:
            JSONObject jsonObject = object.optJSONObject("data");

            // A missing or JSON-null Adv_Img leaves the previously saved URL in place.
            if (jsonObject != null && !jsonObject.isNull("Adv_Img")) {
                SystemUtils.saveToSP(this, "launch_image",
                        jsonObject.optString("Adv_Img"));
            }
            break;
        }

    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }
}
