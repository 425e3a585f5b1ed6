package com.brasavia.closer.utils;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Md5Utils {
	
	private final static char[] hexDigits = "0123456789ABCDEF".toCharArray();

	/**
	 * Converts a byte array to a String of hexidecimal characters. <br/>
	 *      
	 * @param bytes the byte array to convert.
	 * @result a String of hexidecimal characters.
	 */
	private static String byteArrayToHexString(byte[] bytes) {

		// Masking with 0xf0 before shifting avoids sign extension for negative bytes; e.g. byte
		// 0xAB gives "AB" in uppercase.
		StringBuffer resultSb = new StringBuffer(bytes.length * 2);

		for (byte b : bytes) {
			resultSb.append(hexDigits[(b & 0xf0) >> 4]);
			resultSb.append(hexDigits[b & 0x0f]);
		}

		return resultSb.toString();
	}
	
	public static String MD5(String origin){
		String resultString ="";
		
		// Null or empty input returns "" rather than a digest.
		if (TextUtils.isEmpty(origin)) {
			return resultString;
		}
		
		try {
			MessageDigest md =MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset (UTF-8 on Android).
			resultString = byteArrayToHexString(md.digest(origin.getBytes()));
		} catch (Exception e) {
			// On failure the empty string is returned.
			e.printStackTrace();
		}
		
		return resultString;
		
	}
}
