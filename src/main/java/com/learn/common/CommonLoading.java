package com.learn.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog created once and shown / hidden again for later requests.
 */
public class CommonLoading {

	private ProgressDialog mDialog;

	public void createLoading(Context context, String msg) {
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(msg);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	public void show() {
		mDialog.show();
	}

	public void hide() {
		mDialog.hide();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
