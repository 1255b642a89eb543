package com.learn.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnotec.xuema.R;
import com.learn.base.BaseAgentActivity;

/**
 * 提现: asks for an amount up to the wallet balance (float extra "balance" from My_wallet). A
 * valid amount closes with RESULT_OK, on which My_wallet shows its "提现申请成功" dialog. The
 * bank-card row opens Bankcard_information to bind a card.
 */
public class Withdraw_cash extends BaseAgentActivity {
	private static final int REQUEST_CODE_BANKCARD = 100;
	private float balance;
	private EditText money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.withdraw_cash);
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
				intent.putExtra(Bankcard_information.BUNDLE_KEY_ADD, true);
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
				if (!(amount > 0)) {
					showToast("请输入提现金额");
				} else if (amount > balance) {
					showToast("提现金额不能超过余额");
				} else {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
}
