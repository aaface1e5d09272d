/*
 * Fetches a URL with a blocking GET and returns the body decoded as UTF-8. Network and client
 * errors go to the caller.
 */
package com.privirel.zfkj.fhbkdyd.utils;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	/**
	 * GET请求path，返回响应内容
	 */
	public static String getJsonContent(String path) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			return EntityUtils.toString(client.execute(new HttpGet(path)).getEntity(), "utf-8");
		} finally {
			// Runs on success and on failure, so no connection stays open.
			client.getConnectionManager().shutdown();
		}
	}
}
