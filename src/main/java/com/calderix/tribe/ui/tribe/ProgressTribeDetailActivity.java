/*
 * Shows a cancellable spinner, posts the tribe ID to the tribe-info endpoint, and opens one of two
 * detail screens depending on the returned tribe. showDetail is the entry point. Every outcome
 * ends in finish: a server error (after a toast with the server's "msg"), a request failure, a
 * cancelled spinner, or success after the detail screen has been started. The overridden finish
 * also dismisses the spinner, so no path leaves it showing.
 */
package com.calderix.tribe.ui.tribe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.calderix.frame.net.HttpClient;
import com.calderix.frame.net.MyJsonHttpResponseHandler;
import com.calderix.tribe.model.Tribe;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.ResponseCallback;
import com.calderix.tribe.util.ToastUtils;
import com.calderix.tribe.view.ThemeProgressDialog;

import org.json.JSONObject;

public class ProgressTribeDetailActivity extends Activity {

	public static final String TRIBE_ID_KEY = "tribeid";
	private Gson gson = new Gson();
	private ThemeProgressDialog dialog;
	private String tribeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is created first because finish dereferences it, and the cancel listener can
		// call finish at any time after show.
		dialog = new ThemeProgressDialog(this);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
		// Null if the caller set no ID; it is sent as is.
		tribeId = getIntent().getStringExtra(TRIBE_ID_KEY);
		HttpClient client = HttpClient.getInstance();
		RequestParams rp = Urls.putSaveParam(null);
		rp.put(TRIBE_ID_KEY, tribeId);
		// Request code 10001; the parameters pass through Urls.encodeRP before they are posted.
		client.postRequest(10001, Urls.TRIBE_INFO, Urls.encodeRP(rp),
				new MyJsonHttpResponseHandler() {
					@Override
					public void onSuccess(int method, JSONObject response) {
						// isSuccessResponse decides whether afterSuccessAction or afterErrorAction
						// runs for this response.
						HttpClient.isSuccessResponse(
								ProgressTribeDetailActivity.this, response,
								new ResponseCallback(
										ProgressTribeDetailActivity.this) {
									@Override
									public void afterErrorAction(
											Context context,
											JSONObject responseResponse) {
										super.afterErrorAction(context,
												responseResponse);
										Toast.makeText(
												ProgressTribeDetailActivity.this,
												responseResponse
														.optString("msg"),
												Toast.LENGTH_LONG).show();
										finish();
									}

									@Override
									public void afterSuccessAction(
											Context context,
											JSONObject responseResponse) {
										JSONObject tribeJson = responseResponse
												.optJSONObject("data");
										// The detail screen is started before finish, so it takes
										// this screen's place; a screen already closed by cancelling
										// the spinner opens nothing.
										if (!isFinishing()) {
											parseJsonForObj(tribeJson);
										}
										// The spinner may already be gone if the user cancelled it
										// while the request was in flight.
										if (dialog.isShowing()) {
											dialog.dismiss();
										}
										finish();
									}
								});
					}

					@Override
					public void onFailure(int method, JSONObject response) {
						// Covers failures where no usable response arrived: a generic error toast,
						// then the screen closes.
						ToastUtils
								.showErrorRequest(ProgressTribeDetailActivity.this);
						finish();
					}
				});
	}

	private void parseJsonForObj(JSONObject jsonObject) {
		// A missing "data" object skips Gson and falls through to the error toast.
		Tribe tribeDetail = jsonObject == null ? null : gson.fromJson(jsonObject.toString(), Tribe.class);
		if (tribeDetail != null) {
			// A value of 1 opens the inside detail screen; any other value opens the outside one.
			if (tribeDetail.getIsmytribe() == 1) {
				Intent intent = new Intent(ProgressTribeDetailActivity.this,
						TribeDetailInsideActivity.class);
				// The parsed Tribe is passed under "item_key"; setFlags replaces any flags already
				// on the intent with CLEAR_TOP alone.
				intent.putExtra("item_key",
						tribeDetail).setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				Intent intent = new Intent(
						ProgressTribeDetailActivity.this,
						TribeDetailOutsideActivity.class);
				intent.putExtra("item_key",
						tribeDetail).setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		} else {
			// Shown when "data" is absent or parses to null; the screen still closes afterwards.
			Toast.makeText(this, "数据出错", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The view is disabled while the activity starts and re-enabled right after. target may be
	 * null.
	 */
	public static void showDetail(Context act, String tid, View target) {
		if (target != null)
			target.setEnabled(false);
		Intent intent = new Intent(act, ProgressTribeDetailActivity.class);
		intent.putExtra(TRIBE_ID_KEY, tid);
		// 不是 Activity (如 Service) 打开页面要新任务
		if (!(act instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		act.startActivity(intent);
		// Callers that are not activities get the default entry transition.
		if (act instanceof Activity) {
			((Activity) act).overridePendingTransition(0, 0);
		}
		if (target != null)
			target.setEnabled(true);
	}

	/**
	 * No transition on entry or exit, so this intermediate screen does not flash. The spinner
	 * closes with the screen, whichever way it ends.
	 */
	@Override
	public void finish() {
		dialog.dismiss();
		super.finish();
		overridePendingTransition(0, 0);
	}
}
