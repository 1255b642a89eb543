package com.learn.base;

import android.app.Activity;
import android.widget.Toast;

import com.learn.common.LoadingDialog;
import com.ralnotec.xuema.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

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

	/** Closes with RESULT_OK when a reply's errcode is 1; else shows its errmsg, or the network reminder. */
	public boolean finishOnSuccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if ("1".equals(json.getString("errcode"))) {
				setResult(RESULT_OK);
				finish();
				return true;
			}
			showToast(json.getString("errmsg"));
		} catch (Exception e) {
			showToast(getString(R.string.net_reminder));
		}
		return false;
	}
}
