package com.cynevex.http;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyHttpTask {

	/**
	 * 添加 timestamp（Unix 秒）和 signature：其余各字段 name=value 按名字排序、以 & 连接后的小写十六进制 MD5
	 */
	public static void AddTimesmapAndSignature2(List<NameValuePair> values) {
		values.add(new BasicNameValuePair("timestamp", System.currentTimeMillis() / 1000 + ""));
		List<String> pairs = new ArrayList<String>();
		for (NameValuePair pair : values) {
			pairs.add(pair.getName() + "=" + pair.getValue());
		}
		Collections.sort(pairs);
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(
					String.join("&", pairs).getBytes(StandardCharsets.UTF_8));
			values.add(new BasicNameValuePair("signature", String.format("%032x", new BigInteger(1, md5))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
