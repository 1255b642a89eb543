/*
 * Shows one finished order's details, taken from the first item of the list passed under "finish",
 * and offers a buy-again action. findView must run before setTextView, which fills the views that
 * findView looks up. Back closes the screen. Buy again opens Myteachers_BuyActivity with the
 * order's teacher id, then closes this screen so control returns to the order list that started it
 * for a result.
 */
package com.learn.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotec.xuema.R;
import com.learn.Myteacher.Myteachers_BuyActivity;
import com.learn.base.BaseAgentActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderAlreadyFinish extends BaseAgentActivity {
	private Button mBuyAgain;
	private ImageView mBack;
	private TextView mOrderId;
	private TextView mOrderTime;
	private TextView mTotalPrice;
	private TextView mName;
	private TextView mPhoneNumber;
	private TextView mClassAddress;
	private TextView mTeacherName;
	private TextView mClassName;
	private TextView mClassStyle;
	private TextView mUnitPrice;
	private TextView mTotalTime;
	private TextView mTotalPriceAs;

	/**
	 * Replaced by the list from the intent; setTextView reads index 0, so the caller must send a
	 * non-empty list under "finish".
	 */
	List<ChoosingItem> mList = new ArrayList<ChoosingItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_already_finish);

		findView();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mList = (List<ChoosingItem>) getIntent().getSerializableExtra(
					"finish");
		}

		setTextView();

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OrderAlreadyFinish.this.finish();
			}
		});

		mBuyAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrderAlreadyFinish.this,
						Myteachers_BuyActivity.class);
				Bundle bundle = new Bundle();
				// Only "teacherId" is sent, inside a bundle that putExtras merges into the
				// intent's extras, so the buy screen can read it as an ordinary extra.
				bundle.putString("teacherId", mList.get(0).tuid);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing here means that backing out of the buy screen skips this order's
				// details.
				OrderAlreadyFinish.this.finish();
			}
		});

	}

	/**
	 * Reads only the first item; classPrice fills both the total price view and its second copy.
	 */
	private void setTextView() {
		mOrderId.setText(mList.get(0).orderNum);
		mOrderTime.setText(mList.get(0).orderTime);
		mTotalPrice.setText(mList.get(0).classPrice);
		mTotalPriceAs.setText(mList.get(0).classPrice);
		mName.setText(mList.get(0).name);
		mPhoneNumber.setText(mList.get(0).phoneNumber);
		mClassAddress.setText(mList.get(0).learnAddress);
		mTeacherName.setText(mList.get(0).teacherName);
		mClassName.setText(mList.get(0).className);
		mClassStyle.setText(mList.get(0).teachStyle);
		mUnitPrice.setText(mList.get(0).unitPrice);
		mTotalTime.setText(mList.get(0).totalTime);
	}

	private void findView() {
		mBuyAgain = (Button) findViewById(R.id.finish_buy_again);
		mBack = (ImageView) findViewById(R.id.finish_back);

		mOrderId = (TextView) findViewById(R.id.finish_orderId);
		mOrderTime = (TextView) findViewById(R.id.finish_orderTime);
		mTotalPrice = (TextView) findViewById(R.id.finish_totalPrice);
		mName = (TextView) findViewById(R.id.finish_order_studetName);
		mPhoneNumber = (TextView) findViewById(R.id.finish_phoneNumber);
		mClassAddress = (TextView) findViewById(R.id.finish_learnAddress);
		mTeacherName = (TextView) findViewById(R.id.finish_teacherName);
		mClassName = (TextView) findViewById(R.id.finish_className);
		mClassStyle = (TextView) findViewById(R.id.finish_classStyle);
		mUnitPrice = (TextView) findViewById(R.id.finish_unitPrice);
		mTotalTime = (TextView) findViewById(R.id.finish_totalTime);
		mTotalPriceAs = (TextView) findViewById(R.id.finish_totalPriceAs);

	}
}
