/*
 * Shows the covers from CoverResId as swipeable pages and passes the index of the page on screen
 * to AssembledClassEditActivity. CoverResId.initDrawable runs before the pager is built. When the
 * editor returns RESULT_OK, this screen closes with RESULT_OK too, so its caller gets one result
 * for both steps.
 */
package com.learn.assembledclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.learn.base.BaseAgentActivity;
import com.ralnotec.xuema.R;

/**
 * Choose the cover of a group class: the seven covers are pages of cover_page; the button opens
 * AssembledClassEditActivity with the shown page as "selectIndex".
 */
public class AssembledClassNextActivity extends BaseAgentActivity {
	private static final int REQUEST_CODE = 111;
	private ViewPager coverPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assembled_class_next);
		// AssembledClassEditActivity reads the covers from CoverResId.coverList.
		CoverResId.initDrawable(this);
		coverPage = (ViewPager) findViewById(R.id.cover_page);
		coverPage.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return CoverResId.cover.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(AssembledClassNextActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setImageResource(CoverResId.getCover(position));
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.assembled_class_next_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AssembledClassNextActivity.this, AssembledClassEditActivity.class);
				// The index runs from 0 up to one less than CoverResId.cover.length, the pager's
				// count.
				intent.putExtra("selectIndex", coverPage.getCurrentItem());
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as backing out of the editor, leaves this screen open for another
		// choice.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
