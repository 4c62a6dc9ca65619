/*
 * Shows short toasts and keeps at most one progress dialog in a static field, so
 * hideProgressDialog can dismiss it from any caller without holding a reference.
 */
package com.beldelin.platform.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class BeldelinToastUtil {
	private static ProgressDialog progressDialog;

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Replaces a progress dialog that is still showing.
	 */
	public static void showProgressDialog(Context context, String title, String message) {
		// Dismissing first keeps an earlier dialog from staying on screen once its reference is
		// overwritten.
		hideProgressDialog();
		progressDialog = ProgressDialog.show(context, title, message);
	}

	public static void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
