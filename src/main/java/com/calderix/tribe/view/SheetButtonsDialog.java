/*
 * Shows a bottom sheet dialog with one button per given text plus a cancel button. The constructor
 * stores the texts, the listener and the target view and reads the screen width. onCreate inflates
 * one sheet_button layout per text into the content area and pins the window to the bottom-left at
 * that full width. A tap on a text button reports its position and the target to the listener,
 * then dismisses the dialog.
 */
package com.calderix.tribe.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calderix.tribe.R;

public class SheetButtonsDialog extends AlertDialog {

	public interface SheetDialogListener {
		public void onClick(SheetButtonsDialog dialog, int index , View target);
	}

	private String[] buttonTexts;
	private LayoutInflater inflater;
	private SheetDialogListener listener;
	private View target;
	/**
	 * Screen width in pixels, read once in the constructor and used as the window width.
	 */
	private int displaywidth;

	public SheetButtonsDialog(Activity context, SheetDialogListener listener, View target, String[] btnsText) {
		super(context, R.style.normal_dialog);
		this.setCanceledOnTouchOutside(false);
		buttonTexts = btnsText;
		this.inflater = LayoutInflater.from(context);
		this.target = target;
		this.listener = listener;

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		displaywidth = dm.widthPixels;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheet_button_dialog);
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		// With null texts, only the cancel button is shown.
		if (buttonTexts != null) {
			final LinearLayout llContent = (LinearLayout) findViewById(R.id.sheet_button_content);
			LinearLayout sheetBtnLay;
			int length = buttonTexts.length;
			for (int i = 0; i < length; i++) {
				// Copied to a final local so each click handler keeps its own position.
				final int index = i;
				sheetBtnLay = (LinearLayout) inflater.inflate(R.layout.sheet_button, null);
				Button sheetBtn = (Button) sheetBtnLay.findViewById(R.id.sheet_btn);
				sheetBtn.setText(buttonTexts[i]);
				sheetBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener runs before dismiss; without a listener the button still
						// closes the dialog.
						if (listener != null) {
							listener.onClick(SheetButtonsDialog.this, index, target);
						}
						dismiss();
					}
				});
				llContent.addView(sheetBtnLay);
			}
		}
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		Window mWindow = this.getWindow();
		mWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		lp.width = displaywidth;// 设置宽度
		mWindow.setWindowAnimations(R.style.up_anim);
		mWindow.setAttributes(lp);
	}

}
