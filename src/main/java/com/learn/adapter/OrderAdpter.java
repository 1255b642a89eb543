package com.learn.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.learn.Myteacher.Myteachers_BuyActivity;
import com.learn.bean.Order;
import com.learn.order.ChoosingItem;
import com.learn.order.IsPayingOrder;
import com.learn.order.OrderItemView;
import com.learn.wait.Evaluation;
import com.learn.wait.Pay;
import com.learn.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the order list (OrderActivity), one OrderItemView per order. The row button opens the
 * screen its label names, the same way OrderActivity opens a tapped row.
 */
public class OrderAdpter extends BaseAdapter implements View.OnClickListener {
	/** OrderActivity's request code: any return reloads its list. */
	private static final int REQUEST_CODE = 100;
	private Context context;
	private List<Order> orders;
	private BitmapUtils bitmapUtils;

	public OrderAdpter(Context context, List<Order> orders) {
		this.context = context;
		this.orders = orders;
		this.bitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItemView view = (OrderItemView) convertView;
		if (view == null) {
			view = new OrderItemView(context);
			// The row's Button would otherwise take the row's clicks away from the list.
			view.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			view.btn.setOnClickListener(this);
		}
		view.setData(bitmapUtils, orders.get(position));
		return view;
	}

	/** The button's tag is its row's Order (set by OrderItemView.setData). */
	@Override
	public void onClick(View v) {
		Order order = (Order) v.getTag();
		Intent intent;
		if ("1".equals(order.status)) {
			// 立即支付
			intent = withItem(new Intent(context, Pay.class), "pay", order);
		} else if ("2".equals(order.status) || "0".equals(order.status)) {
			// 查看课表: the in-progress order screen, whose button opens the timetable
			intent = withItem(new Intent(context, IsPayingOrder.class), "isPaying", order);
		} else if ("3".equals(order.status)) {
			// 立即评价
			intent = withItem(new Intent(context, Evaluation.class), "evaluation", order);
		} else if ("4".equals(order.status) || "5".equals(order.status)) {
			// 再次购买
			intent = new Intent(context, Myteachers_BuyActivity.class);
			intent.putExtra("teacherId", order.tuid);
		} else {
			return;
		}
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, REQUEST_CODE);
		} else {
			context.startActivity(intent);
		}
	}

	/** Puts the order as a one-item ChoosingItem list under key, as OrderActivity does. */
	private Intent withItem(Intent intent, String key, Order order) {
		ChoosingItem item = new ChoosingItem();
		item.orderId = order.orderid;
		item.orderNum = order.orderNo;
		item.orderTime = order.orderDate;
		item.classPrice = order.totalPrice;
		item.learnAddress = order.schoolAddress;
		item.teacherName = order.tuname;
		item.name = order.suname;
		item.phoneNumber = order.suphone;
		item.teachStyle = order.classType;
		item.unitPrice = order.unitPrice;
		item.totalTime = order.total;
		item.className = order.courseName;
		item.tuid = order.tuid;
		item.suid = order.suid;
		ArrayList<ChoosingItem> list = new ArrayList<ChoosingItem>();
		list.add(item);
		intent.putExtra(key, list);
		return intent;
	}
}
