/*
 * Shows recommended teachers as swipeable pages with a "current/total" counter. onCreateView
 * inserts the layout into the base frame and requests the teacher list through HttpInterfaceUtils,
 * whose reply reaches handler with what 1. The handler parses the JSON array, builds one page per
 * teacher into mPagerList, and only then installs the adapter and page listener. Both the adapter
 * and the listener read the shared mPagerList and length.
 */
package com.learn.home.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralnotec.xuema.R;
import com.learn.Myteacher.Myteachers_detailsActivity;
import com.learn.base.BaseFragment;
import com.learn.utils.HttpInterfaceUtils;
import com.learn.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学吗
 * 
 */
public class LearnFragment extends BaseFragment {

	/*************************Data************************/
	// 存放页面的View集合
	private ArrayList<View> mPagerList;

	private BitmapUtils bitmapUtils;

	/**
	 * Pager whose pages are the views held in mPagerList.
	 */
	private ViewPager LearnTeacherPage;
	// 页码
	private TextView mCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.teachers_fragment_layout);
		/******************初始化控件****************/
		LearnTeacherPage = (ViewPager) view.findViewById(R.id.learn_teacher_page);
		mCount = (TextView) view.findViewById(R.id.learn_show_teacher_count);
		setTitleText("学 吗");
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		startMove();
		/******************存放页面的View集合初始化****************/
		mPagerList = new ArrayList<View>();
		learnRecommendTeacher();
		return view;
	}

	/**
	 * Appends two static pages showing cover images. Pages added here are counted by the adapter
	 * but not by length.
	 */
	protected void initeViews(View arg0) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.learn_recommend_teacher_layout, null);
		/******************初始化控件****************/
		ImageView learn_show_teacher_img = (ImageView) view
				.findViewById(R.id.learn_show_teacher_img);

		/******************添加图片进入Page****************/
		learn_show_teacher_img.setImageResource(R.drawable.cover_1);
		mPagerList.add(view);

		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.learn_recommend_teacher_layout, null);
		/******************初始化控件****************/
		learn_show_teacher_img = (ImageView) view
				.findViewById(R.id.learn_show_teacher_img);

		/******************添加图片进入Page****************/
		learn_show_teacher_img.setImageResource(R.drawable.cover_2);
		mPagerList.add(view);
	}

	public void learnRecommendTeacher() {
		// The 1 here is the message what that handler switches on; the handler reads the body
		// under "result".
		HttpInterfaceUtils.executeHttpGet(getActivity(),
				"user/learnRecommendTeacher", "", handler, 1);
	}

	private void startMove() {
	}

	/**
	 * Number of teachers in the last response, used as the counter's denominator.
	 */
	private int length;
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String str = msg.getData().getString("result", "");
				try {
					JSONArray jArray = new JSONArray(str);
					length = jArray.length();
					// The counter starts on the first page, e.g. 4 teachers gives "1/4".
					mCount.setText("1/"+length);
					setViewPageInfo(jArray);
					// The adapter is set only after the pages are built, so getCount sees the full
					// list.
					LearnTeacherPage.setAdapter(new GuidePageAdapter());
					LearnTeacherPage.setOnPageChangeListener(new GuidePageChangeListener());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Inflates one page per entry with name, description, rating, latest evaluation, avatar and a
	 * "want to learn" button. A missing field throws into the outer catch, which stops the loop;
	 * pages already built are kept.
	 */
	public void setViewPageInfo(JSONArray jArray) {
		try {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.learn_recommend_teacher_layout, null);
				// 老师名字
				TextView name = (TextView) view
						.findViewById(R.id.learn_show_teacher_name);
				name.setText(jObject.getString("uname"));
				// 老师推荐语
				TextView selfdescription = (TextView) view
						.findViewById(R.id.learn_show_teacher_recommend);
				selfdescription.setText(jObject.getString("selfdescription"));
				// 评价星级的显示
				RatingBar evaluation = (RatingBar) view
						.findViewById(R.id.learn_show_teacher_evaluation);
				// A rating that is missing or not a number falls back to 0 stars.
				try {
					evaluation.setRating(Float.parseFloat(jObject
							.getString("compositeEvaluate")));
				} catch (Exception e) {
					e.printStackTrace();
					evaluation.setRating(0);
				}
				// 老师头像
				ImageView img = (ImageView) view
						.findViewById(R.id.learn_show_teacher_img);
				// 显示评价的信息
				TextView learning = (TextView) view
						.findViewById(R.id.learn_show_teacher_learning);
				// 评价信息
				String newEvaluateInfo = jObject.getString("newEvaluateInfo");
				// A JSON null is read as the text "null", so that value is treated as empty too
				// and the placeholder is shown.
				if (newEvaluateInfo != null && newEvaluateInfo.length() != 0
						&& !"null".equals(newEvaluateInfo)) {
					learning.setText(newEvaluateInfo);
				} else {
					learning.setText("还没有评价信息");
				}
				String avatar = jObject.getString("avatar");
				bitmapUtils.display(img, getString(R.string.http)+avatar);
				// 我要学习
				Button wantedLreanBtn = (Button) view
						.findViewById(R.id.learn_show_teacher_wanted);
				// The userid is stored on the button's tag and read back in onClick, so the
				// listener needs no captured variable.
				wantedLreanBtn.setTag(jObject.getString("userid"));
				wantedLreanBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String userid=(String)arg0.getTag();
						Intent it=new Intent(getActivity(),Myteachers_detailsActivity.class);
						it.putExtra("teacherId", userid);
						getActivity().startActivity(it);
						
					}
				});
				mPagerList.add(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View arg0) {

	}

	/**
	 * ViewPaer的适配器
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			// One page per view in mPagerList.
			return mPagerList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mPagerList.get(position));

			// The view itself is returned as the page key, which is why isViewFromObject compares
			// by identity.
			return mPagerList.get(position);
		};

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPagerList.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			super.restoreState(state, loader);
		}

		@Override
		public Parcelable saveState() {
			return super.saveState();
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			System.out.println("-------position---------"+position);
			// position is zero-based, e.g. position 2 of 4 shows "3/4".
			mCount.setText((position+1)+"/"+length);
		}
	}
}
