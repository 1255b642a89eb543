/*
 * Shows a user's orders in a paged, pull-to-refresh list that is filtered by a status tab, with a
 * count shown next to each tab. The user id comes from the application object. Each fetch runs on
 * a new worker thread that posts its reply to orderHandler. On the main thread, the handler turns
 * the reply into Order rows for the adapter and keeps each row's raw JSON for clicks. status and
 * page are shared state: a tab switch, a refresh or a return from a detail screen resets page to 1
 * and empties the list before fetching, while load-more advances page. Tapping a row copies its
 * JSON into a ChoosingItem and opens the detail screen chosen by the order's status code.
 */
package com.learn.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralnotec.xuema.R;
import com.learn.XListView.XListView;
import com.learn.adapter.OrderAdpter;
import com.learn.application_cun.Mycuncu;
import com.learn.base.BaseActivity;
import com.learn.bean.Order;
import com.learn.common.HttpConnection;
import com.learn.wait.Evaluation;
import com.learn.wait.Pay;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class OrderActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * Request code used for every detail screen; onActivityResult does not check it.
	 */
	private static final int REQUEST_CODE_ORDER_DETAIL = 100;
	@ViewInject(R.id.unfinished_pay_number)
	private TextView unfinished_pay_number;
	@ViewInject(R.id.ongoing_number)
	private TextView ongoing_number;
	@ViewInject(R.id.unfinished_evaluate_number)
	private TextView unfinished_evaluate_number;
	
	@ViewInject(R.id.all_order_text)
	private TextView all_order_text;
	@ViewInject(R.id.unfinished_pay_text)
	private TextView unfinished_pay_text;
	@ViewInject(R.id.ongoing_text)
	private TextView ongoing_text;
	@ViewInject(R.id.unfinished_evaluate_text)
	private TextView unfinished_evaluate_text;
	
	@ViewInject(R.id.order_list)
	private XListView orderList;
	private OrderAdpter orderAdpter;
	/**
	 * Holds only the JSON array from the most recent page reply, while orderLists collects Order
	 * rows across pages.
	 */
	private JSONArray orders;
	/** The JSON of each row in orderLists, in the same order; item clicks read from it. */
	private List<JSONObject> rows = new ArrayList<JSONObject>();
	private Mycuncu cuncu;
	private String userid;
	/**
	 * Status filter sent with each page request; "0" is the all-orders tab and "1" to "3" are the
	 * other tabs, as setSelectStatus shows. A page reply is only shown if it was requested for the
	 * status that is current when it arrives.
	 */
	private String status = "0";
	/**
	 * Page number counted from 1; onLoadMore raises it before asking, and howPage lowers it when a
	 * page comes back empty, never below 1.
	 */
	private int page = 1;
	/**
	 * orderNumber is written by a worker thread and then read by orderHandler.
	 */
	private String orderNumber;
	
	/**
	 * Holds only mChoosingItem, rebuilt on each row tap, and is the list every detail screen
	 * receives.
	 */
	List<ChoosingItem> mList = new ArrayList<ChoosingItem>();
	/**
	 * A single instance reused for every tap, so each tap overwrites the fields from the one
	 * before.
	 */
	ChoosingItem mChoosingItem = new ChoosingItem();
	
	/**
	 * Order rows shown by the adapter, accumulated across pages until a reset clears it.
	 */
	private List<Order> orderLists = new ArrayList<Order>();
	/**
	 * Handles replies from the worker threads: what 1 carries a page of orders and the status it
	 * was asked for, what 2 carries the per-status counts in orderNumber.
	 */
	private Handler orderHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 1:
					String result = (String) msg.obj;
					if (!status.equals(msg.getData().getString("status"))) {
						break;// a page of the tab left before it arrived
					}
					if (result != null) {
						orders = new JSONArray(result);
					} else {
						orders = new JSONArray();
					}

					// Resets clear orderLists but not rows, so rows is emptied here on the first
					// page after a reset, which keeps both lists in step by index.
					if (orderLists.isEmpty()) {
						rows.clear();
					}
					// An empty page moves page back through howPage. For example, if load-more
					// asks for page 3 when only 2 pages exist, page returns to 2 and the next
					// load-more asks for 3 again.
					if (orders.length() != 0) {
						for (int i = 0; i < orders.length(); i++) {
							JSONObject orderJson = orders.getJSONObject(i);
							Order order = new Order();
							addOrders(order, orderJson);
						}
						if (orderAdpter != null) {
							orderAdpter.notifyDataSetChanged();
						}
					} else {
						howPage();
					}
					// Stops both the refresh and the load-more indicator, whichever one started
					// the fetch.
					onLoad();
					break;
					
				case 2:
					// Each count arrives as a string and is shown in brackets, so noPay "2"
					// becomes "(2)"; a missing key throws before any count is set.
					if (orderNumber != null) {
					JSONObject statusNumber = new JSONObject(orderNumber);
                    String noEvaluate = statusNumber.getString("noEvaluate");
                    String inProgress = statusNumber.getString("inProgress");
                    String noPay = statusNumber.getString("noPay");
                    unfinished_pay_number.setText("(" + noPay + ")");
                    ongoing_number.setText("(" + inProgress + ")");
                    unfinished_evaluate_number.setText("(" + noEvaluate + ")");
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				howPage();
			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseTitle("订单");
		addContentView(R.layout.order_layout);
		cuncu = (Mycuncu)getApplicationContext();
		userid = cuncu.getValue();
		
		orderList.setPullLoadEnable(true); 
		orderList.setXListViewListener(this); 
		
		// A caller may preselect a tab. If extras exist without a "status" key, status becomes "",
		// no tab is highlighted, and "" is sent as the filter.
		Bundle data = getIntent().getExtras();
		if(data!= null){
			status = data.getString("status","");
		}
		
		orderAdpter = new OrderAdpter(this, orderLists);
		orderList.setAdapter(orderAdpter);
		
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				try {
					// Positions are offset by one (the list header), so position 1 maps to row 0.
					JSONObject jObject = rows.get(arg2 - 1);
					
					mChoosingItem.orderNum = jObject
							.getString("orderNo");
					mChoosingItem.orderTime = jObject
							.getString("orderDate");
					mChoosingItem.classPrice = jObject
							.getString("totalPrice");
					mChoosingItem.learnAddress = jObject.getString("schoolAddress");
					mChoosingItem.teacherName = jObject.getString("tuname");
					mChoosingItem.name = jObject.getString("suname");
					mChoosingItem.phoneNumber = jObject.getString("suphone");
					mChoosingItem.teachStyle = jObject.getString("classType");
					mChoosingItem.unitPrice = jObject.getString("unitPrice");
					mChoosingItem.totalTime = jObject.getString("total");
					mChoosingItem.className = jObject.getString("courseName");
					mChoosingItem.orderId = jObject.getString("orderid");
					mChoosingItem.tuid = jObject.getString("tuid");
					mChoosingItem.suid = jObject.getString("suid");
					
					// Only the last entry's teachDate is kept in teachTime.
					JSONArray orderTeachDates = jObject.getJSONArray("orderTeachDates");
					for (int i = 0; i < orderTeachDates.length(); i++) {
						JSONObject otd = orderTeachDates.getJSONObject(i);
						mChoosingItem.teachTime = otd.getString("teachDate");
					}
					
					// mList always holds just this one item, so the detail screens read index 0.
					mList.clear();
					mList.add(mChoosingItem);
					
					// This local status shadows the tab filter field; codes 1 to 5 each open a
					// different detail screen, and any other code opens nothing.
					int status = jObject.getInt("status");
					switch (status) {
					case 1:
						startPay();
						break;
					case 2:
						startIsPaying();
						break;
					case 3:
						startEvaluation();
						break;
					case 4:
						startFinishOrder();
						break;
					case 5:
						startCloseOrder();
						break;
					default:
						return;
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		});
		// setSelectStatus runs before findOrder, so the first request captures the chosen status
		// and page 1.
		findOrderByStatusTotal();
		setSelectStatus(status);
		findOrder();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs after any detail screen returns, whatever its result, and reloads from page 1.
		page = 1;
		if (orderLists != null) {
			orderLists.clear();
		}
		orderAdpter.notifyDataSetChanged();
		findOrderByStatusTotal();
		findOrder();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//跳转付款页面
	private void startPay(){
		// Each start method sends mList under its own key (pay, isPaying, evaluation, finish,
		// close), and the target screen reads it back; OrderAlreadyClose and OrderAlreadyFinish
		// read "close" and "finish".
		Intent intent = new Intent(OrderActivity.this,Pay.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("pay", (Serializable) mList);
		intent.putExtras(bundle);
		startActivityForResult(intent,REQUEST_CODE_ORDER_DETAIL);
	}
	//跳转正在报名中页面
	private void startIsPaying(){
		Intent intent = new Intent(OrderActivity.this, IsPayingOrder.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("isPaying", (Serializable) mList);
		intent.putExtras(bundle);
		startActivityForResult(intent,REQUEST_CODE_ORDER_DETAIL);
	}
	//跳转测评老师页面
	private void startEvaluation(){
		Intent intent = new Intent(OrderActivity.this, Evaluation.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("evaluation", (Serializable) mList);
		intent.putExtras(bundle);
		startActivityForResult(intent,REQUEST_CODE_ORDER_DETAIL);
	}
	//跳转订单已完成页面
	private void startFinishOrder(){
		Intent intent = new Intent(OrderActivity.this, OrderAlreadyFinish.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("finish", (Serializable) mList);
		intent.putExtras(bundle);
		startActivityForResult(intent,REQUEST_CODE_ORDER_DETAIL);
	}
	//跳转订单已关闭页面
	private void startCloseOrder(){
		Intent intent = new Intent(OrderActivity.this, OrderAlreadyClose.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("close", (Serializable) mList);
		intent.putExtras(bundle);
		startActivityForResult(intent,REQUEST_CODE_ORDER_DETAIL);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void findOrder(){
		// The filter is captured now so the reply is tagged with the tab it was requested for;
		// page, by contrast, is read when the thread runs.
		final String forStatus = status;
		new Thread() {
			@Override
			public void run() {
				// utype=2 and a page size of 10 are fixed for every page request.
				String param = "uid=" + userid + "&utype=2&status="+forStatus+"&page="+page+"&pageSize=10";
				// A null reply reaches the handler as an empty page, which steps page back.
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = HttpConnection.executeHttpGet(
						"order/findOrderByPage", param, null);
				msg.getData().putString("status", forStatus);
				orderHandler.sendMessage(msg);
			}

		}.start();
	}
	
	
	public void findOrderByStatusTotal(){
		new Thread() {
			@Override
			public void run() {
				// The reply is stored in the shared field before the what 2 message is posted, so
				// the handler reads it after it is set.
				orderNumber = HttpConnection.executeHttpGet("order/findOrderByStatusTotal",
						"uid=" + userid + "&utype=2", null);
				Message msg = Message.obtain();
				msg.what = 2;
				orderHandler.sendMessage(msg);
			}

		}.start();
	}
	
	/**
	 * Copies the order's fields into order, then appends the order to orderLists and its JSON to
	 * rows. Every key is required: if one is missing, the JSONException skips this order entirely,
	 * so neither list gains an entry and the two stay aligned by index.
	 */
	public void addOrders(Order order,JSONObject orderJson){
		try {
			order.orderid = orderJson.getString("orderid");
			order.orderNo = orderJson.getString("orderNo");
			order.orderDate = orderJson.getString("orderDate");
			order.totalPrice = orderJson.getString("totalPrice");
			order.schoolAddress = orderJson.getString("schoolAddress");
			order.tuid = orderJson.getString("tuid");
			order.tuname = orderJson.getString("tuname");
			order.tuphone = orderJson.getString("tuphone");
			order.tuavatar = orderJson.getString("tuavatar");
			order.suid = orderJson.getString("suid");
			order.suname = orderJson.getString("suname");
			order.suphone = orderJson.getString("suphone");
			order.suavatar = orderJson.getString("suavatar");
			order.classType = orderJson.getString("classType");
			order.unitPrice = orderJson.getString("unitPrice");
			order.courseName = orderJson.getString("courseName");
			order.total = orderJson.getString("total");
			order.status = orderJson.getString("status");
		    orderLists.add(order);
		    rows.add(orderJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each tab click resets page to 1 through setSelectStatus, empties the list at once so old
	 * rows disappear, then fetches page 1 of the new status.
	 */
	@OnClick({R.id.all_order_rl,R.id.unfinished_pay_rl,R.id.ongoing_rl,R.id.unfinished_evaluate_rl})
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.base_activity_btnLeft:
			// Reports RESULT_OK to the screen that started this one before closing.
			setResult(RESULT_OK); 
			this.finish();
			break;
		case R.id.all_order_rl:
			setSelectStatus("0");
			if (orderLists != null) {
				orderLists.clear();
			}
			orderAdpter.notifyDataSetChanged();
			findOrder();
			break;
		case R.id.unfinished_pay_rl:
			setSelectStatus("1");
			if (orderLists != null) {
				orderLists.clear();
			}
			orderAdpter.notifyDataSetChanged();
		    findOrder();
			break;
		case R.id.ongoing_rl:
			setSelectStatus("2");
			if (orderLists != null) {
				orderLists.clear();
			}
			orderAdpter.notifyDataSetChanged();
			findOrder();
			break;
		case R.id.unfinished_evaluate_rl:
			setSelectStatus("3");
			if (orderLists != null) {
				orderLists.clear();
			}
			orderAdpter.notifyDataSetChanged();
			findOrder();
			break;
		}
	}
	
	/**
	 * Resets page to 1 and switches the filter, then repaints every tab black and highlights the
	 * chosen one. The all-orders tab has no count view, so only its text changes; an unknown
	 * status leaves every tab black.
	 */
	public void setSelectStatus(String status){
		page = 1;
		this.status = status;
		setTextColor();
		if("0".equals(status)){
			all_order_text.setTextColor(Color.parseColor("#FC9842"));
		}else if("1".equals(status)){
			unfinished_pay_text.setTextColor(Color.parseColor("#FC9842"));
			unfinished_pay_number.setTextColor(Color.parseColor("#FC9842"));
		}else if("2".equals(status)){
			ongoing_text.setTextColor(Color.parseColor("#FC9842"));
			ongoing_number.setTextColor(Color.parseColor("#FC9842"));
		}else if("3".equals(status)){
			unfinished_evaluate_text.setTextColor(Color.parseColor("#FC9842"));
			unfinished_evaluate_number.setTextColor(Color.parseColor("#FC9842"));
		}
	}
	
	public void setTextColor(){
		all_order_text.setTextColor(Color.parseColor("#000000"));
		
		unfinished_pay_text.setTextColor(Color.parseColor("#000000"));
		unfinished_pay_number.setTextColor(Color.parseColor("#000000"));
	   
		ongoing_text.setTextColor(Color.parseColor("#000000"));
		ongoing_number.setTextColor(Color.parseColor("#000000"));
		
		unfinished_evaluate_text.setTextColor(Color.parseColor("#000000"));
		unfinished_evaluate_number.setTextColor(Color.parseColor("#000000"));
		
	}
	
	private void onLoad(){
		orderList.stopRefresh();
		orderList.stopLoadMore();
		orderList.setRefreshTime("上一页");
	}
	
	/**
	 * Pull-to-refresh reloads page 1 of the current tab; the counts are not fetched again here.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		orderLists.clear();
		orderAdpter.notifyDataSetChanged();
	    findOrder();
	}
	
	
	/**
	 * Undoes the increment from onLoadMore after an empty or unparsable page; on page 1 the value
	 * goes 1, then 0, then back to 1.
	 */
	public void howPage(){
		page --;
		if(page ==0){
			page = 1;
		}
	}
	
	
	/**
	 * Asks for the next page, which the handler appends to the existing rows.
	 */
	@Override
	public void onLoadMore() {
		page ++;
		findOrder();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		if (orderLists != null) {
			orderLists.clear();
		}
	}
}
