/*
 * Shows the signed-in user's group-class invitations as a paged, expandable list, and lets the
 * user delete ended ones and share open ones. Each page is fetched on a worker thread and handed
 * to handleroen on the main thread. That handler parses the rows into listItem, works out each
 * row's end state and re-sorts the whole list. myquestionAdapter then draws the rows. The share
 * panel and the delete request both work on the class fields togetherClassid, togetherClassCover
 * and togetherClassContent, which the row buttons set before each action.
 */
package com.learn.assembledclass;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotec.xuema.R;
import com.ralnotec.xuema.wxapi.WXShare;
import com.learn.XListView.XListView;
import com.learn.application_cun.Mycuncu;
import com.learn.base.BaseAgentActivity;
import com.learn.bean.Assembledclass;
import com.learn.common.DateUtils;
import com.learn.common.HttpConnection;
import com.learn.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssembledClassMyInvite extends BaseAgentActivity 
implements View.OnClickListener,	XListView.IXListViewListener{
	private XListView list;
	/**
	 * Page number for the next request. It starts at 1, onLoadMore raises it before a fetch, and a
	 * failed or skipped fetch lowers it again.
	 */
	private int page =1;
	private String Temp;
	private String useId;
	private Button assembledclass_btn;
	private ImageView invite_we_chat_share_btn,
		invite_we_chat_friends_share_btn,invite_close_share_btn;
	private RelativeLayout invite_share_rl;
	private myquestionAdapter listItemAdapter;
	private String togetherClassid ,togetherClassContent;
	private int togetherClassCover = 0;
	private Handler mHandler;
	//获取系统时间并格式化为时间
	private String nowDate=DateUtils.getYearAndMonthAndDay(new Date());
	/**
	 * Pages are only ever appended to this list, so it keeps every page loaded so far.
	 */
	ArrayList<Assembledclass> listItem = new ArrayList<Assembledclass>();
	private  Mycuncu app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assembled_class_my_invite);
		// useId must be read before the first myquestion call, because it becomes the uid
		// parameter of every page request.
		app  = (Mycuncu) getApplication();
		useId = app.getValue();
		listItemAdapter = new myquestionAdapter();
		// mWXShare is a field initializer, so it already exists when onCreate runs.
		mWXShare.init(this);
		list = (XListView) findViewById(R.id.myinvite_xListView);
		assembledclass_btn = (Button) findViewById(R.id.assembledclass_btn);
		invite_we_chat_share_btn = (ImageView) findViewById(R.id.invite_we_chat_share_btn);
		invite_we_chat_friends_share_btn = (ImageView) findViewById(R.id.invite_we_chat_friends_share_btn);
		invite_close_share_btn = (ImageView) findViewById(R.id.invite_close_share_btn);
		invite_share_rl = (RelativeLayout) findViewById(R.id.invite_share_rl);
		ImageButton btnExit = (ImageButton) findViewById(R.id.ImageButtonExit);
		btnExit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				finish();
			}
		});
		//邀请朋友分享 以及点击事件
		invite_close_share_btn.setOnClickListener(this);
		invite_we_chat_share_btn.setOnClickListener(this);
		invite_we_chat_friends_share_btn.setOnClickListener(this);
		invite_close_share_btn.setOnClickListener(this);
		assembledclass_btn.setOnClickListener(this);
		list.setAdapter(listItemAdapter);
		list.setPullLoadEnable(true);
		
		list.setXListViewListener(this);
		// mHandler is created on the main thread, so runnables posted to it, including the page
		// rollback and the delayed load-more, run on the UI thread.
		mHandler = new Handler();

		myquestion();//数据加载

	}
	//获取发起的帖子
	private void myquestion()
	{

		// With no network, the page counter is rolled back at once on the caller's thread. That
		// undoes the increment made by onLoadMore.
		if(Utils.isNetworkAvailable(AssembledClassMyInvite.this)){

			new Thread(new Runnable() {
				@Override
				public void run() {

					// A blocking HTTP call, which is why it runs off the main thread. The raw
					// response text travels to handleroen in the Bundle under the key "str".
					Object obj = HttpConnection.executeHttpGet("/togetherClass/findTogetherClassByPage", "uid="+useId+"&page="+page+"&pageSize=12",null);
					if(obj!=null){

						Message msg = Message.obtain();

						Bundle data = new Bundle();

						data.putString("str",(String) obj );

						msg.setData(data);

						handleroen.sendMessage(msg);
					}else{
						// The page that did not arrive is asked for again by the next load-more.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								page=page-1;
							}
						});
					}

				}

			}).start();

		}else{

			page=page-1;
			Toast.makeText(AssembledClassMyInvite.this,getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Built while the activity's fields are initialised on the main thread, so handleMessage runs
	 * there and may touch the list and the adapter.
	 */
	private Handler handleroen = new Handler(){



		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Falls back to an empty string if the key is missing. Parsing that throws
			// JSONException, which takes the catch path.
			Temp = msg.getData().getString("str", "");


			try {		

				JSONArray jsonArray = new JSONArray(Temp);
				for (int i = 0; i < jsonArray.length(); i++)
				{

					JSONObject jObject = jsonArray.getJSONObject(i);
					Assembledclass assembledclass = new Assembledclass();
					assembledclass.togetherClassTitle=jObject.getString("togetherClassTitle");
					assembledclass.togetherClassid=jObject.getString("togetherClassid");
					assembledclass.classTime=jObject.getString("classTime");
					assembledclass.endDate=jObject.getString("endDate");
					// The server's cover number is shifted down by one and clamped at zero. For
					// example, 3 becomes index 2, and 0 becomes -1 and is then clamped to 0.
					assembledclass.togetherClassCover=jObject.getInt("togetherClassCover")-1;
					if(assembledclass.togetherClassCover<0)assembledclass.togetherClassCover=0;
					assembledclass.applicantsTotal=jObject.getInt("applicantsTotal");
					// The applicants field is itself a JSON array held as a string. The adapter
					// parses it again later to build the applicant rows.
					assembledclass.togetherClassApplicants=jObject.getString("togetherClassApplicants");
					assembledclass.togetherClassContent=jObject.getString("togetherClassContent");
					JSONArray applicants;

					applicants = new JSONArray(assembledclass.togetherClassApplicants);
					for (int j = 0; j < applicants.length(); j++) {
						JSONObject jsonObj;
						jsonObj = applicants.getJSONObject(j);
						// Sums the seats requested by all applicants. For example, two applicants
						// with unumber 1 each give 2.
						assembledclass.signUpAccount+=jsonObj.getInt("unumber");
					}

					// A class counts as ended once more than one seat is taken, or once today is
					// on or after its deadline, so the deadline day itself already counts as
					// ended.
					if(assembledclass.signUpAccount>1)
					{
						assembledclass.isEnd=true;
					}
					else if(nowDate.compareTo(assembledclass.endDate)>=0)
					{	
						assembledclass.isEnd=true;
					}
					
					listItem.add(assembledclass);
				}
				// The whole accumulated list is re-sorted after each page, so rows from earlier
				// pages can move.
				sort(listItem);
				listItemAdapter.notifyDataSetChanged();
				//判断是否有发起帖子
				if(listItem.size()==0)
				{
					Intent assembledclassIntent = new Intent(AssembledClassMyInvite.this,AssembledClassActivity_2.class);
					startActivity(assembledclassIntent);
				}

			} catch (JSONException e) {

				e.printStackTrace();
				// Rows parsed before the failure are already in the list.
				listItemAdapter.notifyDataSetChanged();

			}

		}
	};

	// 排序  按报名截至时间
	private void sort(ArrayList<Assembledclass> listItem) {	
		// Compares the end-date strings in reverse, so the latest deadline comes first.
		Comparator<Assembledclass> comparator = new Comparator<Assembledclass>() {

		public int compare(Assembledclass s1, Assembledclass s2) {
			return s2.endDate.compareTo(s1.endDate);
		}
	};
	Collections.sort(listItem, comparator);

}


	class myquestionAdapter extends BaseAdapter {

		public int getCount() {

			return	listItem.size();

		}

		/**
		 * Returns the position, not the Assembledclass. Callers must read listItem themselves.
		 */
		public Object getItem(int position) {

			return position;

		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * Every child view is tagged with its holder, so each listener can get back the row's
		 * holder and data from the clicked view.
		 */
		class ViewHolder
		{
			View rootView;
			ImageView cover;
			TextView title;
			TextView end_time;//报名截止时间
			TextView name;//用户名
			TextView account;//本次报名数量
			TextView message;//用户留言
			TextView phone;//联系方式
			TextView total;//总报名人数
			Button buttonDelete;
			Button again_btn;
			RelativeLayout look;
			TextView class_time;
			Button invite_look_btn;
			LinearLayout applicants_list;
			Assembledclass assembledclass;

			public void loadView()
			{

				rootView = getLayoutInflater().inflate(R.layout.assemeled_class_my_invite_iten, null);
				rootView.setTag(this);
				cover = (ImageView)rootView.findViewById(R.id.my_invite_picture);
				cover.setTag(this);
				title = (TextView)rootView.findViewById(R.id.my_invite_title);
				title.setTag(this);
				end_time = (TextView)rootView.findViewById(R.id.my_invite_time);
				end_time.setTag(this);
				class_time=(TextView)rootView.findViewById(R.id.my_invite_class_time);
				class_time.setTag(this);
				total = (TextView)rootView.findViewById(R.id.my_apply_account);
				total.setTag(this);
				again_btn =(Button) rootView.findViewById(R.id.assembled_class_again_btn);
				again_btn.setTag(this);
				look = (RelativeLayout) rootView.findViewById(R.id.invite_look);
				look.setTag(this);
				applicants_list = (LinearLayout) rootView.findViewById(R.id.applicants_list);
				applicants_list.setTag(this);
				invite_look_btn = (Button) rootView.findViewById(R.id.my_invite_look_btn);
				invite_look_btn.setTag(this);
				buttonDelete = (Button) rootView.findViewById(R.id.buttonDelete);
				buttonDelete.setTag(this);

			}
		}

		/**
		 * convertView is ignored, so every call inflates a new row and rebuilds its applicant list
		 * from the JSON string. Expanded or swiped state therefore does not survive when a row
		 * scrolls out and back.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			final Assembledclass assembledclass = listItem.get(position);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.loadView();
			viewHolder.assembledclass=assembledclass;

			if(assembledclass.applicantsTotal>0)
			{
				JSONArray applicants;
				// If the JSON fails partway through, the applicant rows added before the failure
				// stay and the rest are skipped.
				try {
					applicants = new JSONArray(assembledclass.togetherClassApplicants);
					for (int j = 0; j < applicants.length(); j++) {
						JSONObject jsonObj = applicants.getJSONObject(j);
						View view = LayoutInflater.from(AssembledClassMyInvite.this).inflate(R.layout.assembled_class_my_invite_next_list, null);
						TextView endTime = (TextView) view.findViewById(R.id.next_sign_up_end_time);
						TextView name = (TextView) view.findViewById(R.id.next_sign_up_name);
						TextView number = (TextView) view.findViewById(R.id.next_sign_up_account);
						TextView tel = (TextView) view.findViewById(R.id.next_sign_up_phone);
						TextView leaveWord = (TextView) view.findViewById(R.id.next_sign_up_message);		
						endTime.setText("报名截止时间："+assembledclass.endDate);
						name.setText(jsonObj.getString("name"));
						number.setText(jsonObj.getString("unumber"));
						tel.setText(jsonObj.getString("tel"));
						leaveWord.setText(jsonObj.getString("comments"));
						viewHolder.applicants_list.addView(view);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Records which class to share in the activity fields that wechatShare reads, then
			// opens the share panel.
			viewHolder.again_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewHolder  viewHolder = (ViewHolder) view.getTag();
					togetherClassCover = viewHolder.assembledclass.togetherClassCover;
					togetherClassid=viewHolder.assembledclass.togetherClassid;
					togetherClassContent = viewHolder.assembledclass.togetherClassContent;
					invite_share_rl.setVisibility(View.VISIBLE);
				}
			});
			// The delete request and its response handler both read togetherClassid from the
			// activity field. The id is not passed along with the request.
			viewHolder.buttonDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewHolder  viewHolder = (ViewHolder) view.getTag();
		             togetherClassid=viewHolder.assembledclass.togetherClassid;
		             delTogetherClass();
				}
			});

			if(nowDate.compareTo(assembledclass.endDate)>=0)
			{
				viewHolder.invite_look_btn.setText("已结束");
			}

			//向左滑,删除
			viewHolder.rootView.setOnTouchListener(new View.OnTouchListener() {
				// Each row has its own listener, so curDel_btn and x only track swipes on that
				// row.
				Button curDel_btn;
				float x;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean isOnTouch=true;
					int action = event.getAction();
					switch(action){
					// The touch start is kept for the up event. If this row's delete button is
					// showing, the touch only hides it and is consumed, so no click follows.
					case MotionEvent.ACTION_DOWN:
						x = event.getX();
						if(curDel_btn!=null)
						{
							if (curDel_btn.getVisibility() == View.VISIBLE) {
								curDel_btn.setVisibility(View.GONE);
								return isOnTouch;
							}
						}
						// Returning false leaves the touch to the view itself, so a later tap can
						// still reach the row's click listener.
						return false;

					case MotionEvent.ACTION_UP:
						float ux = event.getX();
						ViewHolder  viewHolder = (ViewHolder) v.getTag();

						float between = x-ux;
						// A leftward drag of more than 20 pixels shows the delete button and
						// consumes the up event. For example, going down at 200 and up at 150
						// gives 50. A shorter drag returns false, and the touch becomes a normal
						// click.
						if (between > 20) {
							if(curDel_btn!=null)
							{
								if((curDel_btn.getVisibility() == View.VISIBLE) && viewHolder.buttonDelete != curDel_btn) {
									curDel_btn.setVisibility(View.GONE);				
								}					 
							}

							viewHolder.buttonDelete.setVisibility(View.VISIBLE); 
							curDel_btn = viewHolder.buttonDelete;
						} else{		
							return false;
						}
						break;
					}
					return isOnTouch;
				}
			});


			// Toggles the row. It counts as collapsed only when both the applicant list and the
			// share-again button are hidden. Expanding shows the button only for rows that have
			// not ended, and the list only when there are applicants.
			viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//获取Tag
					ViewHolder  viewHolder = (ViewHolder) v.getTag();
					//判断是否显示
					if(viewHolder.applicants_list.getVisibility() == View.GONE&& viewHolder.again_btn.getVisibility() ==View.GONE)
					{
						//判读是否结束
						if(!viewHolder.assembledclass.isEnd)
						{
							viewHolder.again_btn.setVisibility(View.VISIBLE);						
						}
						//判断是否有用户报名
						if(viewHolder.assembledclass.applicantsTotal!=0)
						{
							viewHolder.applicants_list.setVisibility(View.VISIBLE);
						}

						if(!viewHolder.assembledclass.isEnd || viewHolder.assembledclass.applicantsTotal!=0)
						{
							viewHolder.invite_look_btn.setText("收起");
						}	
						if(viewHolder.assembledclass.applicantsTotal==0)
						{
							Toast.makeText(AssembledClassMyInvite.this.getActivity(), "无报名信息", Toast.LENGTH_SHORT).show();
			
						}
						

					}
					else
					{	//判断是否结束
						if(viewHolder.assembledclass.isEnd)
						{
							viewHolder.invite_look_btn.setText("已结束");
						}else viewHolder.invite_look_btn.setText("进行中");
						//隐藏
						viewHolder.applicants_list.setVisibility(View.GONE);					
						viewHolder.again_btn.setVisibility(View.GONE);						
					}
				}
			});	
			//判断是否结束  
			if(assembledclass.isEnd)
			{
				viewHolder.invite_look_btn.setText("已结束");

			}
			//进行中的拼课不可左滑删除
			else viewHolder.rootView.setOnTouchListener(null);
			// Does the same toggle as tapping the whole row, but from the "look" area.
			viewHolder.look.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					ViewHolder  viewHolder = (ViewHolder) view.getTag();
					if(viewHolder.applicants_list.getVisibility() == View.GONE&& viewHolder.again_btn.getVisibility() ==View.GONE)
					{
						if(!viewHolder.assembledclass.isEnd)
						{
							viewHolder.again_btn.setVisibility(View.VISIBLE);						
						}
						if(viewHolder.assembledclass.applicantsTotal!=0)
						{
							viewHolder.applicants_list.setVisibility(View.VISIBLE);
						}
						if(!viewHolder.assembledclass.isEnd || viewHolder.assembledclass.applicantsTotal!=0)
						{
							viewHolder.invite_look_btn.setText("收起");
						}	
						if(viewHolder.assembledclass.applicantsTotal==0)
						{
							Toast.makeText(AssembledClassMyInvite.this.getActivity(), "无报名信息", Toast.LENGTH_SHORT).show();
						}

					}
					else
					{
						if(viewHolder.assembledclass.isEnd)
						{
							viewHolder.invite_look_btn.setText("已结束");
						}else viewHolder.invite_look_btn.setText("进行中");
						viewHolder.applicants_list.setVisibility(View.GONE);					
						viewHolder.again_btn.setVisibility(View.GONE);						
					}

				}
			});

			//项目封面
			viewHolder.title.setText(assembledclass.togetherClassTitle);
			viewHolder.class_time.setText("拼课日期"+assembledclass.classTime);
			viewHolder.end_time.setText("报名截止:"+assembledclass.endDate);
			// The cover index was clamped at parse time, so the value passed here is never
			// negative.
			viewHolder.cover.setImageResource(CoverResId.getCover(assembledclass.togetherClassCover));
			viewHolder.total.setText(assembledclass.applicantsTotal+"");

			return viewHolder.rootView;
		}
	}





	/**
	 * Fire-and-forget. A null response or no network leaves listItem unchanged, so the row stays
	 * on screen.
	 */
	private void delTogetherClass(){

		if(Utils.isNetworkAvailable(AssembledClassMyInvite.this)){

			new Thread(new Runnable() {

				@Override

				public void run() {

					Object obj = HttpConnection.executeHttpGet("togetherClass/delTogetherClass", "togetherClassid="+togetherClassid,null);
					if(obj!=null){

						Message msg = Message.obtain();
						handlerDelTogetherClass.sendMessage(msg);

					}

				}

			}).start();



		}else{

			Toast.makeText(AssembledClassMyInvite.this,getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();

		}

	}




	private Handler handlerDelTogetherClass = new Handler(){



		@Override

		public void handleMessage(Message msg) {



			super.handleMessage(msg);
			// Removes only the first row with a matching id. The break ends the loop straight
			// after the removal, before the iterator is used again.
			for(Assembledclass item :listItem)
			{
				if(item.togetherClassid.equals(togetherClassid))
				{
					listItem.remove(item);		
					break;
				}
			}
			listItemAdapter.notifyDataSetChanged();
		}

	};

	/**
	 * Stops the list's refresh and load-more indicators and blanks the refresh time.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(" ");
	}

	@Override
	public void onRefresh() {

	}

	//更多
	@Override
	public void onLoadMore() {

		// After a 2000 ms delay, the page is advanced and requested. onLoad then stops the
		// indicator straight away, without waiting for the response.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				page=page+1;
				myquestion();

				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.assembledclass_btn:
			Intent assembledclassIntent = new Intent(AssembledClassMyInvite.this,AssembledClassActivity_2.class);
			startActivity(assembledclassIntent);
			break;
		case R.id.invite_we_chat_share_btn:
			// The flag picked by the button, 0 or 1, is handed unchanged to WXShare.sendWebpage,
			// and the share panel is then closed.
			wechatShare(0);
			invite_share_rl.setVisibility(View.GONE);
			break;
		case R.id.invite_we_chat_friends_share_btn:
			wechatShare(1);
			invite_share_rl.setVisibility(View.GONE);
			break;
		case R.id.invite_close_share_btn:
			invite_share_rl.setVisibility(View.GONE);
			break;

		}
	}

	WXShare mWXShare = new WXShare();

	/**
	 * Uses the cover and id stored by the last share-again click. The link is the R.string.http
	 * base plus the invite path, with the class id as the tcid parameter.
	 */
	private void wechatShare(int flag){
		//分享内容
		Bitmap thumb =	BitmapFactory.decodeResource(getResources(), CoverResId.getCover(togetherClassCover));
		mWXShare.sendWebpage(AssembledClassMyInvite.this,"学吗-拼课邀请函"
				, "我在学吗发起了拼课邀请，请伙伴们跟我一起上学吗，找好老师一起上课吧，学费惊喜多多哦~",flag, getString(R.string.http) + "togetherClass/inviteView?tcid="+togetherClassid, thumb);

	}



}
