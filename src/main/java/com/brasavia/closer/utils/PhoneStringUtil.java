/*
 * Keeps a phone EditText in the grouped form xxx xxxx xxxx while the user types. Each watcher's
 * afterTextChanged compares the raw length with the length after spaces are removed. It then
 * strips the spaces, groups exactly 11 digits with formatPhone, or cuts extra digits to 11.
 * Because setText fires the watcher again, one edit often passes through two branches: typing the
 * eleventh digit gives 13812345678, which becomes 138 1234 5678, and those 13 characters with 11
 * digits match no further change. addTextRedWatch also checks the digits with ValidationUtils and
 * marks invalid numbers red instead of grouping them.
 */
package com.brasavia.closer.utils;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneStringUtil {

	/**
	 * 输入时将手机号格式化成 xxx xxxx xxxx 形式
	 * @param editText
	 */
	public static void addTextWatch(final EditText editText){
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any red left on the field is cleared on every change.
				editText.setTextColor(Color.BLACK);
				String phoneNum = s.toString();
				String phoneNumNoSpace = phoneNum.replace(" ", "");
				if (phoneNum.length() <= 10 ){
					if (phoneNum.length() != phoneNumNoSpace.length()) {
						editText.setText(phoneNumNoSpace);
						editText.setSelection(phoneNumNoSpace.length());
					}
				}else if(phoneNum.length() == 11){
					if (phoneNumNoSpace.length() != 11) {
						editText.setText(phoneNumNoSpace);
						editText.setSelection(phoneNumNoSpace.length());
					}else {
						editText.setText(formatPhone(phoneNumNoSpace));
						// Index 13 is the end of the grouped text: 3 + 1 + 4 + 1 + 4.
						editText.setSelection(13);
					}
				}else if(phoneNum.length() == 12){
					if (phoneNumNoSpace.length() != 12) {
						// Twelve characters with spaces come from editing grouped text, and the
						// cursor moves back by the spaces removed before it; deleting a digit can
						// leave 138 124 5678, where a cursor at 6 has one space before it and
						// lands at 5 in 1381245678.
						int cursorIndex = editText.getSelectionStart();
						int countSpace = 0;
						for (int i = 0; i < cursorIndex; i++) {
							if (phoneNum.charAt(i) == ' ') {
								countSpace++;
							}
						}
						editText.setText(phoneNumNoSpace);
						editText.setSelection(cursorIndex - countSpace);
						return;
					}
					// Twelve plain digits are cut to 11, and the watcher fired again by setText
					// then groups them.
					editText.setText(phoneNumNoSpace.subSequence(0, 11));
				}else if(phoneNum.length() == 13){
					// At 13 characters, 12 or more digits are cut to 11 and 10 or fewer are
					// ungrouped; exactly 11 digits, the grouped state, is left alone.
					if (phoneNumNoSpace.length() >=12 ) {
						editText.setText(phoneNumNoSpace.subSequence(0, 11));
					}else if(phoneNumNoSpace.length()<=10){
						editText.setText(phoneNumNoSpace);
						editText.setSelection(phoneNumNoSpace.length());
					}
				}
			}
		});
	}
	
	public static void addTextRedWatch(final EditText editText){
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String phoneNum = s.toString();
				String phoneNumNoSpace = phoneNum.replace(" ", "");
				if (phoneNum.length() <= 10 ){
					if (phoneNum.length() != phoneNumNoSpace.length()) {
						editText.setText(phoneNumNoSpace);
						editText.setSelection(phoneNumNoSpace.length());
					}
				}else if(phoneNum.length() == 11){
					if (phoneNumNoSpace.length() != 11) {
						editText.setText(phoneNumNoSpace);
						editText.setSelection(phoneNumNoSpace.length());
					}else{
						if (!ValidationUtils.isPhoneValidate(phoneNumNoSpace)){
							// An invalid 11-digit number keeps its text ungrouped and red, with
							// the cursor at its end.
							editText.setTextColor(Color.RED);
							editText.setSelection(11);
						}else {
							editText.setText(formatPhone(phoneNumNoSpace));
							editText.setSelection(13);
						}
					}
				}else if(phoneNum.length() == 12){
					if (phoneNumNoSpace.length() != 12) {
						int cursorIndex = editText.getSelectionStart();
						int countSpace = 0;
						for (int i = 0; i < cursorIndex; i++) {
							if (phoneNum.charAt(i) == ' ') {
								countSpace++;
							}
						}
						editText.setText(phoneNumNoSpace);
						editText.setSelection(cursorIndex - countSpace);
						return;
					}
					editText.setText(phoneNumNoSpace.subSequence(0, 11));
				}else if(phoneNum.length() == 13){
					if (phoneNumNoSpace.length() >=12 ) {
						editText.setText(phoneNumNoSpace.subSequence(0, 11));
					}else if(phoneNumNoSpace.length()<=10){
						editText.setText(phoneNumNoSpace);
						editText.setSelection(phoneNumNoSpace.length());
					}else if (!ValidationUtils.isPhoneValidate(phoneNumNoSpace)){
						editText.setText(phoneNumNoSpace);
					}else if (!(phoneNum.charAt(3) == ' ' && phoneNum.charAt(8) == ' ')){
						editText.setText(phoneNumNoSpace);
					}
				}
			}
		});
	}
	
	/** 
	 * 将手机号格式化成 xxx xxxx xxxx 形式
	 * @param phone
	 * @return
	 */
	public static String formatPhone(String phone){
		// Shorter input is returned unchanged; from 11 characters on only the first 11 are used,
		// so 123456789012 gives 123 4567 8901.
		String str = "";
		if (phone.length() < 11) {
			str = phone;
		} else if (phone.length() >= 11) {
			StringBuffer sb = new StringBuffer();
			sb.append(phone.subSequence(0, 3)).append(" ");
			sb.append(phone.subSequence(3, 7)).append(" ");
			sb.append(phone.subSequence(7, 11));

			str = sb.toString();
		}
		return str;
	}
}
