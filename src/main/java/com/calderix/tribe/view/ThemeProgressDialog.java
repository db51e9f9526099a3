/*
 * Adds no behavior: both constructors pass their arguments straight to ProgressDialog.
 */
package com.calderix.tribe.view;

import android.app.ProgressDialog;
import android.content.Context;

public class ThemeProgressDialog extends ProgressDialog {

	public ThemeProgressDialog(Context context, int theme) {
		super(context,theme);
	}

	public ThemeProgressDialog(Context context) {
		super(context);
	}
}
