package com.calderix.frame.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calderix.frame.context.IWxjContext;
import com.calderix.frame.exception.ExceptionConstant;

import org.json.JSONObject;

/**
 * Delivers request results to the context on the main thread.
 */
public class WxjHandler {
    private IWxjContext context;
    private UIHandler uiHandler;

    public WxjHandler(IWxjContext context) {
        this.context = context;
        uiHandler = new UIHandler(Looper.getMainLooper(), context);
    }

    public void sendMessage(final Message msg) {
        int what = msg.what;

        // For SUCCESS, notifyDataChanged runs on the main thread before the rest is posted, as it
        // fills the screens' adapters and views (from a worker thread a list laid out meanwhile threw).
        // It takes only a JSONObject; an array body goes to handleSuccessMessage alone.
        if (what == ExceptionConstant.SUCCESS) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (msg.obj instanceof JSONObject) {
                        context.notifyDataChanged(msg.arg1, (JSONObject) msg.obj);
                    }
                    // The cancel is queued ahead of the result, so the dialog is gone before the
                    // result handler runs.
                    uiHandler.sendEmptyMessage(ExceptionConstant.CANCEL_DIALOG);
                    uiHandler.sendMessage(msg);
                }
            });
        } else {
            uiHandler.sendEmptyMessage(ExceptionConstant.CANCEL_DIALOG);
            uiHandler.sendMessage(msg);
        }

    }

    class UIHandler extends Handler {
        private IWxjContext context;

        public UIHandler(Looper looper, IWxjContext context) {
            super(looper);
            this.context = context;
        }

        /**
         * Any other what value, such as NO_LOGIN, is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == ExceptionConstant.CANCEL_DIALOG) {
                context.cancelDialog();
            } else if (what == ExceptionConstant.SUCCESS) {
                context.handleSuccessMessage(msg.arg1, msg.obj);
            } else if (what == ExceptionConstant.UNSUCCESS) {
                context.handleErrorMessage(msg.arg1, msg.obj);
            }
        }
    }

}
