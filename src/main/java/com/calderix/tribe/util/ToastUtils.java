/*
 * Shows long toasts for a plain message, for the "msg" field of a JSON response or for fixed error
 * texts. It also reads a TextView's text, returning null when the text is empty.
 */
package com.calderix.tribe.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class ToastUtils {

    public static void showToast(Context context, String error) {
        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, JSONObject error) {
        // optString yields an empty string when "msg" is absent, so the toast is then blank.
        Toast.makeText(context, error.optString("msg"), Toast.LENGTH_LONG).show();
    }

    /**
     * 返回错误的数据
     *
     * @param context
     */
    public static void showErrorData(Context context) {
        Toast.makeText(context, "data error", Toast.LENGTH_LONG).show();
    }

    public static void showErrorRequest(Context context) {
        Toast.makeText(context, "error request", Toast.LENGTH_LONG).show();
    }

    public static String checkEmpty(TextView tvCheckView) {
        String value = tvCheckView.getText().toString();
        // An empty text gives null instead of "".
        if (TextUtils.isEmpty(value))
            value = null;
        return value;
    }

}
