/*
 * Sends one form POST per call: the parameters become the request body, the whole response is read
 * as UTF-8 text, and an opened connection is disconnected in finally.
 */
package com.orange.linfo.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以 UTF-8 表单 POST 参数（值为 null 的参数不发送），返回应答正文；任何失败都返回 "neterror"。
 * 连接和读取超时都远小于 BaseAPI 判为超时的 60 秒。
 */
public class NetworkConnector {
	private static final String NETERROR = "neterror";

	public static String doPost(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// Example: {"q":"a b","k":null} encodes as "q=a+b"; a pair with a null key or value is
			// skipped, and '&' is added only between kept pairs.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getKey() == null || e.getValue() == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			byte[] body = form.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			// Any status other than 200, including other 2xx codes, yields "neterror" without
			// reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return NETERROR;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			return NETERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
