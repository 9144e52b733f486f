/*
 * Sends form-encoded POSTs to the sign-in server and turns the JSON text into a ResponseTo.
 * getInstance hands out one shared client, and login, adCheck and requestServer all go through
 * post before ResponseTo.parse reads the answer. Every call blocks on the network, so callers in
 * the shown code run it inside a VellalinTask, off the UI thread.
 */
package com.vellalin.data;

import android.content.Context;

import com.vellalin.to.ResponseTo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Calls the sign-in server: a form POST of app_id and the body's fields to a path, answered with
 * JSON {"response_code","response_msg","body":{...}}.
 */
public class VellalinControl {
	public static final String SERVER = "https://api.signin-host.example";
	private static VellalinControl instance;
	private final String appId;

	private VellalinControl(String appId) {
		this.appId = appId;
	}

	public static synchronized VellalinControl getInstance(Context context, String appId,
			String appKey) {
		// A new client is built only when none exists yet or the app id differs; a second caller
		// with the same id gets the same instance.
		if (instance == null || !instance.appId.equals(appId)) {
			instance = new VellalinControl(appId);
		}
		return instance;
	}

	public ResponseTo login(String path, Map<String, Object> body) throws Exception {
		return requestServer(path, body);
	}

	public ResponseTo adCheck(String path, Map<String, Object> body) throws Exception {
		return requestServer(path, body);
	}

	public ResponseTo requestServer(String path, Map<String, Object> body) throws Exception {
		return ResponseTo.parse(post(path, body));
	}

	/** The server's answer as text. */
	public String post(String path, Map<String, Object> body) throws IOException {
		// app_id always comes first, and each value becomes text through String.valueOf, so an int
		// amount of 600 is sent as 600 and a null value as the text null.
		StringBuilder form = new StringBuilder("app_id=").append(URLEncoder.encode(appId, "UTF-8"));
		for (Map.Entry<String, Object> field : body.entrySet()) {
			form.append('&').append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 throws, so a 500 reaches the caller as an IOException
			// carrying the code, never as a parsed body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("服务器错误 " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The loop reads until read returns -1 at the end of the stream; the whole body is
			// buffered before decoding, so a multi-byte UTF-8 character split across two reads
			// stays intact.
			for (int n; (n = in.read(buffer)) > 0;) {
				text.write(buffer, 0, n);
			}
			in.close();
			return text.toString("UTF-8");
		} finally {
			// This runs on success and on every exception, so the connection is released even when
			// the status check throws.
			connection.disconnect();
		}
	}
}
