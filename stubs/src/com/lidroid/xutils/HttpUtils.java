/*
 * Stand-in for the xUtils 2 library's HttpUtils (not served by any registry): a small working
 * replacement of the members the app calls. Sends the request with HttpURLConnection on a
 * background thread, the fields and files as multipart/form-data, reports upload progress
 * through onLoading and delivers every callback on the main looper.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.apache.http.NameValuePair;

public class HttpUtils {
	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * This stub's send returns nothing and starts a new thread for each call, whereas xUtils 2's
	 * send returns a handler that can cancel the request.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String boundary = "----xutils" + System.nanoTime();
					final byte[] body = multipart(params, boundary);
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					conn.setFixedLengthStreamingMode(body.length);
					// This stub always sends multipart, even when there are no file parts, whereas
					// xUtils 2 sends plain fields URL-encoded.
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					for (int off = 0; off < body.length; off += 8192) {
						out.write(body, off, Math.min(8192, body.length - off));
						final long current = Math.min(off + 8192, body.length);
						main.post(new Runnable() {
							public void run() {
								callBack.onLoading(body.length, current, true);
							}
						});
					}
					out.close();
					final int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					final String text = new String(readAll(in), StandardCharsets.UTF_8);
					main.post(new Runnable() {
						public void run() {
							if (code < 300) {
								callBack.onSuccess(new ResponseInfo<String>(text));
							} else {
								callBack.onFailure(new HttpException(text), text);
							}
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						public void run() {
							callBack.onFailure(new HttpException(e.toString()), e.toString());
						}
					});
				}
			}
		}).start();
	}

	private static byte[] multipart(RequestParams params, String boundary) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (NameValuePair pair : params.getBodyParams()) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
					+ "\"\r\n\r\n" + pair.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, File> file : params.getFileParams().entrySet()) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
					+ "\"; filename=\"" + file.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(Files.readAllBytes(file.getValue().toPath()));
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return body.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
