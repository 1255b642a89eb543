package com.learn.order;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralnotec.xuema.R;
import com.learn.base.BaseAgentActivity;
import com.learn.common.HttpConnection;

import billing.Billing;

/**
 * Pays one order (from FirmOrder or Pay; String extras totalPrice, orderNo, orderid, teacherId)
 * through the billing service. Paid: the order moves to status 2 (进行中) through
 * order/updateOrderStatus and, once the backend agrees, the screen closes with RESULT_OK.
 * Unpaid: the order stays unpaid.
 */
public class PayActivity extends BaseAgentActivity {
	private String totalPrice;
	private String orderNo;
	private String orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_layout);
		totalPrice = getIntent().getStringExtra("totalPrice");
		orderNo = getIntent().getStringExtra("orderNo");
		orderid = getIntent().getStringExtra("orderid");

		((TextView) findViewById(R.id.pay_order_number_val)).setText(orderNo);
		((TextView) findViewById(R.id.pay_order_total_price_val)).setText("￥" + totalPrice);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Billing.pay(PayActivity.this, orderNo, totalPrice)) {
					updateOrderStatus();
				} else {
					showToast("支付未完成");
				}
			}
		});
	}

	/**
	 * Marks the paid order 进行中 (status 2); on the backend's success reports it and closes,
	 * else shows its errmsg.
	 */
	private void updateOrderStatus() {
		mLoadingDialog.show(this, "加载中");
		new Thread() {
			@Override
			public void run() {
				final String result = HttpConnection.executeHttpPost("order/updateOrderStatus", "oid=" + orderid + "&status=2", null);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mLoadingDialog.dismiss();
						if (finishOnSuccess(result)) {
							showToast("支付成功");
						}
					}
				});
			}
		}.start();
	}
}
