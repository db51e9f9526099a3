/*
 * Shows a themed dialog with a title, a message and up to two buttons. Each button is hidden when
 * its listener is null; otherwise a tap dismisses the dialog and then calls that listener.
 * showMessageDialog builds and shows one in a single call.
 */
package com.calderix.tribe.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calderix.tribe.R;

public class ThemeMsgDialog extends AlertDialog {
	private String message;
	private String title;
	private OnConfirmListener onConfirmListener;
	/**
	 * This is the nested OnCancelListener declared below, which hides the DialogInterface type of
	 * the same name.
	 */
	private OnCancelListener onCancelListener;

	public ThemeMsgDialog(Context context, String title, String message, OnConfirmListener onConfirmListener,
			OnCancelListener onCancelListener) {
		super(context, R.style.normal_dialog);
		this.message = message;
		this.title = title;
		this.onConfirmListener = onConfirmListener;
		this.onCancelListener = onCancelListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_msg_alert);
		TextView txtTitle = (TextView) findViewById(R.id.txt_msg_title);
		txtTitle.setText(title);
		TextView content = (TextView) findViewById(R.id.txt_msg_content);
		content.setText(message);

		View btn = findViewById(R.id.btn_confirm);
		// Passing null for both listeners leaves the dialog with no buttons.
		if (onConfirmListener == null) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					onConfirmListener.onConfirm();
				}
			});
		}

		btn = findViewById(R.id.btn_cancel);
		if (onCancelListener == null) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					onCancelListener.onCancel();
				}
			});
		}
	}

	public static interface OnConfirmListener {
		public void onConfirm();
	}

	public static interface OnCancelListener {
		public void onCancel();
	}

	/**
	 * Returns nothing, so a caller that needs to dismiss the dialog later must construct it
	 * itself.
	 */
	public static void showMessageDialog(Context cxt, String title, String message, ThemeMsgDialog.OnConfirmListener confirmListener,
			ThemeMsgDialog.OnCancelListener onCancelListener) {
		ThemeMsgDialog tmd = new ThemeMsgDialog(cxt, title, message, confirmListener, onCancelListener);
		tmd.show();
	}
}
