/*
 * Collects image paths and shows them in a full-screen dialog holding a ViewPager, one ImageView
 * per page. Each image is loaded with the BitmapUtils from BitmapHelp. The adapter reads the list
 * itself, and each page prefixes the R.string.http base to its path when the page is created.
 */
package com.learn.common;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.learn.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.ralnotec.xuema.R;

/**
 * Collects image paths (relative to the backend address) and shows them, in the order added,
 * as swipeable pages in a full-screen dialog; a tap on an image closes it.
 */
public class DialogImageList {

	private List<String> mImageUris = new ArrayList<String>();

	public void addImageUri(String relativePath) {
		mImageUris.add(relativePath);
	}

	/**
	 * Can be called again; each call builds a new dialog over the same list, including every path
	 * added so far.
	 */
	public void showImagesDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		View layout = activity.getLayoutInflater().inflate(R.layout.dialog_images_layout, null);
		ViewPager viewPager = (ViewPager) layout.findViewById(R.id.imagesViewPager);
		final String baseUrl = activity.getString(R.string.http);
		final BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(activity);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImageUris.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes the dialog created by the enclosing showImagesDialog call.
						dialog.dismiss();
					}
				});
				container.addView(imageView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				// display loads into the view asynchronously. Because the base is prefixed here,
				// addImageUri takes paths relative to it.
				bitmapUtils.display(imageView, baseUrl + mImageUris.get(position));
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages the pager drops are removed here and built again, with the image reloaded,
				// when they come back into range.
				container.removeView((View) object);
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}
}
