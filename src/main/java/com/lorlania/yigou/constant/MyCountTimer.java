package com.lorlania.yigou.constant;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown of the "get SMS code" button: while it runs the button is disabled, shows the seconds
 * left in grey on the counting background colour; at the end it gets back its own text, text
 * colour and normal background colour.
 */
public class MyCountTimer extends CountDownTimer {

	private static final long TIME = 60000;
	private static final long INTERVAL = 1000;

	private TextView btn;
	private int normalColor, countingColor;
	private CharSequence normalText;
	private ColorStateList normalTextColor;

	/**
	 * @param btn the button that asks for the code
	 * @param normalColor colour resource of the idle button
	 * @param countingColor colour resource while counting down
	 */
	public MyCountTimer(TextView btn, int normalColor, int countingColor) {
		super(TIME, INTERVAL);
		this.btn = btn;
		this.normalColor = normalColor;
		this.countingColor = countingColor;
		this.normalText = btn.getText();
		this.normalTextColor = btn.getTextColors();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		btn.setBackgroundResource(countingColor);
		btn.setTextColor(Color.GRAY);
		btn.setText(millisUntilFinished / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		btn.setEnabled(true);
		btn.setBackgroundResource(normalColor);
		btn.setTextColor(normalTextColor);
		btn.setText(normalText);
	}
}
