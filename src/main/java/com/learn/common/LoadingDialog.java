package com.learn.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Holds one modal progress dialog, created when it is shown.
 */
public class LoadingDialog {

	private ProgressDialog mDialog;

	public void show(Context context, String message) {
		// A dialog still open (or hidden) from an earlier show is replaced by the new one.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(message);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	public void hide() {
		if (mDialog != null) {
			mDialog.hide();
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
