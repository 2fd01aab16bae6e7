/*
 * Signs a request's form fields in place. It appends a timestamp, builds a signature over every
 * field now present, then appends the signature field, so callers must add all other fields first.
 */
package com.cynevex.http;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyHttpTask {

	/**
	 * 添加 timestamp（Unix 秒）和 signature：其余各字段 name=value 按名字排序、以 & 连接后的小写十六进制 MD5
	 */
	public static void AddTimestampAndSignature(List<NameValuePair> values) {
		// Whole seconds since the epoch, added before sorting so the signature covers it.
		values.add(new BasicNameValuePair("timestamp", System.currentTimeMillis() / 1000 + ""));
		Map<String, String> sorted = new TreeMap<String, String>();
		for (NameValuePair pair : values) {
			// The TreeMap sorts by name. If a name appears twice, only its last value is signed,
			// though both pairs stay in the list.
			sorted.put(pair.getName(), pair.getValue());
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> field : sorted.entrySet()) {
			// Example: anony=1, user_token=u and timestamp T give the text
			// anony=1&timestamp=T&user_token=u. Values are joined as they are, without URL
			// encoding.
			text.append(text.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
			// Signum 1 makes BigInteger read the digest as unsigned. %032x pads with leading
			// zeros, so a digest that starts with zero bytes still gives 32 hex digits.
			values.add(new BasicNameValuePair("signature", String.format("%032x", new BigInteger(1, md5))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
