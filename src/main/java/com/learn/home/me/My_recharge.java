/*
 * Reads an amount from the text field and rejects anything that is not a positive number. A valid
 * amount goes to Billing.pay with the fixed id "recharge" and the typed text. Success is reported
 * and the screen closes only when that call returns true.
 */
package com.learn.home.me;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.ralnotec.xuema.R;
import com.learn.base.BaseAgentActivity;

import billing.Billing;

/**
 * 充值: tops up the wallet with the typed amount through the billing service. There is no
 * recharge endpoint, so nothing is sent to the backend.
 */
public class My_recharge extends BaseAgentActivity {
	private EditText price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_me_my_ji_fen);
		price = (EditText) findViewById(R.id.recharge_price);
		findViewById(R.id.me_myChongzhi_backme).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = price.getText().toString().trim();
				float value;
				try {
					value = Float.parseFloat(amount);
				} catch (NumberFormatException e) {
					// Unparsable text becomes 0, so it fails the check below just like an empty
					// field.
					value = 0;
				}
				// The negated form also rejects NaN, which Float.parseFloat accepts from the text
				// "NaN", along with zero and negative numbers.
				if (!(value > 0)) {
					showToast("请输入正确的充值金额");
				} else if (Billing.pay(My_recharge.this, "recharge", amount)) {
					showToast("充值成功");
					finish();
				} else {
					showToast("充值未完成");
				}
			}
		});
	}
}
