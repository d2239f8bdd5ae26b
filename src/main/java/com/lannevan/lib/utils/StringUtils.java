package com.lannevan.lib.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StringUtils {

	/**
	 * Returns null for an unknown charset.
	 */
	public static String byteArrayToString(byte[] data, String charsetName) {
		try {
			return new String(data, charsetName);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String inputStreamToString(InputStream in) throws IOException {
		return new String(ByteArrayUtils.inputStreamToByteArray(in));
	}
}
