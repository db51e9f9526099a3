/*
 * Abstract HttpClient.Callback that reports ExceptionConstant.SUCCESS as the success value and
 * leaves success handling to subclasses. On every error response it shows the response's "msg"
 * field as a toast.
 */
package com.calderix.tribe.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.calderix.frame.exception.ExceptionConstant;
import com.calderix.frame.net.HttpClient;

import org.json.JSONObject;

public abstract class ResponseCallback implements HttpClient.Callback {
    private Context mAct;

    /**
     * Leaves mAct null, so the code 2 check in afterErrorAction never passes for callbacks built
     * this way.
     */
    public ResponseCallback(Application app) {

    }

    public ResponseCallback(Context activity) {
        mAct = activity;
    }

    @Override
    public int successValue() {
        return ExceptionConstant.SUCCESS;
    }

    @Override
    public void afterErrorAction(final Context context, JSONObject responseResponse) {
        if (responseResponse.optInt("code") == 2 && mAct != null) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                }
            });
        }
        ToastUtils.showToast(context, responseResponse);

    }

    @Override
    public abstract void afterSuccessAction(Context context, JSONObject responseResponse);
}
