/*
 * Static checks for form input: a phone-number pattern, password and auth-code length rules, and
 * stripping spaces from a password field. No method keeps state.
 */
package com.brasavia.closer.utils;

import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @see 验证工具类
 */
public class ValidationUtils {
	
	private static final int VALID_PSW_LENGTH_MIN = 6;
	private static final int VALID_PSW_LENGTH_MAX = 16;
	private static final int VALID_AUTH_LENGTH = 6;

	/**
	 * 
	 * @param phonenum 手机号码
	 * @return false：不是大陆手机号  true：是大陆手机号
	 */
	public static boolean isPhoneValidate(String phonenum){
		if(phonenum.length() < 11){
			return false;
		}
		
		// Matches 13, 14, 17 or 18 plus any digit, or 15 plus any digit but 4, then only digits.
		// For example 15912345678 passes and 15412345678 fails; lengths above 11 are not rejected.
		String phoneRegex = "^((1[3478][0-9])|(15[^4,\\D]))\\d*$";
		Pattern pt = Pattern.compile(phoneRegex);
		Matcher matcher = pt.matcher(phonenum);

		return matcher.find();
	}
	public static boolean isPwdValid(String pwdStr) {
		boolean isValidate;
		int pwdStrLength = pwdStr.length();
		// Both bounds are inclusive, so 6 and 16 characters pass.
		if (pwdStrLength < VALID_PSW_LENGTH_MIN || pwdStrLength > VALID_PSW_LENGTH_MAX) {
			isValidate = false;
		} else {
			isValidate = true;
		}
		return isValidate;
	}

	/** 去除密码空格输入 */
	public static void limitSpaceInput(EditText etPassword) {
		String str = etPassword.getText().toString();
		if (str.indexOf(' ') != -1) {
			int selectionStart = etPassword.getSelectionStart();
			// The clamp keeps substring in range when the selection is -1 or past the end.
			String before = str.substring(0, Math.max(0, Math.min(selectionStart, str.length())));
			int cursor = before.replace(" ", "").length();
			etPassword.setText(str.replace(" ", ""));
			// The cursor moves back by the number of spaces removed before it.
			etPassword.setSelection(cursor);
		}
	}

	/**
	 * 判断验证码是否符合规定
	 */
	public static boolean judgeAuthCode(String s) {
		if (s.length() == VALID_AUTH_LENGTH)
			return true;
		return false;
	}
}
