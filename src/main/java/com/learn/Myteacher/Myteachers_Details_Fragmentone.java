/*
 * Shows a teacher's profile page: three star ratings with review and total counts, a text profile,
 * the first two reviews and a list of taught subjects with prices. onCreateView binds the views
 * and then starts three background GET requests keyed by teacherId. Each thread posts its raw JSON
 * response to its own Handler, which parses it and fills the views. The subject list comes from
 * outside through setTeacherSubject instead of the network. A button opens the full review list
 * for the same teacherId.
 */
package com.learn.Myteacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotec.xuema.R;
import com.learn.application_cun.Mycuncu;
import com.learn.application_cun.StringValue;
import com.learn.common.HttpConnection;
import com.learn.common.StringUtils;
import com.learn.utils.Utils;
import com.learn.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myteachers_Details_Fragmentone extends Fragment {
	private TextView people_nums, teacher_total, Teaching_experience,
			Teaching_specialty, teaching_idea, Honor, Professional_qualification;
	private Mycuncu app;
	/**
	 * Three rating bars, in order: communicate, teachAttitude and serve scores from the scores
	 * response.
	 */
	private RatingBar[] bar = new RatingBar[3];
	private float communicate1, teachAttitude1, serve1;
	/**
	 * Profile texts in order: experience, trait, teachingIdea, teacherHonor, qualification; a slot
	 * stays null when its key is absent.
	 */
	private String[] info = new String[5];
	private JSONArray mJsonArySubject;
	/**
	 * Review widgets, paired by index: even slots belong to the first review and the odd slot
	 * after each one to the second review; slots 2 and 3 are not bound here.
	 */
	private TextView[] talktext = new TextView[14];
	LinearLayout ll_talk1, ll_talk2;
	private BitmapUtils bitmapUtils;
	private ImageView head, headone;
	/**
	 * Raw strings of the two shown reviews: slots 0 to 6 hold the first review's fields and slots
	 * 7 to 13 the second's, in the same field order.
	 */
	private String[] talk = new String[14];

	private LinearLayout teacher_subject_ll;

	/**
	 * Must be set before onCreateView runs, because the three request threads build their queries
	 * from it; if it is still null, string concatenation sends the literal text "null".
	 */
	public String teacherId;
	/**
	 * Entry count of the last non-null subject array, returned by setTeacherSubject; it keeps its
	 * previous value when a null array is passed.
	 */
	private int subjectTotal;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rooView = inflater.inflate(
				R.layout.myteachers_details_fragmentone, container, false);
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());

		app = (Mycuncu) getActivity().getApplication();
		bar[0] = (RatingBar) rooView
				.findViewById(R.id.evaluation_teacher_ratingBar1);
		bar[1] = (RatingBar) rooView
				.findViewById(R.id.evaluation_teacher_ratingBar2);
		bar[2] = (RatingBar) rooView
				.findViewById(R.id.evaluation_teacher_ratingBar3);
		people_nums = (TextView) rooView.findViewById(R.id.people_nums);
		teacher_total = (TextView) rooView.findViewById(R.id.teacher_total);
		teacher_subject_ll = (LinearLayout) rooView.findViewById(R.id.teacher_subject_ll);

		teaching_idea = (TextView) rooView.findViewById(R.id.teaching_idea);
		Teaching_experience = (TextView) rooView
				.findViewById(R.id.Teaching_experience);
		Teaching_specialty = (TextView) rooView
				.findViewById(R.id.Teaching_specialty);
		ll_talk1 = (LinearLayout) rooView.findViewById(R.id.ll_talk2);
		ll_talk2 = (LinearLayout) rooView.findViewById(R.id.ll_talk3);
		// Both review rows start hidden and the talks handler reveals only as many as the response
		// contains, so an empty list leaves them hidden.
		ll_talk1.setVisibility(View.INVISIBLE);
		ll_talk2.setVisibility(View.INVISIBLE);

		Honor = (TextView) rooView.findViewById(R.id.Honor);
		Professional_qualification = (TextView) rooView
				.findViewById(R.id.Professional_qualification);
		talktext[0] = (TextView) rooView.findViewById(R.id.talk_name);
		talktext[1] = (TextView) rooView.findViewById(R.id.talk_nameone);
		head = (ImageView) rooView.findViewById(R.id.head);
		headone = (ImageView)rooView.findViewById(R.id.headone);
		talktext[4] = (TextView) rooView.findViewById(R.id.talk_communicate);
		talktext[5] = (TextView) rooView.findViewById(R.id.talk_communicateone);
		talktext[6] = (TextView) rooView.findViewById(R.id.talk_teachAttitude);
		talktext[7] = (TextView) rooView
				.findViewById(R.id.talk_teachAttitudeone);
		talktext[8] = (TextView) rooView.findViewById(R.id.talk_serve);
		talktext[9] = (TextView) rooView.findViewById(R.id.talk_serveone);
		talktext[10] = (TextView) rooView.findViewById(R.id.talk_talk);
		talktext[11] = (TextView) rooView.findViewById(R.id.talk_talkone);
		talktext[12] = (TextView) rooView.findViewById(R.id.talk_time);
		talktext[13] = (TextView) rooView.findViewById(R.id.talk_timeone);
		// The three requests run concurrently, so the scores, profile and reviews may arrive and
		// fill their views in any order.
		teacher_scores1();
		teacher_information();
		Myteachertalk();
		Button findtalk = (Button) rooView.findViewById(R.id.find_talk);
		findtalk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(getActivity(),
						Myteachers_more_talkActivity.class);
				it.putExtra("teacherId", teacherId);
				startActivity(it);
			}
		});
		
		// Replays any subject array stored before the view existed; when getActivity() was null at
		// that earlier call, no rows were added then.
		setTeacherSubject(mJsonArySubject);
		return rooView;
	}

	/**
	 * Appends one subject_item row per array entry to teacher_subject_ll and returns the entry
	 * count; each call adds rows on top of those already there.
	 */
	public int setTeacherSubject(JSONArray jsonArySubject) {
		if (jsonArySubject != null) {
			mJsonArySubject = jsonArySubject;
			subjectTotal = mJsonArySubject.length();
			// An entry missing "grade", "subject" or "price" makes the org.json getters throw, so
			// only that entry's row is skipped and the loop goes on.
			for (int i = 0; i < mJsonArySubject.length(); i++) {
				JSONObject grade;
				JSONObject subject;
				String price;
				try {
					grade = mJsonArySubject.getJSONObject(i).getJSONObject("grade");
					subject = mJsonArySubject.getJSONObject(i).getJSONObject("subject");
					price = mJsonArySubject.getJSONObject(i).getString("price");
					String gradeName = "";
					String subjectName = "";
					if (grade != null){
						gradeName = grade.getString("name");
					}
					if (subject != null){
						subjectName = subject.getString("name");
					}
					if (getActivity() != null) {
						final View view = LayoutInflater.from(getActivity()).inflate(R.layout.subject_item, null);
						TextView subjectNameText = (TextView) view.findViewById(R.id.subject_item_name);
						TextView subjectPriceText = (TextView) view.findViewById(R.id.subject_item_price);
						// Unless the subject name equals StringValue.PARTNER, the shown name is
						// the grade name followed by the subject name, each passed through
						// StringUtils.formatStr; for grade "G" and subject "S" it shows "GS".
						if (!StringValue.PARTNER.equals(subjectName))
							subjectName = StringUtils.formatStr(gradeName) + StringUtils.formatStr(subjectName);
						subjectNameText.setText(subjectName);
						// The price is prefixed with the yuan_flag string; when formatStr yields
						// an empty string, "0" is shown in place of the price.
						subjectPriceText.setText(getResources().getString(R.string.yuan_flag) + (StringUtils.formatStr(price).equals("") ? "0" : price));
						teacher_subject_ll.addView(view);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return subjectTotal;
	}

	/**
	 * Handlers created here bind to the looper of the thread that builds the fragment, so
	 * handleMessage runs there and may update views posted from the worker threads.
	 */
	private Handler myHandlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// Reads the "scores" key written by teacher_scores1; a missing key gives an empty
			// string, which makes the JSONObject constructor throw and the message is only logged.
			String myteacherscores = data.getString("scores", "");
			try {
				JSONObject jsonObject = new JSONObject(myteacherscores);
				String communicate = jsonObject.getString("communicate");
				app.setcommunicate(communicate);
				String teachAttitude = jsonObject.getString("teachAttitude");
				app.setteachAttitude(teachAttitude);
				String serve = jsonObject.getString("serve");
				app.setserve(serve);
				String evaluateTotal = jsonObject.getString("evaluateTotal");
				app.setevaluateTotal(evaluateTotal);
				people_nums.setText(evaluateTotal);
				String total = jsonObject.getString("total");
				app.settotal(total);
				teacher_total.setText(total);
				// Empty score strings become "0" before parsing, so "" shows zero stars while
				// "4.5" sets the bar to 4.5.
				if (communicate.length() == 0) {
					communicate = "0";
				}
				communicate1 = Float.parseFloat(communicate);
				bar[0].setRating(communicate1);
				if (teachAttitude.length() == 0) {
					teachAttitude = "0";
				}
				teachAttitude1 = Float.parseFloat(teachAttitude);
				bar[1].setRating(teachAttitude1);
				if (serve.length() == 0) {
					serve = "0";
				}
				serve1 = Float.parseFloat(serve);
				bar[2].setRating(serve1);
				System.out.println(total);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};
	/**
	 * Fills the profile texts from the teacher_information response; any text whose key is absent
	 * keeps its layout default.
	 */
	private Handler Handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String information = data.getString("str", "");
			try {
				JSONObject jsonObject = new JSONObject(information);
				System.out.println(information);
				// A missing key gives null, and that field stays as laid out.
				info[0] = jsonObject.optString("experience", null);
				info[1] = jsonObject.optString("trait", null);
				info[2] = jsonObject.optString("teachingIdea", null);
				info[3] = jsonObject.optString("teacherHonor", null);
				info[4] = jsonObject.optString("qualification", null);
				if (info[0] != null) {
					Teaching_experience.setText(info[0]);
				}
				if (info[1] != null) {
					Teaching_specialty.setText(info[1]);
				}
				if (info[2] != null) {
					teaching_idea.setText(info[2]);
				}
				if (info[3] != null) {
					Honor.setText(info[3]);
				}
				if (info[4] != null) {
					Professional_qualification.setText(info[4]);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};
	/**
	 * Shows at most the first two reviews of the response even though the request asks for a page
	 * of eight; further entries are parsed but ignored.
	 */
	private Handler talks = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String strin = data.getString("str", "");
			try {
				JSONArray jsonArray = new JSONArray(strin);
				// Any entry missing a required key throws, which aborts the loop, so the remaining
				// reviews are not shown.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);
					// The first review makes its row visible before its fields are set, so a
					// failure partway leaves that row with partly filled fields.
					if (i == 0) {
						ll_talk1.setVisibility(View.VISIBLE);
						talk[0] = jObject.getString("suname");
						if (talk[0] != null) {
							talktext[0].setText(talk[0]);
						}
						// The avatar value is appended to the R.string.http prefix and loaded into
						// head by BitmapUtils.
						talk[1] = jObject.getString("suavatar");
						if (talk[1] != null) {
							bitmapUtils
									.display(
											head,
											getString(R.string.http)
													+ talk[1]);
						}
						talk[2] = jObject.getString("evaluateContent");
						if (talk[2] != null) {
							talktext[10].setText(talk[2]);
						}
						talk[3] = jObject.getString("evaluateDate");
						if (talk != null) {
							talktext[12].setText(talk[3]);
						}
						talk[4] = jObject.getString("communicate");
						if (talk[4] != null) {
							talktext[4].setText(talk[4]);
						}
						talk[5] = jObject.getString("teachAttitude");
						if (talk != null) {
							talktext[6].setText(talk[5]);
						}
						talk[6] = jObject.getString("serve");
						if (talk[6] != null) {
							talktext[8].setText(talk[6]);
						}
					}
					// The second review fills the odd widget slots and the headone image,
					// mirroring the first review.
					if (i == 1) {
						ll_talk2.setVisibility(View.VISIBLE);
						talk[7] = jObject.getString("suname");
						if (talk != null) {
							talktext[1].setText(talk[7]);
						}
						talk[8] = jObject.getString("suavatar");
						if (talk[8] != null) {
							bitmapUtils
									.display(
											headone,
											getString(R.string.http)
													+ talk[8]);
						}
						talk[9] = jObject.getString("evaluateContent");
						if (talk[9] != null) {
							talktext[11].setText(talk[9]);
						}
						talk[10] = jObject.getString("evaluateDate");
						if (talk[10] != null) {
							talktext[13].setText(talk[10]);
						}
						talk[11] = jObject.getString("communicate");
						if (talk[11] != null) {
							talktext[5].setText(talk[11]);
						}
						talk[12] = jObject.getString("teachAttitude");
						if (talk[12] != null) {
							talktext[7].setText(talk[12]);
						}
						talk[13] = jObject.getString("serve");
						if (talk[13] != null) {
							talktext[9].setText(talk[13]);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	// 评分计数
	private void teacher_scores1() {
		// Each of the three loaders checks connectivity first; without a network it shows a toast
		// and never starts a thread, so that section keeps its layout defaults.
		if (Utils.isNetworkAvailable(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String scores = HttpConnection.executeHttpGet(
							"user/findUserEvaluateNumber/", "tuid=" + teacherId, null);
					// A null response sends no message, so the handler never runs and the views
					// keep their defaults.
					if (scores != null) {
						Message msg = Message.obtain();
						Bundle data = new Bundle();
						data.putString("scores", scores);
						msg.setData(data);
						myHandlers.sendMessage(msg);
					}
				}
			}).start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
		}
	}

	// 教师详细资料
	private void teacher_information() {
		if (Utils.isNetworkAvailable(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String str = HttpConnection.executeHttpGet(
							"user/findUserById/", "uid=" + teacherId, null);
					if (str != null) {
						Message msg = Message.obtain();
						Bundle data = new Bundle();
						data.putString("str", str);
						msg.setData(data);
						Handlers.sendMessage(msg);
					}
				}
			}).start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
		}
	}

	// 留言
	private void Myteachertalk() {
		if (Utils.isNetworkAvailable(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Requests the first page of eight reviews for this teacher; the response is
					// expected to be a JSON array.
					final String str = HttpConnection.executeHttpGet(
							"user/findUserEvaluateByPage/", "tuid=" + teacherId
							+ "&page=1&pageSize=8", null);
					if (str != null) {
						Message msg = Message.obtain();
						System.out.println(str);
						Bundle data = new Bundle();
						data.putString("str", str);
						msg.setData(data);
						talks.sendMessage(msg);
					}
				}
			}).start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.net_reminder), Toast.LENGTH_SHORT).show();
		}
	}
}
