/*
 * Checks the amount against the passed balance before any network call. It then posts from a
 * worker thread and hands the reply to a Handler on the main thread. Whether a card is bound is a
 * per-user SharedPreferences flag. Bankcard_information's RESULT_OK sets it to "1", and the flag
 * is read to open that screen in add or change mode.
 */
package com.learn.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnotec.xuema.R;
import com.learn.application_cun.Mycuncu;
import com.learn.base.BaseAgentActivity;
import com.learn.common.HttpConnection;
import com.learn.common.SharedPreferencesUtil;

/**
 * 提现: asks for an amount up to the wallet balance (float extra "balance" from My_wallet) and
 * sends it to user/withdrawCash. Its success closes with RESULT_OK, on which My_wallet shows its
 * "提现申请成功" dialog. The bank-card row opens Bankcard_information to bind a card, or to
 * change it once this user has bound one.
 */
public class Withdraw_cash extends BaseAgentActivity {
	/**
	 * Lets onActivityResult recognise the reply from Bankcard_information.
	 */
	private static final int REQUEST_CODE_BANKCARD = 100;
	private float balance;
	private EditText money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.withdraw_cash);
		// A missing extra gives a balance of 0, so every amount then fails the balance check.
		balance = getIntent().getFloatExtra("balance", 0);
		money = (EditText) findViewById(R.id.qian);
		((TextView) findViewById(R.id.textViewBalance)).setText("可提现余额：￥" + balance);
		findViewById(R.id.backcenter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.changecard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Withdraw_cash.this, Bankcard_information.class);
				// BUNDLE_KEY_ADD is true unless the stored flag is "1". A key that was never set
				// reads as "", so it opens add mode.
				intent.putExtra(Bankcard_information.BUNDLE_KEY_ADD, !"1".equals(SharedPreferencesUtil.getValue(getActivity(), boundCardKey())));
				startActivityForResult(intent, REQUEST_CODE_BANKCARD);
			}
		});
		findViewById(R.id.withdraw_cash).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float amount;
				try {
					amount = Float.parseFloat(money.getText().toString().trim());
				} catch (NumberFormatException e) {
					amount = 0;
				}
				// Also rejects NaN and text that failed to parse, which became 0.
				if (!(amount > 0)) {
					showToast("请输入提现金额");
				} else if (amount > balance) {
					showToast("提现金额不能超过余额");
				} else {
					withdrawCash(amount);
				}
			}
		});
	}

	private static String boundCardKey() {
		// One flag per user id, so a second account on the same device does not inherit another
		// user's bound state.
		return "boundBankCard_" + Mycuncu.getUserId_2();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK records the card; backing out of the bank-card screen leaves the flag
		// unchanged.
		if (requestCode == REQUEST_CODE_BANKCARD && resultCode == RESULT_OK) {
			SharedPreferencesUtil.setValue(this, boundCardKey(), "1");
		}
	}

	private void withdrawCash(final float amount) {
		showLoading("加载中");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				// The float is sent in its default string form, so 50 goes out as "50.0".
				msg.obj = HttpConnection.executeHttpPost("user/withdrawCash", "uid=" + Mycuncu.getUserId_2() + "&money=" + amount, null);
				handlerWithdrawCash.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the dialog and views.
	 * msg.obj is the reply body, or null when HttpConnection reports a failure.
	 */
	private Handler handlerWithdrawCash = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideLoading();
			finishOnSuccess((String) msg.obj);
		}
	};
}
