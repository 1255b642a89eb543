package com.learn.base;

import android.app.Activity;
import android.widget.Toast;

import com.learn.common.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's activities: a shared loading dialog, toast helpers and Umeng session
 * tracking. Sets no content, so subclasses may call requestWindowFeature after super.onCreate.
 */
public class BaseAgentActivity extends Activity {

	protected LoadingDialog mLoadingDialog = new LoadingDialog();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public Activity getActivity() {
		return this;
	}

	public void showLoading(String message) {
		mLoadingDialog.show(this, message);
	}

	public void hideLoading() {
		mLoadingDialog.dismiss();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
