/*
 * Base screen for the app's non-list activities. It shows and hides a shared, non-cancelable
 * progress dialog through a Handler and records the server's nowtime from each data response. It
 * turns error responses into a short toast and reports pause and resume to analytics.
 * showProgressDialog and dismissProgressDialog only post messages 1 and 2; the Handler creates the
 * dialog on the first show and reuses it afterwards. Because handleErrorMessage posts a dismiss, a
 * failed request does not leave the dialog spinning.
 */
package com.calderix.tribe.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.calderix.frame.context.activity.BaseActivity;
import com.calderix.frame.exception.ExceptionConstant;
import com.calderix.tribe.service.MediaPlayerService;
import com.calderix.tribe.view.ThemeProgressDialog;

import org.json.JSONObject;

public abstract class BaseTribeActivity extends BaseActivity {

    protected ThemeProgressDialog dialog;

    protected Gson gson = new Gson();
    /**
     * Set from the "nowtime" key of every data response; optString gives an empty string when the
     * key is absent.
     */
    protected String nowtime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View errorView() {
        return super.errorView();
    }

    protected void showProgressDialog() {
        // The worker thread only posts message 1; the dialog itself is built and shown on the
        // Handler's thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                dialogHandler.sendEmptyMessage(1);
            }
        };
        thread.start();
    }

    protected void dismissProgressDialog() {
        dialogHandler.sendEmptyMessage(2);
    }

    private Handler dialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (isFinishing()) {
                    return; // the thread's message came after the screen closed: no window to show in
                }
                // Created once and kept, so repeated show calls reuse the same dialog instead of
                // stacking new windows.
                if (dialog == null) {

                    dialog = new ThemeProgressDialog(BaseTribeActivity.this);
                    dialog.setCancelable(false);

                }
                dialog.show();

            } else if (msg.what == 2) {
                // Dismissing does nothing when no dialog was ever shown or it is already hidden,
                // so extra dismiss calls are harmless.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    };

    public void recreate() {
        super.recreate();
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    public void notifyDataChanged(int method, JSONObject object) {
        super.notifyDataChanged(method, object);
        nowtime = object.optString("nowtime");
    }

    @Override
    public int handleErrorMessage(int method, Object json) {
        dismissProgressDialog();
        if (json != null) {
            // A missing or empty "error" field shows no toast, but the dialog is still dismissed
            // and SUCCESS is still returned.
            String toastStr = ((JSONObject) json).optString("error");
            if (!TextUtils.isEmpty(toastStr)) {
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show();
            }
        }
        return ExceptionConstant.SUCCESS;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // Any playback from the media service is stopped whenever one of these screens comes to
        // the front.
        MediaPlayerService.getInstance().stop();
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
