/*
 * Shows one drawable full screen in a dialog, fitted to the screen with its aspect ratio kept, and
 * closes the dialog when the image is tapped.
 */
package com.learn.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DialogUtils {

	/**
	 * Shows the drawable enlarged in a full-screen dialog; a tap closes it.
	 */
	public static void showImageDialog(Context context, Drawable drawable) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageDrawable(drawable);
		// The dialog is final so that this listener can close it.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// MATCH_PARENT makes the whole screen the image's tap target.
		dialog.setContentView(imageView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.show();
	}
}
