/*
 * Builds the home screen by inserting the home layout into the base fragment's frame and wiring
 * clicks for a sign-in strip, nearby teachers, a call row and four feature icons. It also loads
 * two things from the server. Each request runs on a new Thread and posts its raw response to a
 * Handler created on the main thread, which then updates views. findUserById feeds newRegisterDate
 * to userInfohandler, which decides whether the sign-in strip is shown. getRecommendTeacher feeds
 * teacherHandler, which builds two-per-row teacher cards through helpers that share the current
 * row's view fields, so entries must be processed in ascending index order from 0.
 */
package com.learn.home.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotec.xuema.NearTeacher;
import com.ralnotec.xuema.R;
import com.learn.Myteacher.Myteachers_detailsActivity;
import com.learn.application_cun.Mycuncu;
import com.learn.assembledclass.AssembledClassMyInvite;
import com.learn.banner.BannerView;
import com.learn.base.BaseFindFragment;
import com.learn.common.DateUtils;
import com.learn.common.HttpConnection;
import com.learn.common.IntentUtils;
import com.learn.common.SharedPreferencesUtil;
import com.learn.common.StringUtils;
import com.learn.dateclass.Dateclass;
import com.learn.home.activity.MessageActivity;
import com.learn.home.me.My_credit;
import com.learn.login.Login;
import com.learn.question.QuestionActivity;
import com.learn.utils.Utils;
import com.learn.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFindFragment{

	/*******Data*******/

	private BannerView homeBanner;
	/**
	 * Application object; its getValue() supplies the uid sent with the user-specific requests
	 * below.
	 */
	private Mycuncu app;
	private LinearLayout mNearTeacher;
	private BitmapUtils bitmapUtils;
	private ImageView dateClass;
	private ImageView assembledClass;
	private ImageView assessment;
	private ImageView question;
	private LinearLayout calls_ll;
	private LinearLayout recommendTeacherLl;
	/**
	 * These view fields hold the row most recently inflated by setRecommendTeacher. An even index
	 * fills the left views and the following odd index fills the right ones. Each text view is set
	 * to null once written.
	 */
	private TextView teacher_name_left = null;
	private TextView teacher_name_right = null;
	private TextView teacher_description_left = null;
	private TextView teacher_description_right = null;
	private View recommendTeacherItem = null;
	/**
	 * Avatars in the order they were filled, so element i corresponds to JSON entry i when
	 * teacherHandler attaches each entry's userid.
	 */
	private List<ImageView> teacherImgs = new ArrayList<ImageView>();
	private ImageView teacher_img_left = null;
	private ImageView teacher_img_right = null;
	private LinearLayout sign_detail;
	private ScrollView home_sv;
	/**
	 * Date returned by the server. It is written on a worker thread in findUserById and read by
	 * userInfohandler only after that thread posts its message.
	 */
	private String newRegisterDate = "";

	/**
	 * 判断是否可以签到赚钱
	 */
	private Handler userInfohandler = new Handler() {
		// Runs on the main thread after findUserById stores newRegisterDate. If the server date
		// equals today's date string from DateUtils, the strip is hidden; otherwise it is shown.
		// Because the sign-in tap sends today's date to the server, a later load on the same day
		// keeps the strip hidden.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strDate = DateUtils.getYearAndMonthAndDay();
			if (strDate.equals(newRegisterDate)) {
				// 当天注册
				sign_detail.setVisibility(View.GONE);
			}else{
				// 非当天注册
				sign_detail.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base fragment returns its own frame, and addContentView puts the home layout inside
		// it, so the findViewById calls below search the combined tree.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setTitleText("首页");
		setSerchVisible();
		addContentView(R.layout.home_fragment_layout);
		/********************初始化控件****************/
		homeBanner = (BannerView) view.findViewById(R.id.home_banner);
		mNearTeacher = (LinearLayout) view.findViewById(R.id.nearTeacher);
		calls_ll =(LinearLayout) view.findViewById(R.id.calls_ll);
		sign_detail = (LinearLayout) view.findViewById(R.id.sign_detail);
		home_sv = (ScrollView) view.findViewById(R.id.home_sv);
		app = (Mycuncu)getActivity().getApplication();
		
		sign_detail.setOnClickListener(new View.OnClickListener() {
			
			// Receives the credit response posted by insertcredit's worker thread. A null or
			// malformed response makes the JSONObject constructor or getString throw, and the
			// exception is only logged.
			private Handler handler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					String Temp = msg.getData().getString("str", "");
					try {
						JSONObject jsonObject = new JSONObject(Temp);
						String errcode = jsonObject.getString("errcode");
						String errmsg = jsonObject.getString("errmsg");
						if("1".equals(errcode)){
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};

			@Override
			public void onClick(View arg0) {
				// Order on sign-in: report today's date to the server, open the credit screen,
				// award the daily credit, then hide the strip locally without waiting for any
				// response. Users who are not logged in go to Login instead.
				if (Mycuncu.isLogin) {
					updateNewRegisterDate();
					Intent it = new Intent(getActivity(), My_credit.class);
					startActivity(it);

					insertcredit();
					// 隐藏签到栏目
					sign_detail.setVisibility(View.GONE);
				} else {
					IntentUtils.toActivity(getActivity(), Login.class, null,
							false);
				}
			}

			// Awards the daily credit at most once per calendar day on this device. It compares
			// the date stored in preferences with today's yyyy-MM-dd string and, only when they
			// differ, stores today's date and then posts the credit.
			private void insertcredit() {
				String key = "key";
				String lastCreditDate = SharedPreferencesUtil.getValue(getActivity(), key);
				Date dd = new Date();
				SimpleDateFormat matter = new SimpleDateFormat("yyyy-MM-dd");
				String temp_str = matter.format(dd);
				if (!lastCreditDate.equals(temp_str)) {
					Date dt = new Date();
					SharedPreferencesUtil.setValue(getActivity(), key,
							matter.format(dt));
					if (Utils.isNetworkAvailable(getActivity())) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								String uid = app.getValue();
								String description = "每日登陆";
								String credit = "5";
								SimpleDateFormat matter;
								matter = new SimpleDateFormat("yyyy-MM-dd");
								String credit_date = matter.format(new Date());
								// Sends a form body of userid, a fixed description, today's date
								// as credit_date and credit=5.
								String str = HttpConnection.executeHttpPost(
										"credit/addCredit/", "userid=" + uid
										+ "&description=" + description
										+ "&credit_date=" + credit_date
										+ "&credit=" + credit, null);
								Message msg = Message.obtain();
								Bundle data = new Bundle();
								data.putString("str", str);
								msg.setData(data);
								// handler was created on the main thread together with this
								// listener in onCreateView, so its handleMessage runs there.
								handler.sendMessage(msg);
							}
						}).start();
					} else {
						Toast.makeText(getActivity(),
								getString(R.string.net_reminder),
								Toast.LENGTH_SHORT).show();

					}
				}
			}
		});

		mNearTeacher.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(getActivity(), NearTeacher.class);
				startActivity(it);
			}
		});
		// The fragment itself is the click listener for the call row.
		calls_ll.setOnClickListener(this);
		recommendTeacherLl = (LinearLayout) view.findViewById(R.id.recommend_teacher_ll);
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());

		dateClass = (ImageView) view.findViewById(R.id.date_class);
		assembledClass = (ImageView) view.findViewById(R.id.assembled_class);
		assessment = (ImageView) view.findViewById(R.id.evaluation);
		question = (ImageView) view.findViewById(R.id.question);

		// The four icons share one listener that forwards to widgetClick, which dispatches on the
		// view id.
		dateClass.setOnClickListener(onclick);
		assembledClass.setOnClickListener(onclick);
		assessment.setOnClickListener(onclick);
		question.setOnClickListener(onclick);

		// The teacher request and the user request below run on separate threads, so their results
		// may arrive in either order.
		getRecommendTeacher();
		/************************软键盘收回***************************/
		home_sv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Only ACTION_DOWN closes the soft keyboard. Returning false leaves the event to
				// the ScrollView, so scrolling still works.
				if(arg1.getAction()==MotionEvent.ACTION_DOWN){
					Utils.closeSoftInput(getActivity());
				}
				return false;
			}
		});
		/****************判断是否可以领取当天登录积分*****************/
		findUserById();
		return view;
	}

	/**
	 * 根据用户id查询用户信息
	 */
	public void findUserById() {
		if(Utils.isNetworkAvailable(getActivity())){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						String result = HttpConnection.executeHttpGet("user/findUserById", "uid="+app.getValue(), null);
						// A null result sends no message, so the strip keeps the visibility set by
						// the layout.
						if(result!=null){
							JSONObject jsonObject = new JSONObject(result);
							// If the field is missing, getString throws; the catch below logs it
							// and no message is sent.
							newRegisterDate = jsonObject.getString("newRegisterDate");
							userInfohandler.sendMessage(Message.obtain());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}else{
			Toast.makeText(getActivity(), getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 更新签到时间
	 */
	private void updateNewRegisterDate() {
		// Fire-and-forget request: the server response is ignored.
		if(Utils.isNetworkAvailable(getActivity())){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						String strDate = DateUtils.getYearAndMonthAndDay();
						HttpConnection.executeHttpGet("user/updateNewRegisterDate", "uid="+app.getValue()+"&date="+strDate, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}else{
			Toast.makeText(getActivity(), getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
		}
	}

	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			widgetClick(arg0);
		}
	};

	@Override
	public void widgetClick(View view) {
		// Routes clicks by view id. Login-gated entries send users who are not logged in to the
		// Login screen.
		switch (view.getId()) {
		case R.id.date_class:
			Intent dateclassIntent = new Intent(getActivity(),
					Dateclass.class);
			getActivity().startActivity(dateclassIntent);
			break;
		case R.id.assembled_class:
			if (Mycuncu.isLogin) {
				// Fetches the user's group classes first; invitehandler opens the screen only when
				// the response parses.
				myinvite();
			} else {
				IntentUtils
				.toActivity(getActivity(), Login.class, null, false);
			}

			break;
		// Opens the same Dateclass screen as date_class, but with an "action" extra set to
		// "assessment".
		case R.id.evaluation:
			Bundle data = new Bundle();
			data.putString("action", "assessment");
			IntentUtils.toActivity(getActivity(), Dateclass.class, data,
					false);
			break;
		case R.id.question:
			if (Mycuncu.isLogin) {
				Intent questionIntent = new Intent(getActivity(),
						QuestionActivity.class);
				getActivity().startActivity(questionIntent);
			} else {
				IntentUtils
				.toActivity(getActivity(), Login.class, null, false);
			}
			break;
			/******************呼叫********************/
		case R.id.calls_ll:
			// ACTION_CALL dials directly instead of opening the dialer, which requires the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:4000000000"));
			getActivity().startActivity(intent);
			break;
		// Search button on the title bar; it opens MessageActivity.
		case R.id.serchBtnRight:
			Intent intent2 = new Intent(getActivity(),
					MessageActivity.class);
			getActivity().startActivity(intent2);
			break;

		default:
			break;
		}
	}

	/**
	 * 进入组约课程页面
	 */
	private Handler invitehandler = new Handler() {
		// Parses the response as a JSON array. A null or non-array response throws JSONException,
		// so the invite screen is not opened. The login check is repeated here because the state
		// may have changed while the request was running.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String Temp = msg.getData().getString("str", "");
			try {
				JSONArray jsonArray = new JSONArray(Temp);
				for (int i = 0; i < jsonArray.length(); i++) {
				}
				if (Mycuncu.isLogin) {
					Intent assembleIntent = new Intent(getActivity(),
							AssembledClassMyInvite.class);
					getActivity().startActivity(assembleIntent);
				} else {
					// 转到登陆界面
					IntentUtils.toActivity(getActivity(), Login.class, null,
							false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * 查询组约课程，结果交给invitehandler
	 */
	private void myinvite() {
		if (Utils.isNetworkAvailable(getActivity())) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Requests the first page of up to 12 group classes for this uid.
					String str = HttpConnection
							.executeHttpGet(
									"/togetherClass/findTogetherClassByPage",
									"uid=" + app.getValue() + "&page=1&pageSize=12", null);
					Message msg = Message.obtain();
					Bundle data = new Bundle();
					data.putString("str", str);
					msg.setData(data);
					invitehandler.sendMessage(msg);

				}

			}).start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.net_reminder),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 得到推荐的老师
	 */
	private Handler teacherHandler = new Handler() {
		// Works in two passes. The first pass builds the card rows. The second pass attaches click
		// listeners, reading json entry i for avatar i, which relies on exactly one avatar being
		// added per entry, in order.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result", "");
			try {
				if (result != null) {
					JSONArray json = new JSONArray(result);
					// Clearing the list restarts avatar indexes at 0 so they line up with this
					// response's entries.
					teacherImgs.clear();
					for (int i = 0; i < json.length(); i++) {
						JSONObject jsonObj = json.getJSONObject(i);
						setRecommendTeacher(i, json.length(), jsonObj);
					}
					for (int i = 0; i < teacherImgs.size(); i++) {
						JSONObject jsonObj = json.getJSONObject(i);
						String recommendDescription = jsonObj
								.getString("recommendDescription");
						// Declared final so the anonymous listener can capture this entry's
						// userid.
						final String userid = jsonObj.getString("userid");
						teacherImgs.get(i).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent it = new Intent(getActivity(),
												Myteachers_detailsActivity.class);
										it.putExtra("teacherId", userid);
										getActivity().startActivity(it);
									}
								});
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * A null result posts no message, so no cards are built.
	 */
	public void getRecommendTeacher() {
		if (Utils.isNetworkAvailable(getActivity())) {
			new Thread() {
				public void run() {
					String result = HttpConnection.executeHttpGet(
							"user/findUserByRecommend", "", null);

					if (result != null) {
						Bundle data = new Bundle();
						data.putString("result", result);
						Message msg = Message.obtain();
						msg.setData(data);
						teacherHandler.sendMessage(msg);
					}
				}
			}.start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.net_reminder),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Lays out two teachers per row. An even index inflates and attaches a new row and fills its
	 * left half; an odd index fills the right half of that row. For example, with 5 entries,
	 * indexes 0, 2 and 4 create three rows, 1 and 3 fill right halves, and the third row's right
	 * half keeps its layout defaults. A missing field throws, and that entry is skipped.
	 */
	public void setRecommendTeacher(int i, int length, JSONObject jsonObj) {
		try {
			String recommendDescription = jsonObj
					.getString("recommendDescription");
			String uname = jsonObj.getString("uname");
			String avatar = jsonObj.getString("avatar");
			String recommendImg = jsonObj.getString("recommendImg");
			if (i % 2 == 0) {
				recommendTeacherItem = LayoutInflater.from(getActivity())
						.inflate(R.layout.home_recommend_teacher_item, null);
				teacher_name_left = (TextView) recommendTeacherItem
						.findViewById(R.id.teacher_name_left);
				teacher_name_right = (TextView) recommendTeacherItem
						.findViewById(R.id.teacher_name_right);
				teacher_description_left = (TextView) recommendTeacherItem
						.findViewById(R.id.teacher_description_left);
				teacher_description_right = (TextView) recommendTeacherItem
						.findViewById(R.id.teacher_description_right);
				teacher_img_left = (ImageView) recommendTeacherItem
						.findViewById(R.id.teacher_img_left);
				teacher_img_right = (ImageView) recommendTeacherItem
						.findViewById(R.id.teacher_img_right);
				// The row is attached before its left half is filled; the right half is filled on
				// the next call.
				recommendTeacherLl.addView(recommendTeacherItem);
				setRecommendTeacherLeft(recommendDescription, uname,
						recommendImg);
			} else {
				setRecommendTeacherRight(recommendDescription, uname,
						recommendImg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setRecommendTeacherLeft(String recommendDescription,
			String uname, String recommendImg) {
		// Text views are set to null after use, so a call that does not inflate a new row cannot
		// overwrite them. The image view stays set.
		if (teacher_description_left != null) {
			teacher_description_left.setText(StringUtils
					.formatStr(recommendDescription));
			teacher_description_left = null;
		}
		if (teacher_name_left != null) {
			teacher_name_left.setText(StringUtils.formatStr(uname));
			teacher_name_left = null;
		}
		if (teacher_img_left != null) {
			// The image URL is the R.string.http prefix followed by the entry's recommendImg path.
			bitmapUtils.display(teacher_img_left, getString(R.string.http) + recommendImg);
			teacherImgs.add(teacher_img_left);
		}
	}

	public void setRecommendTeacherRight(String recommendDescription,
			String uname, String recommendImg) {
		if (teacher_description_right != null) {
			teacher_description_right.setText(StringUtils
					.formatStr(recommendDescription));
			teacher_description_right = null;
		}
		if (teacher_name_right != null) {
			teacher_name_right.setText(StringUtils.formatStr(uname));
			teacher_name_right = null;
		}
		if (teacher_img_right != null) {
			bitmapUtils.display(teacher_img_right, getString(R.string.http) +recommendImg);
			teacherImgs.add(teacher_img_right);
		}
	}

	@Override
	public void onDestroy() {
		// Releases the banner's bitmaps when the fragment is destroyed.
		super.onDestroy();
		if (homeBanner != null) {
			homeBanner.destoryBitmaps();
		}
	}
}
