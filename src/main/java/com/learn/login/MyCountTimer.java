package com.learn.login;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 60-second countdown on a "send code" button: disabled and showing the seconds left in
 * colorAfter while counting, then enabled again with its own text in colorBefore.
 */
public class MyCountTimer extends CountDownTimer {

	private Button button;
	private int colorBefore;
	private int colorAfter;
	private CharSequence text;

	public MyCountTimer(Button button, int colorBefore, int colorAfter) {
		super(60000, 1000);
		this.button = button;
		this.colorBefore = colorBefore;
		this.colorAfter = colorAfter;
		this.text = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setTextColor(colorAfter);
		button.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setTextColor(colorBefore);
		button.setText(text);
	}
}
