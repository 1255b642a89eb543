/*
 * Shows one teacher's profile. onCreateView binds the text fields, hides fifteen image slots,
 * wires two arrow buttons that scroll the gallery, and then starts the fetch. A background thread
 * requests the profile for teacherId and posts the raw response to the Handler in a Message Bundle
 * under "infor". The Handler parses the JSON, fills the text views, loads up to fifteen images
 * through BitmapUtils and shows only as many slots as there are images. teacherId must be set
 * before the view is created, because the request is sent then.
 */
package com.learn.Myteacher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotec.xuema.R;
import com.learn.application_cun.Mycuncu;
import com.learn.common.DialogUtils;
import com.learn.common.HttpConnection;
import com.learn.utils.Utils;
import com.learn.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myteachers_Datails_Fragmenttwo extends Fragment {
	/**
	 * Sent as the uid query parameter, so it must be assigned before onCreateView runs.
	 */
	public String teacherId;

	private String imgurl;
	/**
	 * Holds the parsed profile strings; only indices 0 to 8 are written.
	 */
	private String[] teacherinfo = new String[13];
	private BitmapUtils bitmapUtils;
	private Mycuncu app;

	private HorizontalScrollView horizontalScrollView;
	private ImageView imageButton_nextone, imageButton_previousone;
	/**
	 * Only the first nine slots are bound, and they hold name, years, specialty, teachingplace,
	 * units, constellation, userid, sex and degrees, in that order.
	 */
	private TextView[] info = new TextView[13]; // 老師信息

	private TextView nationality, experience;

	/**
	 * Gallery scroll offset in pixels. Only the arrow buttons change it, so each arrow press
	 * starts from the last arrow-set position.
	 */
	private int sliding = 0;

	private ImageView[] img = new ImageView[15];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rooView = inflater.inflate(
				R.layout.myteachers_details_fragmenttwo, container, false);

		app = (Mycuncu) getActivity().getApplication();

		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());

		horizontalScrollView = (HorizontalScrollView) rooView
				.findViewById(R.id.gallery);
		imageButton_nextone = (ImageView) rooView
				.findViewById(R.id.imageButton_nextone);
		imageButton_previousone = (ImageView) rooView
				.findViewById(R.id.imageButton_previousone);
		/*********************************** 获取控件id **********************************************/

		info[0] = (TextView) rooView.findViewById(R.id.name);
		info[1] = (TextView) rooView.findViewById(R.id.years);
		info[2] = (TextView) rooView.findViewById(R.id.specialty);
		info[3] = (TextView) rooView.findViewById(R.id.teachingplace);
		info[4] = (TextView) rooView.findViewById(R.id.units);
		info[5] = (TextView) rooView.findViewById(R.id.constellation);
		info[6] = (TextView) rooView.findViewById(R.id.userid);
		info[7] = (TextView) rooView.findViewById(R.id.sex);
		info[8] = (TextView) rooView.findViewById(R.id.degrees);
		nationality = (TextView) rooView.findViewById(R.id.nationality);
		experience = (TextView) rooView.findViewById(R.id.experience);

		img[0] = (ImageView) rooView.findViewById(R.id.img_head1);
		img[1] = (ImageView) rooView.findViewById(R.id.img_head2);
		img[2] = (ImageView) rooView.findViewById(R.id.img_head3);
		img[3] = (ImageView) rooView.findViewById(R.id.img_head4);
		img[4] = (ImageView) rooView.findViewById(R.id.img_head5);
		img[5] = (ImageView) rooView.findViewById(R.id.img_head6);
		img[6] = (ImageView) rooView.findViewById(R.id.img_head7);
		img[7] = (ImageView) rooView.findViewById(R.id.img_head8);
		img[8] = (ImageView) rooView.findViewById(R.id.img_head9);
		img[9] = (ImageView) rooView.findViewById(R.id.img_head10);
		img[10] = (ImageView) rooView.findViewById(R.id.img_head11);
		img[11] = (ImageView) rooView.findViewById(R.id.img_head12);
		img[12] = (ImageView) rooView.findViewById(R.id.img_head13);
		img[13] = (ImageView) rooView.findViewById(R.id.img_head14);
		img[14] = (ImageView) rooView.findViewById(R.id.img_head15);

		// Every slot starts GONE until the Handler knows how many images came back. Clicking a
		// slot opens a dialog with its current drawable.
		for (ImageView i : img) {
			i.setVisibility(View.GONE);
			i.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ImageView iv = (ImageView) arg0;
					DialogUtils.showImageDialog(getActivity(),
							iv.getDrawable());
				}
			});
		}

		imageButton_previousone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Steps back only when a full 135-pixel step remains, so the offset never goes
				// below zero; for example 135 becomes 0, and a further press at 0 does nothing.
				if (sliding >= 135) {
					horizontalScrollView.scrollTo(sliding -= 135, 0);
				}
			}
		});
		imageButton_nextone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Steps forward while the offset is at most 1485, so the largest offset is 1620,
				// which is twelve presses from 0.
				if (sliding <= 1485) {
					horizontalScrollView.scrollTo(sliding += 135, 0);
				}
			}
		});
		// Runs after every view is bound, since the Handler writes into these fields.
		teacherinformation();
		return rooView;
	}

	/**
	 * Bound to the Looper of the thread that constructs the fragment, so the view updates in
	 * handleMessage run on that thread.
	 */
	private Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A missing key yields an empty string, which JSONObject rejects with a JSONException;
			// that exception is caught below and leaves the views unchanged.
			String information = msg.getData().getString("infor", "");
			try {
				JSONObject jObject = new JSONObject(information);
				// getString throws if the key is absent, which skips every field and image after
				// it.
				teacherinfo[0] = jObject.getString("seniority");
				if (teacherinfo[0] != null) {
					info[1].setText(teacherinfo[0]);
				}
				// isNull covers both an absent key and a JSON null, so the view keeps its previous
				// text in either case.
				if (!jObject.isNull("nationality")) {
					nationality.setText(jObject.getString("nationality"));
				}
				
				if(!jObject.isNull("experience")){
					experience.setText(jObject.getString("experience"));
				}
						
				teacherinfo[1] = jObject.getString("uname");
				if (teacherinfo[1] != null) {
					info[0].setText(teacherinfo[1]);
				}
				teacherinfo[2] = jObject.getString("specialty");
				if (teacherinfo[2] != null) {
					info[2].setText(teacherinfo[2]);
				}
				// units goes to info[4] and teachingplace to info[3], matching the order in which
				// the views were bound.
				teacherinfo[3] = jObject.getString("units");
				if (teacherinfo[3] != null) {
					info[4].setText(teacherinfo[3]);
				}
				teacherinfo[4] = jObject.getString("teachingplace");
				if (teacherinfo[4] != null) {
					info[3].setText(teacherinfo[4]);
				}
				teacherinfo[5] = jObject.getString("constellation");
				if (teacherinfo[5] != null) {
					info[5].setText(teacherinfo[5]);
				}
				teacherinfo[6] = jObject.getString("userid");
				if (teacherinfo[6] != null) {
					info[6].setText(teacherinfo[6]);
				}
				teacherinfo[7] = jObject.getString("sex");
				if (teacherinfo[7] != null) {
					info[7].setText(teacherinfo[7]);
				}
				teacherinfo[8] = jObject.getString("degrees");
				if (teacherinfo[8] != null) {
					info[8].setText(teacherinfo[8]);
				}

				// 获取image图片地址，并使用BitmapUtils显示图片

				JSONArray userimgs = jObject.getJSONArray("userimgs");
				System.out.println("老师图片" + userimgs);
				if (userimgs != null) {
					// Bounded by both lengths, so images beyond the fifteenth are ignored. Each
					// URL is the R.string.http prefix plus the relative imgurl, and the relative
					// value is also stored as the tag.
					for (int i = 0; i < userimgs.length() && i < img.length; i++) {
						JSONObject userimg = userimgs.getJSONObject(i);
						imgurl = userimg.getString("imgurl");
						if (imgurl != null) {
							bitmapUtils.display(img[i],
									getString(R.string.http) + imgurl);
							img[i].setTag(imgurl);
						}
					}
					// With 3 images, img[0] to img[2] become VISIBLE and img[3] to img[14] become
					// GONE; with more than 15, every slot is shown.
					for (int i = 0; i < img.length; i++) {
						if (i >= userimgs.length()) {
							img[i].setVisibility(View.GONE);
						} else {
							img[i].setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private void teacherinformation() {
		// Without a network, only a toast is shown and the fields stay empty.
		if (Utils.isNetworkAvailable(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String infor = HttpConnection.executeHttpGet(
							"user/findUserById/", "uid=" + teacherId, null);
					// A null response sends no message, so the views keep their initial state.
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
			Toast.makeText(getActivity(), this.getString(R.string.net_reminder),
					Toast.LENGTH_SHORT).show();
		}
	}
}
