/*
 * Cycles a fixed set of solid-colour 8x8 bitmaps through one ImageView and lights the matching dot
 * white. A Runnable on the view's Handler moves mIndex to the next image and reposts itself every
 * INTERVAL ms, starting from the constructor. destoryBitmaps removes the Runnable before
 * recycling, so no later tick shows a recycled bitmap.
 */
package com.learn.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralnotec.xuema.R;

/**
 * Home page banner: shows its built-in banner images one after another, switching every few seconds.
 */
public class BannerView extends FrameLayout {

    private static final int[] COLORS = { 0xFF3F9FE0, 0xFFF39C12 };
    private static final long INTERVAL = 3000;

    private ImageView mImage;
    private View[] mDots;
    private Bitmap[] mBitmaps;
    private int mIndex;
    private Handler mHandler = new Handler();

    private Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with two images, index 1 goes back to 0.
            show((mIndex + 1) % mBitmaps.length);
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.banner_layout, this, true);
        mImage = (ImageView) findViewById(R.id.news_viewPager);
        // Two dots for the two COLORS entries; show uses the same index for both arrays.
        mDots = new View[] { findViewById(R.id.v_dot1), findViewById(R.id.v_dot2) };
        mBitmaps = new Bitmap[COLORS.length];
        for (int i = 0; i < COLORS.length; i++) {
            mBitmaps[i] = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            mBitmaps[i].eraseColor(COLORS[i]);
        }
        show(0);
        mHandler.postDelayed(mNext, INTERVAL);
    }

    private void show(int index) {
        mIndex = index;
        mImage.setImageBitmap(mBitmaps[index]);
        for (int i = 0; i < mDots.length; i++) {
            mDots[i].setBackgroundColor(i == index ? Color.WHITE : Color.GRAY);
        }
    }

    public void destoryBitmaps() {
        mHandler.removeCallbacks(mNext);
        // Cleared from the ImageView before recycle, so the view no longer draws it.
        mImage.setImageBitmap(null);
        for (Bitmap bitmap : mBitmaps) {
            bitmap.recycle();
        }
    }
}
