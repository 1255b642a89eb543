/*
 * Shows one teacher's profile, with a course tab, a profile tab, a favourite toggle and a buy
 * button. onCreate reads teacherId from the intent extras and userId from the application object,
 * then starts three background threads that fetch scores, profile data and favourite status over
 * HTTP. Each thread posts the raw reply string in a Message Bundle to one of three main-thread
 * Handlers, which parse the JSON and fill the views. Favourite taps go through collectUser or
 * delCollectUser, whose replies return to hos tagged with what 1 or 2. delCollectUser sends the
 * collectid that an earlier hos reply stored.
 */
package com.learn.Myteacher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotec.xuema.R;
import com.learn.application_cun.Mycuncu;
import com.learn.common.DialogImageList;
import com.learn.common.HttpConnection;
import com.learn.common.IntentUtils;
import com.learn.login.Login;
import com.learn.utils.Utils;
import com.learn.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myteachers_detailsActivity extends FragmentActivity implements
		View.OnClickListener {
	@ViewInject(R.id.myteacherxiangqing_back)
	private Button myteacher_back;
	@ViewInject(R.id.lina)
	private LinearLayout tableR;
	
	/**
	 * Collects the avatar path first and then each userimgs URL, so the dialog opened by tapping
	 * the avatar lists the images in that order.
	 */
	private DialogImageList mDialogImageList = new DialogImageList();

	@ViewInject(R.id.KeCheng)
	private Button KeCheng;
	@ViewInject(R.id.Ziliao)
	private Button Ziliao;
	@ViewInject(R.id.BuyKecheng)
	private Button BuyKecheng;

	/**
	 * Set by hos from the initial status reply and from a collect reply. delCollectUser sends it
	 * as cid.
	 */
	private String collectid;

	/**
	 * Slots are filled in onCreate before any fetch starts: 0 name, 1 evaluation total, 2 honour
	 * text, 3 seniority, 4 favourable rate.
	 */
	private TextView[] communication = new TextView[5];

	/**
	 * Created on the first Ziliao click and reused on later clicks.
	 */
	Myteachers_Datails_Fragmenttwo myteachers_Datails_Fragmenttwo;
	private Myteachers_Details_Fragmentone myteachers_Details_Fragmentone = new Myteachers_Details_Fragmentone();

	private ImageView techerImag;
	private ImageView houseteacher;
	private ImageView nohouseteacher;
	private ImageView man, woman;
	private static final int REQUEST_CODE = 100;

	private String teacherId;
	private Mycuncu app;
	private String userId;
	/**
	 * Stays 0 until the profile reply has been parsed, so until then the buy button reports that
	 * the teacher has no courses.
	 */
	private int subjectTotal;
	private JSONArray jsonArySubject;
	private BitmapUtils bitmapUtils;
	/**
	 * Receives the evaluation-count reply from teacher_scores and writes it to slots 1 and 4.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Threads send a message only for a non-null reply, so the key is present. A reply
			// that is not JSON ends in the catch and leaves the views unchanged.
			String myteacherscores = msg.getData()
					.getString("scores", "");
			try {
				JSONObject jsonObject = new JSONObject(myteacherscores);
				String evaluateTotal = jsonObject
						.getString("evaluateTotal");
				communication[1].setText(evaluateTotal);
				String favourableRate = jsonObject
						.getString("favourableRate");
				communication[4].setText(favourableRate);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * Receives the profile reply from teacherinfor. getString and getJSONArray throw on a missing
	 * key, so any absent field skips every step after it.
	 */
	private Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String infor = msg.getData().getString("infor", "");
			try {
				JSONObject jObject = new JSONObject(infor);
				String yer = jObject.getString("seniority");
				communication[3].setText(yer);

				String name = jObject.getString("uname");
				jObject.getString("username");
				if (name != null)
					communication[0].setText(name);
				String img = jObject.getString("avatar");
				if (img != null) {
					techerImag.setTag(img);
                    // The tag keeps the raw path, while the displayed URL is the R.string.http
                    // prefix joined to that path.
                    bitmapUtils.display(techerImag, getString(R.string.http) + img);
					
					mDialogImageList.addImageUri(img);
				}

				String honor = jObject.getString("teacherHonor");
				if (honor != null)
					communication[2].setText(honor);

				String sex = jObject.getString("sex");
				// Only these two values switch the icons. Any other value leaves both icons as the
				// layout set them.
				if (sex != null && sex.equals("女")) {
					man.setVisibility(View.INVISIBLE);
					woman.setVisibility(View.VISIBLE);
				}
				if (sex != null && sex.equals("男")) {
					man.setVisibility(View.VISIBLE);
					woman.setVisibility(View.INVISIBLE);
				}
				jsonArySubject = jObject.getJSONArray("gradeSubjects");
				// Stores the count returned by the course fragment, which BuyKecheng later
				// compares with zero.
				subjectTotal = myteachers_Details_Fragmentone
						.setTeacherSubject(jsonArySubject);
				
				// Each imgurl is appended after the avatar.
				JSONArray userimgs = jObject.getJSONArray("userimgs");
				if (userimgs != null) {
					for (int i = 0; i < userimgs.length(); i++) {
						JSONObject img_JSONObject = userimgs
								.getJSONObject(i);
						String imgurl = img_JSONObject.getString("imgurl");
						if (imgurl != null) {
							mDialogImageList.addImageUri(imgurl);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * msg.what tells where the reply came from: 1 from collectUser, 2 from delCollectUser, and 0
	 * (the Message.obtain default) from house. An errcode of "1" counts as success.
	 */
	private Handler hos = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String infor = msg.getData().getString("news", "");
			try {
				JSONObject jsonObject = new JSONObject(infor);
				// Both fields are read before the switch, so a reply that lacks either one changes
				// nothing.
				String errmsg = jsonObject.getString("errmsg");
				String errcode = jsonObject.getString("errcode");
				switch (msg.what) {
				case 1:
					// Read before errcode is checked, so a missing collectid also suppresses the
					// toast.
					collectid = jsonObject.getString("collectid");
					if ("1".equals(errcode)) {
						setCollectTeacher(true);
						Toast.makeText(Myteachers_detailsActivity.this, "收藏成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Myteachers_detailsActivity.this, "收藏失败",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					if ("1".equals(errcode)) {
						setCollectTeacher(false);
						Toast.makeText(Myteachers_detailsActivity.this, "已取消收藏",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Myteachers_detailsActivity.this, "取消收藏失败",
								Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					// A missing collectid throws here, and the icons keep the not-collected state
					// set in onCreate.
					collectid = jsonObject.getString("collectid");
					if (errmsg.equals("没有收藏")) {
						setCollectTeacher(false);
					} else {
						setCollectTeacher(true);
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myteachers_details);
		// Fills the @ViewInject fields and binds tabOnclick. KeCheng, Ziliao and the other
		// injected buttons are null before this call.
		ViewUtils.inject(this);

		app = (Mycuncu) getApplication();
		userId = app.getValue();

		Bundle data = this.getIntent().getExtras();
		if (data != null) {
			teacherId = data.getString("teacherId", "");
		}

		// 点击课程变色 和购买时的初始
		KeCheng.setTextColor(Color.parseColor("#7AC5CD"));
		KeCheng.setBackgroundColor(Color.parseColor("#ffffff"));
		Ziliao.setBackgroundColor(Color.parseColor("#f7fbf7"));
		// teacherId is handed to the fragment before it is shown.
		myteachers_Details_Fragmentone.teacherId = teacherId;
		changeTabFragment(myteachers_Details_Fragmentone);

		// Must be set before the fetches below, because the profile handler calls
		// bitmapUtils.display.
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		communication[0] = (TextView) findViewById(R.id.Name);
		techerImag = (ImageView) findViewById(R.id.techerImag);
		communication[1] = (TextView) findViewById(R.id.overall_merit);
		communication[2] = (TextView) findViewById(R.id.myteacher);
		communication[3] = (TextView) findViewById(R.id.year);
		communication[4] = (TextView) findViewById(R.id.High_praise_rate);
		houseteacher = (ImageView) findViewById(R.id.houseteacher);
		nohouseteacher = (ImageView) findViewById(R.id.nohouseteacher);

		houseteacher.setOnClickListener(this);
		nohouseteacher.setOnClickListener(this);

		man = (ImageView) findViewById(R.id.one);
		woman = (ImageView) findViewById(R.id.two);

		techerImag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
		        mDialogImageList.showImagesDialog(Myteachers_detailsActivity.this);
			}
		});

		// Shows the not-collected icon until the house reply arrives.
		setCollectTeacher(false);
		// The three requests run on separate threads, so their replies may reach the handlers in
		// any order.
		teacher_scores();
		teacherinfor();
		house();

	}

	/**
	 * Keeps exactly one of the two icons visible. houseteacher marks a favourite and a tap removes
	 * it; nohouseteacher adds one.
	 */
	private void setCollectTeacher(boolean collect) {
		houseteacher.setVisibility(collect ? View.VISIBLE : View.GONE);
		nohouseteacher.setVisibility(collect ? View.GONE : View.VISIBLE);
	}

	/** startActivityForResult之后的回调函数， requestCode为启动时的请求码，resultCode为结束的返回码 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful purchase closes this screen and passes RESULT_OK back to whatever opened
		// it.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@OnClick({ R.id.myteacherxiangqing_back, R.id.KeCheng, R.id.Ziliao,
			R.id.BuyKecheng })
	public void tabOnclick(View view) {
		switch (view.getId()) {
		// 返回按钮
		case R.id.myteacherxiangqing_back:
			finish();
			break;
		// 点击课程
		case R.id.KeCheng:
			// Resets both tabs to the inactive look before the chosen tab is highlighted.
			changeTabBtnAllTextColor();
			KeCheng.setTextColor(Color.parseColor("#7AC5CD"));
			KeCheng.setBackgroundColor(Color.parseColor("#ffffff"));
			changeTabFragment(myteachers_Details_Fragmentone);
			break;
		// 点击资料
		case R.id.Ziliao:
			changeTabBtnAllTextColor();
			Ziliao.setTextColor(Color.parseColor("#7AC5CD"));
			Ziliao.setBackgroundColor(Color.parseColor("#ffffff"));
			if (myteachers_Datails_Fragmenttwo == null) {
				myteachers_Datails_Fragmenttwo = new Myteachers_Datails_Fragmenttwo();
			}
			myteachers_Datails_Fragmenttwo.teacherId = teacherId;
			changeTabFragment(myteachers_Datails_Fragmenttwo);
			break;
		// 购买课程按钮
		case R.id.BuyKecheng:
			// Zero means either no subjects or a profile reply that has not been parsed yet.
			if (subjectTotal == 0) {
				Toast.makeText(Myteachers_detailsActivity.this, "该老师没有课程", Toast.LENGTH_SHORT).show();
			} else {
				// Not logged in opens Login without asking for a result, so returning from it does
				// not trigger onActivityResult here.
				if (Mycuncu.isLogin) {
					Intent it = new Intent(this, Myteachers_BuyActivity.class);
					it.putExtra("teacherId", teacherId);
					startActivityForResult(it, REQUEST_CODE);
				} else {
					IntentUtils.toActivity(this, Login.class, null, false);
				}
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Replaces whatever sits in contacContent. The commit is queued and runs after this method
	 * returns.
	 */
	public void changeTabFragment(Fragment f) {
		if (f.isAdded()) return; // already shown: replacing it with itself would empty the container
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.contacContent, f);
		ft.commit();
	}

	public void changeTabBtnAllTextColor() {
		KeCheng.setTextColor(Color.parseColor("#999999"));
		Ziliao.setTextColor(Color.parseColor("#999999"));
		KeCheng.setBackgroundColor(Color.parseColor("#f7fbf7"));
		Ziliao.setBackgroundColor(Color.parseColor("#f7fbf7"));
	}

	/**
	 * Fetches the evaluation totals on a worker thread and hands the reply to myHandler, because
	 * views may only be touched on the main thread.
	 */
	private void teacher_scores() {
		if (Utils.isNetworkAvailable(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String scores = HttpConnection
							.executeHttpGet("user/findUserEvaluateNumber/",
									"tuid=" + teacherId, null);
					if (scores != null) {
						Message msg = Message.obtain();
						Bundle data = new Bundle();
						data.putString("scores", scores);
						msg.setData(data);
						myHandler.sendMessage(msg);
					}
				}
			}).start();
		} else {
			Toast.makeText(this, getString(R.string.net_reminder),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 用户信息
	private void teacherinfor() {
		// Same thread-then-handler pattern as teacher_scores, keyed "infor" and delivered to the
		// profile handler.
		if (Utils.isNetworkAvailable(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String infor = HttpConnection
							.executeHttpGet("user/findUserById/", "uid="
									+ teacherId, null);
					if (infor != null) {
						Message msg = Message.obtain();
						Bundle data = new Bundle();
						data.putString("infor", infor);
						msg.setData(data);
						Handler.sendMessage(msg);
					}
				}
			}).start();
		} else {
			Toast.makeText(this, getString(R.string.net_reminder),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 判断是否关注老师
	private void house() {
		// Asks whether userId has teacherId as a favourite. The reply reaches hos with what 0,
		// which selects its default branch.
		if (Utils.isNetworkAvailable(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String news = HttpConnection
							.executeHttpGet(
									"user/isCollectUser/",
									"uid=" + userId + "&cuid=" + teacherId, null);
					if (news != null) {
						Message msg = Message.obtain();
						Bundle data = new Bundle();
						data.putString("news", news);
						msg.setData(data);
						hos.sendMessage(msg);
					}
				}
			}).start();
		} else {
			Toast.makeText(this, getString(R.string.net_reminder),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 收藏老师
	private void collectUser() {
		// Posts a favourite of type 0 for this teacher and tags the reply what 1, so hos stores
		// the returned collectid.
		if (Utils.isNetworkAvailable(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String news = HttpConnection
							.executeHttpPost(
									"user/addUserCollect/",
									"userid=" + userId
											+ "&collectuser.userid="
											+ teacherId + "&collecttype=0",
									null);

					if (news != null) {
						Message msg = Message.obtain();
						msg.what = 1;
						Bundle data = new Bundle();
						data.putString("news", news);
						msg.setData(data);
						hos.sendMessage(msg);
					}
				}
			}).start();
		} else {
			Toast.makeText(this, getString(R.string.net_reminder),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 取消收藏
	private void delCollectUser() {
		// Deletes the favourite by the collectid stored from an earlier reply and tags the result
		// what 2.
		if (Utils.isNetworkAvailable(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String news = HttpConnection.executeHttpGet(
							"user/delUserCollect/", "cid=" + collectid, null);
					if (news != null) {
						Message msg = Message.obtain();
						Bundle data = new Bundle();
						data.putString("news", news);
						msg.what = 2;
						msg.setData(data);
						hos.sendMessage(msg);
					}
				}
			}).start();
		} else {
			Toast.makeText(this, getString(R.string.net_reminder),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the two favourite icons, whose listeners are set in onCreate. Each tap sends a
	 * request, and the icons change only when hos gets a successful reply.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.houseteacher:
			delCollectUser();
			break;

		case R.id.nohouseteacher:
			collectUser();
			break;
		}

	}

}
