/*
 * Shows one question a student asked and a paged list of teacher replies to it. onCreate fills the
 * header views from the launching Intent's extras and starts search(). search() runs its request
 * on a worker thread and posts the raw JSON to a main-thread Handler, which appends rows to
 * listItem, keeps a single adopted reply, sorts it first and resizes the list. Tapping a row's
 * adopt button sends two requests and marks the row and the question solved locally without
 * waiting for either reply. Paging comes from XListView's load-more callback, which advances page
 * and calls search() again after a delay.
 */
package com.learn.home.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotec.xuema.R;
import com.learn.XListView.XListView;
import com.learn.base.BaseActivity;
import com.learn.common.DialogUtils;
import com.learn.common.HttpConnection;
import com.learn.common.LoadingDialog;
import com.learn.utils.Utils;
import com.learn.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *我的提问与详情 
 */
@SuppressLint("WrongCall")
public class My_question_detail extends BaseActivity implements XListView.IXListViewListener{

	//请求分页参数
	private int page = 1;
	/**
	 * Set to 10 inside search()'s worker thread just before each request, and zero until then.
	 */
	private int pageSize;
	
	/**
	 * Same view as listview, since both come from R.id.detail_ListView; this reference drives
	 * paging and the refresh animations, while listview is the one resized after each load.
	 */
	private XListView list;
	
	private String questionImgUrl;
	private ImageView photoQuestion=null;
	private LoadingDialog mLoadingDialog= new LoadingDialog();
	private BitmapUtils bitmapUtils;
	/**
	 * Set once a reply is adopted; the back button turns it into RESULT_OK.
	 */
	private boolean isChangeData = false;
	
	private  String questionid;
	/**
	 * "1" means solved. It starts from the Intent and is set to "1" when the student adopts a
	 * reply, which hides every adopt button on the next redraw.
	 */
	private  String status;
	private  String name;
	private  String phone;
	private  String credit;
	private  String questiondate;
	private  String quantity;
	private  String question;
	//教师参数
	private  String avatar;
	/**
	 * These reply fields are overwritten by each parsed reply, so they hold the last row's values.
	 * getView only tests them for null, which is true only before any reply has been parsed, and
	 * reads the shown text from each row's own map.
	 */
	private  String uname;
	private  String uavatar;
	private  String reply;
	private  String replyDate;
	private  String ugrade;
	
	/**
	 * Kept as fields because getView also rewrites the header banner when it draws an adopted
	 * reply.
	 */
	TextView account;
	ImageView solved;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		addContentView(R.layout.question_detail_xlistview);
		setBaseTitle("问题详情");
		// The adapter must exist before search() starts, because the response handler notifies it.
		listItemAdapter = new ProblemAdapter();
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		//获取内容,定两个参数,设置Item里面的内容
		Intent intent = getIntent();
		questionImgUrl = intent.getStringExtra("questionImgUrl");
		questionid = intent.getStringExtra("questionid");
		status = intent.getStringExtra("status");
		avatar = intent.getStringExtra("avatar");
		name = intent.getStringExtra("uname");
		phone = intent.getStringExtra("uphone");
		credit = intent.getStringExtra("credit");
		questiondate = intent.getStringExtra("questionDate");
		quantity = intent.getStringExtra("total");
		question = intent.getStringExtra("question");
		listview  = (XListView) findViewById(R.id.detail_ListView);
		
		LinearLayout picture_bg = (LinearLayout) findViewById(R.id.teacher_queastion_detail_stu_question_picture_bg);//问题图片背景
		photoQuestion = (ImageView) findViewById(R.id.teacher_question_detail_stu_question_picture);//问题图片
		ImageView photo = (ImageView) findViewById(R.id.teacher_queastion_detail_stu_self_photo);//学生头像
		TextView uname = (TextView) findViewById(R.id.teacher_queastion_detail_stu_name);//学生名字
		TextView uphone = (TextView) findViewById(R.id.teacher_queastion_detail_stu_phone);//学生电话
		TextView date = (TextView) findViewById(R.id.teacher_queastion_detail_stu_questiondate);//学生提问日期
		TextView credits = (TextView) findViewById(R.id.teacher_queastion_detail_stu_credits);//学生悬赏的学分
		TextView descriptions = (TextView) findViewById(R.id.teacher_queastion_detail_stu_question_describe);//问题内容
		TextView total = (TextView) findViewById(R.id.teacher_queastion_detail_stu_quantity);//多少人回答了
		account = (TextView) findViewById(R.id.teacher_queastion_detail_stu_answer_total);//我们已经派出多少位书林高手来替你解决问题
		solved = (ImageView) findViewById(R.id.teacher_queastion_detail_me_answer_status);//已解决状态图标
		
		
		//问题信息
		if(questionImgUrl != null){
			// An empty URL hides the picture and its background; a null one leaves both as the
			// layout declares them.
			if(questionImgUrl.equals("")){
				picture_bg.setVisibility(View.GONE);
				photoQuestion.setVisibility(View.GONE);
			}else{
				photoQuestion.setVisibility(View.VISIBLE);	
				// Server paths are relative, and R.string.http supplies the prefix, as it does for
				// the avatars.
				bitmapUtils.display(photoQuestion,getString(R.string.http)+questionImgUrl);
				photoQuestion.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shows whatever drawable the view holds at the moment of the tap.
						DialogUtils.showImageDialog(My_question_detail.this, photoQuestion.getDrawable());
					}
				});
			}	
		}
		
	
		if(solved != null){
			// A solved question gets the orange banner. Otherwise the count text appears only for
			// a non-zero answer count, so "0" keeps the layout's default text.
			if("1".equals(status)){
				solved.setVisibility(View.VISIBLE);
				account.setText("你的难题已经被我们聪明绝顶的老师K.O.了");
				account.setBackgroundColor(Color.parseColor("#FF9645"));
			}else if(quantity != null){
				if(!"0".equals(quantity)){  
					account.setText("我们已经派出"+quantity+"位书林高手来替你解决问题，快看看有没有你满意的回答");
				}
			}
		}
		// Each header field is set only when its extra was passed; a missing extra keeps the
		// layout's default.
		if(avatar != null){
			bitmapUtils.display(photo,getString(R.string.http)+avatar);
		}
		if(name != null){
			uname.setText(name);
		}
		if(phone != null){
			uphone.setText(phone);
		}
		if(credit != null){
			credits.setText("悬赏"+credit+"学分");
		}
	    if(questiondate != null){
			date.setText(questiondate);
		}
		if(quantity != null){
			total.setText(quantity+"人回答");
		}
		if(question != null){
			descriptions.setText(question);
		}
	
	    

		ImageButton btn_back= (ImageButton) findViewById(R.id.base_activity_btnLeft);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//数据有变化时返回RESULT_OK,否则返回RESULT_CANCELED
                if(isChangeData){
                	// RESULT_OK is returned only after an adoption made on this screen.
                	setResult(RESULT_OK); 
                }else{
                	setResult(RESULT_CANCELED); 
                }
                finish();
			}
		});
		// search() delivers its result through a main-thread Handler, so the response is handled
		// only after onCreate returns and the adapter below is attached.
		search();
		list = (XListView) findViewById(R.id.detail_ListView);
        list.setAdapter(listItemAdapter);
        list.setPullLoadEnable(true);
        list.setXListViewListener(this);
        // onLoadMore posts through this Handler, so it must exist before a load-more can fire.
        mHandler = new Handler();	
}

	/**列表适配,教师回复部分--start**/
	//定义问题部分和回复控件的参数
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
	    ProblemAdapter listItemAdapter;
	    /**
	     * Holds the reply id for the adopt request; questionReplyAdopt writes it and its worker
	     * thread reads it.
	     */
	    String qrid="";

	    
	    //重新排列Listview,已采纳的排在前面
	    private void sortReply(){
	    	// Descending string order on adopt puts "1" ahead of "0". Collections.sort is stable,
	    	// so replies with the same flag keep their arrival order. Every map needs a non-null
	    	// adopt value.
	    	Collections.sort(listItem, new Comparator<Object>(){
	            public int compare(Object o1, Object o2) {
	            	HashMap<String, String> a=(HashMap<String, String>)o1;
	            	HashMap<String, String> b=(HashMap<String, String>)o2;
	                String adopt_a=a.get("adopt");
	                String adopt_b=b.get("adopt");
	                return adopt_b.compareTo(adopt_a);
	            }
	        });
	    }
	    
	    /**
	     * Each row is one map in listItem; getItem returns the position rather than the map.
	     */
	    class ProblemAdapter extends BaseAdapter{
			
			@Override
			public int getCount() {
				 return listItem.size();
			}
			
			@Override
			public Object getItem(int position) {
				return position;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				View rooView;
				// Reuses a recycled row when the list supplies one. The tag and click listener are
				// bound again below on every call, so a reused row acts on its new map.
				if(convertView == null){
					rooView = getLayoutInflater().inflate(R.layout.question_detail, null);
				}else{
					rooView = convertView;
				}
				
				ImageView photo=(ImageView) rooView.findViewById(R.id.teacher_question_detail_teacher_self_photo);//老师头像
				TextView name=(TextView) rooView.findViewById(R.id.teacher_queastion_detail_teacher_name);//老师名字
				TextView grade=(TextView) rooView.findViewById(R.id.teacher_queastion_detail_teacher_grade);//学段年级
				TextView date=(TextView) rooView.findViewById(R.id.teacher_queastion_detail_teacher_replydate);//老师回复日期或者时间
				TextView replys=(TextView) rooView.findViewById(R.id.teacher_queastion_detail_teacher_reply);//老师回答的内容	
				Button adapt_btn=(Button) rooView.findViewById(R.id.stu_adapt_btn);//采纳按钮
				LinearLayout adapt_color=(LinearLayout) rooView.findViewById(R.id.teacher_queastion_detail);//改变布局颜色
				
				if(adapt_color!=null){
					String adopt=listItem.get(position).get("adopt").toString();//是否采纳
					// The map rides on the button's tag, so a click acts on this row's data even
					// after sortReply has reordered listItem.
					adapt_btn.setTag(listItem.get(position));
					
					// Once the question is solved, no row offers adoption. The adopted row turns
					// orange and also switches the header banner to the solved state.
					if("1".equals(status)){
						adapt_btn.setVisibility(View.GONE);
						if("1".equals(adopt)){
							adapt_color.setBackgroundColor(Color.parseColor("#FF9645"));
							solved.setVisibility(View.VISIBLE);
							account.setText("你的难题已经被我们聪明绝顶的老师K.O.了");
							account.setBackgroundColor(Color.parseColor("#FF9645"));
						}
					}
					//--绑定事件
					adapt_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HashMap<String, String> map=(HashMap<String, String>) v.getTag();
							if(map != null){
								//更新问题的采纳状态
								updateQuestionToSolve();
								if(!Utils.isNetworkAvailable(My_question_detail.this)){
									return;// nothing was sent, so the reply stays unadopted
								}
								//更新答题的采纳状态
								questionReplyAdopt(map.get("replyid"));
								//更新回复采纳状态
								map.put("adopt", "1");
								// Local state changes without waiting for either response. Setting
								// status hides all adopt buttons, and sortReply lifts this row to
								// the top.
								status="1";
								sortReply();
								isChangeData=true;
								listItemAdapter.notifyDataSetChanged();
							}
						}
					});
				}
				
				if(ugrade!=null){
					grade.setText(listItem.get(position).get("ugrade").toString());
				}
				if(uavatar!=null){
					bitmapUtils.display(photo, getString(R.string.http)+listItem.get(position).get("uavatar").toString());
				}
				if(uname!=null){
					name.setText(listItem.get(position).get("uname").toString());
				}
				if(reply!=null){
					replys.setText(listItem.get(position).get("reply").toString());
				}
				if(replyDate!=null){
					date.setText(listItem.get(position).get("replyDate").toString());
				}
			
				
				return rooView;
			}
		}
	    
	    //--http访问相关代码函数--start
	    //采纳某个老师的回复的请求结果
	    private Handler handlerQuestionReplyAdopt = new Handler(){
			// Runs on the main thread, since the Handler was created with the activity. An errcode
			// of "1" is silent success, and any other code shows the server's errmsg. A null body,
			// or JSON missing either key, falls through to the network toast.
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				mLoadingDialog.dismiss();
			  	String result = (String) msg.obj;
			    if(result != null){
			    	try {
						JSONObject jObject = new JSONObject(result);
						String  errcode = jObject.getString("errcode");
						String  errmsg = jObject.getString("errmsg");
						if(!"1".equals(errcode)){
							Toast.makeText(My_question_detail.this, errmsg, Toast.LENGTH_SHORT).show();
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}	 
			    	
			    }
			    Toast.makeText(My_question_detail.this, getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
		    }
	    };
	   
	    /**调用采纳答题的老师**/
	    public void questionReplyAdopt(String qraid) {
	    	// The worker thread reads the id from this field rather than from the parameter.
	    	qrid=qraid;
	    	if(Utils.isNetworkAvailable(this)){
	    		mLoadingDialog.show(this, "加载中");
				new Thread(new Runnable() {
					public void run() {
						// The result goes straight to the handler, which treats null as a network
						// failure.
						String info = HttpConnection.executeHttpGet("question/questionReplyAdopt","qrid="+qrid,null);
						Message msg = Message.obtain();
						msg.obj = info;
						handlerQuestionReplyAdopt.sendMessage(msg);
					}
				}).start();
			}else{
				Toast.makeText(this, getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
				return;
			}
	    }
	    
	    
	    //更新问题为已解决的请求结果
	    private Handler handlerUpdateQuestionToSolve = new Handler(){
			// Follows the same result rules as the adopt handler: "1" succeeds silently, other
			// codes show errmsg, and null or malformed bodies show the network toast.
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				mLoadingDialog.dismiss();
			  	String result = (String) msg.obj;
			    if(result != null){
			    	try {
						JSONObject jObject = new JSONObject(result);
						String  errcode = jObject.getString("errcode");
						String  errmsg = jObject.getString("errmsg");
						if(!"1".equals(errcode)){
							Toast.makeText(My_question_detail.this, errmsg, Toast.LENGTH_SHORT).show();
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}	 
			    	
			    }
			    Toast.makeText(My_question_detail.this, getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
		    }
	    };

		public void updateQuestionToSolve() {
			if(Utils.isNetworkAvailable(this)){
	    		mLoadingDialog.show(this, "加载中");
				new Thread(new Runnable() {
					public void run() {
						// Uses the question id taken from the launching Intent.
						String info = HttpConnection.executeHttpGet("question/updateQuestionStatus","questionid="+questionid,null);
						Message msg = Message.obtain();
						msg.obj = info;
						handlerUpdateQuestionToSolve.sendMessage(msg);
					}
				}).start();
			}else{
				Toast.makeText(this, getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		/**老师回复数据,学生查看详情**/
		private Handler handlerFindQuestionReplyByQuestion = new Handler(){
			// Parses one page of replies. A non-empty array is appended to listItem, so pages
			// build up over time. An empty array returns quietly without a toast, and a null body
			// shows the network toast.
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				mLoadingDialog.dismiss();
			  	String result = (String) msg.obj;
			    if(result != null){
			    	try {
			    	JSONArray jsonArray = new JSONArray(result);
			    	if(jsonArray.length()>0){
			    	for (int i = 0; i < jsonArray.length(); i++) 
					{
			    		JSONObject jObject = jsonArray.getJSONObject(i);
						String replyid = jObject.getString("replyid");
						reply = jObject.getString("reply");
						replyDate = jObject.getString("replyDate");
				    	String  adopt=jObject.getString("adopt");
				    	uname=jObject.getString("uname");
				    	uavatar=jObject.getString("uavatar");
				    	ugrade=jObject.getString("ugrade");
				
				    //为动态数组添加数据 
					HashMap<String, String> map=new HashMap<String, String>();  
					
			    	map.put("replyid", replyid);
			    	map.put("adopt", adopt);
			    	map.put("reply", reply);
			    	map.put("replyDate", replyDate);
					map.put("uname", uname);
					map.put("uavatar", uavatar);
					map.put("ugrade", ugrade);

					// Rows are appended and never replaced, so earlier pages stay in the list.
					listItem.add(map);
				}
			    
			    	//0没采纳,1已采纳
			    	//只保留列表中最后一条采纳记录,其余改为未采纳
			    	boolean tempAdopt= false;
			    	// Walks backwards so the last adopted row in list order wins. For adopt values
			    	// 1,0,1 the last row sets tempAdopt and the first is forced to 0, giving
			    	// 0,0,1. sortReply then shows the third reply first.
			    	for (int i = listItem.size()-1; i > -1; i--) {
			    		HashMap<String, String> map=listItem.get(i);
			    		String adopt =map.get("adopt");
			    		//后面已有采纳记录
			    		if(tempAdopt){
			    			adopt="0";
			    		}
			    		if("1".equals(adopt)){
			    			tempAdopt=true;
			    		}
			    		map.put("adopt", adopt);
					}
			    	
			    	//重新排列listview
			    	sortReply();
			    	listItemAdapter.notifyDataSetChanged();
			    	
			    	//按子项总高度设置列表高度
					 setListViewHeightBasedOnChildren(listview);
			    	}
			    	// Reached for empty and non-empty arrays alike; only a null body or a parse
			    	// error reaches the toast below.
			    	return;
			    
					} catch (JSONException e) {
						e.printStackTrace();
						// Rows parsed before the failure are already in the list.
						listItemAdapter.notifyDataSetChanged();
					}	 
			    
			    }	
			  
			  Toast.makeText(My_question_detail.this, getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
		}
};
private XListView listview;
		
		/**
		 * Requests the page currently held in page. The result is appended to the rows already
		 * loaded, so calling this again adds the next page.
		 */
		public void search() {
			  if(Utils.isNetworkAvailable(this)){
		    		mLoadingDialog.show(this, "加载中");
					new Thread(new Runnable() {

						public void run() {
							pageSize=10;
							String info = HttpConnection.executeHttpGet("question/findQuestionReplyByQuestion",
									"questionid=" + questionid + "&page=" + page + "&pageSize=" + pageSize ,null);
							Message msg = Message.obtain();
							msg.obj = info;
						   handlerFindQuestionReplyByQuestion.sendMessage(msg);
						}
					}).start();
				}else{
					Toast.makeText(this, getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
					return;
				}
		}
		
		//按子项总高度设置列表高度
		public void setListViewHeightBasedOnChildren(XListView listView) {  
	        // 获取ListView对应的Adapter
	        ListAdapter listAdapter = listView.getAdapter();   
	        // Without an adapter there is nothing to measure.
	        if (listAdapter == null) {
	            return;
	        }

	        int totalHeight = 0;
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
	            View listItem = listAdapter.getView(i, null, listView);
	            // measure(0, 0) passes unspecified specs, so each row reports its natural size
	            // rather than a size limited by the list's width.
	            listItem.measure(0, 0);  // 计算子项View 的宽高
	            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
	        }

	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        // Rows plus one divider between each pair: three rows of 100 px with a 2 px divider
	        // give 300 + 2 × 2 = 304. The only caller passes a non-empty list, since zero rows
	        // would subtract a divider. The cast needs the list's parent to supply margin layout
	        // params.
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0); 
	        // listView.getDividerHeight()获取子项间分隔符占用的高度
	        // params.height最后得到整个ListView完整显示需要的高度
	        listView.setLayoutParams(params);
	    }  
		


	@Override
	public void widgetClick(View v) {
	}




	//停止刷新和加载更多的动画
	private void onLoad() {
		// Stops both animations, and the blank refresh time clears that label.
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(" ");
	}
	private Handler mHandler;
	//下拉刷新不做处理
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {//延时后请求下一页数据
		
		// After 2000 ms the next page is requested. onLoad stops the footer animation right away,
		// before that request completes.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			    page=page+1;
			    search();
				onLoad();
			}
		}, 2000);
	}
	
}
