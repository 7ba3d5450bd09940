package com.lorlania.library.toolkit;

import android.widget.EditText;

import java.util.regex.Pattern;

public class TextUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * True when the field holds something besides blanks.
	 */
	public static boolean checkIsInput(EditText et) {
		return et != null && et.getText().toString().trim().length() > 0;
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isMobileNumber(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}

	public static boolean checkIsEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}
}
