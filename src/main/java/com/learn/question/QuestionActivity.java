/*
 * Runs the screen where a student picks a subject, types a question, optionally attaches a camera
 * photo, chooses a credit reward and posts it. onCreate reads the user id and cached credit from
 * the application object and builds the views. It then starts two background requests, one for the
 * subject list and one for the credit total. Their replies come back on the main thread through
 * two Handlers: handle takes subject lists (what 1) and submission results (what 2), and handlerr
 * takes the credit total. Click handlers, those Handlers and commit share the inr array, credit,
 * subject and question_img.
 */
package com.learn.question;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import camera.activity.CameraActivity;

import com.ralnotec.xuema.R;
import com.learn.XListView.XListView;
import com.learn.application_cun.Mycuncu;
import com.learn.application_cun.StringValue;
import com.learn.base.BaseAgentActivity;
import com.learn.common.BitmapUtil;
import com.learn.common.FileUtil;
import com.learn.common.HttpConnection;
import com.learn.dialog.AffirmDialog;
import com.learn.utils.Utils;
import com.learn.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//向老师提问界面
public class QuestionActivity extends BaseAgentActivity implements
	XListView.IXListViewListener {

	TextView my_tiwen_Chinese;
	ProblemAdapter listItemAdapter;
	/**
	 * Base64 text of the photo's bytes, set in onActivityResult; while null, commit sends an empty
	 * base64 field.
	 */
	private String question_img;
	private Mycuncu app;

	// 科目的名字
	String Chinese;
	private String usrId;
	private RelativeLayout screening_drawer;
	private RelativeLayout btn;
	private DrawerLayout drawerLayout;

	private ImageButton draw_back_btn;

	private ImageView creme_question;

	private BitmapUtils bitmapUtils;
	private LinearLayout subjectnameLyt;

	/**
	 * Slots hold, in order, the submit date, the question text, the subject name and the reward
	 * label; commit fills slots 0 and 2 on its worker thread just before posting.
	 */
	private String[] inr = new String[4];
	/**
	 * Stays empty until a drawer item is clicked, and the submit button refuses an empty value.
	 */
	private String subject = "";

	private RadioButton img1;

	private RadioButton img2;

	private RadioButton img3;

	private RadioButton img4;

	/**
	 * One map per subject under the key "subject"; ProblemAdapter draws it, and the item click
	 * handler maps list position p to entry p - 1.
	 */
	ArrayList<HashMap<String, Object>> subjectlist = new ArrayList<HashMap<String, Object>>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question_layout);

		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		app = (Mycuncu) getApplication();
		usrId = app.getValue();
		// The cached credit string must parse as a float, for example "120.0" as written back by
		// handlerr.
		credit = Float.valueOf(app.getxueFen());

		// The reward sent defaults to "0" until a reward button is checked or clicked, matching
		// img1 being checked in initView.
		inr[3] = "0";

		initView();
		// Both requests run in parallel; the next line first applies the cached credit, and
		// handlerr repeats it with the server's value when that arrives.
		search();
		HuoQuXuefen();
		updateCreditView((int) credit);
	}

	/**
	 * Enables the button when credit reaches its Integer tag and reports whether it did; credit 60
	 * against img3's tag 100 disables it and returns false. The tags must be set by initView
	 * before this runs.
	 */
	private boolean setCreditEnabled(RadioButton imgView, int credit) {
		boolean isSetScore = true;
		Integer score = (Integer) imgView.getTag();
		if (credit >= score) {
			imgView.setEnabled(true);
		} else {
			imgView.setEnabled(false);
			isSetScore = false;
		}
		return isSetScore;
	}

	/**
	 * Checks the highest button whose threshold is at most credit, and takes its reward, leaving
	 * enabled states unchanged. With 50, img4 (150) and img3 (100) are skipped and img2 is checked.
	 */
	private void setCreditView(int credit) {
		boolean isSetScore = false;
		Integer score = (Integer) img4.getTag();
		if (credit >= score && !isSetScore) {
			isSetScore = true;
			img4.setChecked(true);
			inr[3] = img4.getText().toString();
		}
		score = (Integer) img3.getTag();
		if (credit >= score && !isSetScore) {
			isSetScore = true;
			img3.setChecked(true);
			inr[3] = img3.getText().toString();
		}
		score = (Integer) img2.getTag();
		if (credit >= score && !isSetScore) {
			isSetScore = true;
			img2.setChecked(true);
			inr[3] = img2.getText().toString();
		}
		score = (Integer) img1.getTag();
		if (credit >= score && !isSetScore) {
			img1.setChecked(true);
			inr[3] = img1.getText().toString();
		}
	}

	/**
	 * Walks from img4 down to img1, enables every affordable button and checks only the first one
	 * found. With credit 120, img4 is disabled, img3 is checked, and img2 and img1 stay enabled
	 * and unchecked. setChecked does not fire the click listeners, so inr[3] is set here as well.
	 */
	private void updateCreditView(int credit) {
		boolean isSetScore = false;
		if (setCreditEnabled(img4, credit) && !isSetScore) {
			isSetScore = true;
			img4.setChecked(true);
			inr[3] = img4.getText().toString();
		}
		if (setCreditEnabled(img3, credit) && !isSetScore) {
			isSetScore = true;
			img3.setChecked(true);
			inr[3] = img3.getText().toString();
		}
		if (setCreditEnabled(img2, credit) && !isSetScore) {
			isSetScore = true;
			img2.setChecked(true);
			inr[3] = img2.getText().toString();
		}
		// Since img1's threshold is 0, it is checked whenever nothing higher matched; a negative
		// credit disables all four and leaves inr[3] as it was.
		if (setCreditEnabled(img1, credit) && !isSetScore) {
			img1.setChecked(true);
			inr[3] = img1.getText().toString();
		}
	}

	private XListView mDrawerList;
	private TextView name;

	private Handler mHandler;

	/**
	 * 界面初始化
	 */
	private void initView() {
		mDrawerList = (XListView) findViewById(R.id.stu_question_subject_listview);

		listItemAdapter = new ProblemAdapter();
		ImageButton back_btn = (ImageButton) findViewById(R.id.stu_object_back);// 返回按钮

		btn = (RelativeLayout) findViewById(R.id.stu_object_layout);
		img1 = (RadioButton) findViewById(R.id.stu_question_credits1);
		img2 = (RadioButton) findViewById(R.id.stu_question_credits2);
		img3 = (RadioButton) findViewById(R.id.stu_question_credits3);
		img4 = (RadioButton) findViewById(R.id.stu_question_credits4);
		// The tags below are the credit thresholds that setCreditEnabled and setCreditView compare
		// against.
		img1.setChecked(true);
		img1.setTag(0);
		img2.setTag(50);
		img3.setTag(100);
		img4.setTag(150);
		
		question = (EditText) findViewById(R.id.my_questions);
		commit_btn = (Button) findViewById(R.id.commit_questions);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mDrawerList.setAdapter(listItemAdapter);

		// Pulling to load more makes onLoadMore fetch the subject list again.
		mDrawerList.setPullLoadEnable(true);
		// 设置监听器
		mDrawerList.setXListViewListener(this);
		mHandler = new Handler();

		name = (TextView) findViewById(R.id.stu_question_text);

		name.setText("全部");
		// 抽屉标题

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);// 得到DrawerLayout
		// 抽屉
		screening_drawer = (RelativeLayout) findViewById(R.id.left_drawer);
		draw_back_btn = (ImageButton) findViewById(R.id.screening_child_select_left_btn);

		subjectnameLyt = (LinearLayout) findViewById(R.id.subjectnameLyt);

		subjectnameLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(screening_drawer);
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(screening_drawer);
			}
		});

		// 向左关闭抽屉
		draw_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(screening_drawer);
			}
		});
		// 老师科目列表监听,选中的值
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Shifts the clicked position down by one, so position 1 selects subjectlist entry
				// 0 and highlights that row in getView.
				listItemAdapter.selectIndex = position - 1;
				listItemAdapter.getView(position - 1, null, null);

				listItemAdapter.notifyDataSetChanged();

				// This subject is what commit sends and what the submit check tests.
				subject = subjectlist.get(position - 1).get("subject").toString();
				name.setText(subject);
				drawerLayout.closeDrawer(screening_drawer);

			}
		});

		// Each reward button stores its own label as the reward; handle later subtracts
		// Float.valueOf of that label from credit, so labels must be numeric.
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inr[3] = img1.getText().toString();
			}
		});
		img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inr[3] = img2.getText().toString();
			}
		});
		img3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inr[3] = img3.getText().toString();
			}
		});
		img4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inr[3] = img4.getText().toString();
			}
		});

		// 提交按钮监听
		commit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// PARTNER is also dropped when the list is loaded, so it can only be the subject
				// here if it is set some other way.
				if (subject == null || subject.length() == 0
						|| StringValue.PARTNER.equals(subject)) {
					Toast.makeText(QuestionActivity.this,
							getString(R.string.select_subject),
							Toast.LENGTH_SHORT).show();
				} else {
					// The text is stored before the emptiness check so that commit sends what was
					// typed.
					inr[1] = question.getText().toString();
					if (question.getText().toString().length() == 0) {
						Toast.makeText(QuestionActivity.this, "请输入问题内容!",
								Toast.LENGTH_SHORT).show();
					} else {
						// When img1 is chosen while the user holds at least 50 credits, a dialog
						// offers a reward. The command "悬赏学分" calls setCreditView(50), which
						// checks img2, and returns to the form without sending. Any other command
						// re-reads the text and submits with the current reward.
						if (img1.isChecked() && credit >= 50) {
							AffirmDialog dialog = new AffirmDialog(
									QuestionActivity.this,
									new AffirmDialog.AffirmDialogListener() {
										@Override
										public void onClick(String cmd) {
											if ("悬赏学分".equals(cmd)) {
												setCreditView(50);
											} else {
												inr[1] = question.getText()
														.toString();
												if (question.getText()
														.toString().length() == 0) {
													Toast.makeText(
															QuestionActivity.this,
															"请输入问题内容!",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													commit();
												}
											}
										}
									});
							dialog.title = "提示";
							dialog.buttonCancelText = "继续提交";
							dialog.buttonOkText = "悬赏学分";
							dialog.text = "悬赏学分为0，悬赏学分可以激励老师回答问题.";
							dialog.show();
						} else {
							commit();
						}
					}
				}
			}
		});

		creme_question = (ImageView) findViewById(R.id.creme_question);
		creme_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuestionActivity.this,
						CameraActivity.class);
				// Request code 1 is the case onActivityResult handles.
				startActivityForResult(intent, 1);
			}
		});

	}

	/**
	 * 查找
	 */
	public void search() {
		if (Utils.isNetworkAvailable(QuestionActivity.this)) {
			// handle dismisses this dialog when the reply arrives.
			mLoadingDialog.show(QuestionActivity.this,
					getString(R.string.sending_tip));
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A null reply reaches handle as "", because getString with a default also
					// replaces a stored null. JSONArray("") then throws, and the error toast is
					// shown.
					String str = HttpConnection.executeHttpGet(
							"gradeSubject/findSubjectAll", "", null);
					Message msg = Message.obtain(handle, 1);
					Bundle data = new Bundle();
					data.putString("str", str);
					msg.setData(data);
					handle.sendMessage(msg);
				}
			}).start();
		} else {
			Toast.makeText(QuestionActivity.this,
					getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
		}
	}

	//获取学分
	private void HuoQuXuefen() {
		if (Utils.isNetworkAvailable(QuestionActivity.this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String str = HttpConnection.executeHttpGet(
							"credit/findCreditTotal/", "uid=" + usrId, null);
					// Without a reply nothing is posted, and the view keeps showing the cached
					// credit.
					if (str != null) {
						// handlerr ignores what, so a plain message is enough.
						Message msg = Message.obtain();
						Bundle data = new Bundle();
						data.putString("str", str);
						msg.setData(data);
						handlerr.sendMessage(msg);
					}
				}
			}).start();
		} else {
			Toast.makeText(getBaseContext(), getString(R.string.net_reminder),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取当前用户学分信息
	 */
	float credit = 0;
	private Handler handlerr = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String Temp = msg.getData().getString("str", "");
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(Temp);
				// Stores the total as a float string such as "120.0" for later screens; the
				// buttons are updated with the truncated int.
				credit = (float) jsonObject.getDouble("creditTotal");
				// 记录积分
				app.setxueFen(credit + "");
				updateCreditView((int) credit);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 *
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 传过来的值 imgPath 本地图片存放路径
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String imgPath = null;
		// data is null when the camera returns nothing, and then the previous photo and preview
		// stay.
		if (data != null) {
			imgPath = data.getStringExtra("imgPath");
		}
		switch (requestCode) {// 判断是哪一个在取图片
		case 1:
			if (imgPath != null) {
				// The full file bytes are what get uploaded; the scaled bitmap is only the
				// on-screen preview.
				byte[] bit = FileUtil.getByte(imgPath);// 读取图片字节
				Bitmap bitmap = BitmapUtil.convertToBitmap(imgPath, 80, 110);
				// 对图片存在判断
				if (bitmap != null) {
					creme_question.setImageBitmap(bitmap);
				}
				question_img = Base64.encodeToString(bit, Base64.DEFAULT);
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private Button commit_btn;
	private EditText question;

	/**
	 * 处理科目列表和提交问题的结果
	 */
	private Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including submission results, which never showed the dialog.
			mLoadingDialog.dismiss();
			if (msg.what == 1) {
				String temp = msg.getData().getString("str", "");
				if (temp != null) {
					try {
						JSONArray jsonArray = new JSONArray(temp);
						// An empty array keeps the current list, yet still returns below without a
						// toast.
						if (jsonArray.length() > 0) {
							// A reload lists the subjects once, not after the ones shown.
							subjectlist.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jObject = jsonArray.getJSONObject(i);
								String subject = jObject.getString("name");
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("subject", subject);
								if (!StringValue.PARTNER.equals(subject)) {
									subjectlist.add(map);
								}
							}
							listItemAdapter.notifyDataSetChanged();
						}
						// Any parsed array ends here, so the error toast is only for failed or
						// unparsable replies.
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			if (msg.what == 2) {
				String quest = msg.getData().getString("question", "");
				if (quest != null) {
					try {
						JSONObject jsonObject = new JSONObject(quest);
						String errcode = jsonObject.getString("errcode");
						String errmsg = jsonObject.getString("errmsg");
						System.out.println(errcode + errmsg);
						// Any errcode containing the character 1 counts as success. The reward is
						// then subtracted from credit, and the result is cached as an integer
						// string before the screen closes.
						if (errcode.contains("1")) {
							Toast.makeText(QuestionActivity.this, "您的提问已经提交",
									Toast.LENGTH_SHORT).show();
							credit -= Float.valueOf(inr[3]);
							app.setxueFen(((int) credit) + "");
							finish();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Reached for an unparsable subject reply, an unparsable submit reply, or an errcode
			// without a 1.
			Toast.makeText(QuestionActivity.this.getBaseContext(),
					getString(R.string.net_reminder), Toast.LENGTH_SHORT)
					.show();
		};
	};

	/**
	 * 异步提交问题
	 */
	private void commit() {
		if (Utils.isNetworkAvailable(QuestionActivity.this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Subject and date are read at send time, so a change of subject after the
					// click but before this runs is what gets sent.
					inr[2] = subject;
					Date now = new Date(System.currentTimeMillis());
					SimpleDateFormat matter = new SimpleDateFormat(
							"yyyy-MM-dd  HH:mm");
					// The pattern puts two spaces between date and time, and the value goes into
					// the body unencoded.
					inr[0] = matter.format(now);
					// The body is a hand-built form string in which only the question text goes
					// through Utils.encode. The photo's '+' characters become %2B so that form
					// decoding does not turn them into spaces.
					String questiong = HttpConnection.executeHttpPost(
							"question/addQuestion/",
							"user.userid="
									+ usrId
									+ "&questions="
									+ Utils.encode(inr[1])
									+ "&subjectName="
									+ inr[2]
									+ "&questionDate="
									+ inr[0]
									+ "&reward="
									+ inr[3]
									+ "&base64="
									+ (question_img == null ? ""
											: question_img.replaceAll("\\+", "%2B")),
							null);// 将加号转义为%2B

					// A null reply becomes "" in handle, fails to parse, and shows the error
					// toast.
					Message msg = Message.obtain(handle, 2);
					Bundle data = new Bundle();
					data.putString("question", questiong);
					msg.setData(data);
					handle.sendMessage(msg);
				}
			}).start();
		} else {
			Toast.makeText(QuestionActivity.this,
					getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
		}

	}

	/***
	 * 展示适配器
	 * 
	 */
	class ProblemAdapter extends BaseAdapter {
		/**
		 * -1 highlights no row until the item click handler sets an index.
		 */
		private int selectIndex = -1;

		@Override
		public int getCount() {
			return subjectlist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the subject map; no caller here uses it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View rooView, ViewGroup arg2) {
			if (rooView == null) {
				rooView = getLayoutInflater().inflate(
						R.layout.qiestion_subject, null);
			}
			TextView name = (TextView) rooView
					.findViewById(R.id.stu_question_subject_name);
			ImageView img = (ImageView) rooView
					.findViewById(R.id.stu_question_subject_choice);
			if (subject != null) {
				name.setText(subjectlist.get(position).get("subject").toString());
			}
			// The selected row shows the check image and orange text; every other row hides the
			// image and uses black.
			if (selectIndex == position) {
				img.setVisibility(View.VISIBLE);
				name.setTextColor(Color.parseColor("#FF9645"));
			} else {
				img.setVisibility(View.GONE);
				name.setTextColor(Color.parseColor("#000000"));
			}

			return rooView;
		}
	}

	/**
	 * 刷新
	 */
	private void onLoad() {
		// Stops both the refresh and load-more indicators, and replaces the refresh time text with
		// a single space.
		mDrawerList.stopRefresh();
		mDrawerList.stopLoadMore();
		mDrawerList.setRefreshTime(" ");
	}

	/**
	 * Pull-to-refresh starts no reload here; only load-more fetches the subjects again.
	 */
	@Override
	public void onRefresh() {
	}

	// 加载更多,加载条目
	@Override
	public void onLoadMore() {
		// After a 2-second delay, search() lists the returned subjects again, and onLoad stops the
		// refresh and load-more indicators.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// search only starts the request, so onLoad stops the indicators right away
				// instead of after the reply arrives.
				search();
				onLoad();
			}
		}, 2000);
	}

}
