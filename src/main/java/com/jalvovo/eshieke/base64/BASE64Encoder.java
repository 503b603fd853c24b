/*
 * Encodes bytes as a single Base64 line; NO_WRAP leaves out line breaks.
 */
package com.jalvovo.eshieke.base64;

import android.util.Base64;

/**
 * 把字节编码成BASE64字符串
 */
public class BASE64Encoder {

	public String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
