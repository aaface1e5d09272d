/*
 * Uploads a local image by POSTing its raw bytes as image/jpeg. The upload type and the file's
 * base name go in the query string, and the method returns the trimmed response body.
 */
package com.privirel.zfkj.fhbkdyd.utils;

import java.io.File;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpURLClient {
	/**
	 * 上传照片，type 2 头像，3 身份证；返回服务器的 "ok" 或 "error"
	 */
	public static String uploadFile(String fileName, int type) throws Exception {
		File file = new File(fileName);
		// file.getName() drops the directories, so the server only gets the base name.
		HttpPost httpPost = new HttpPost(GlobalConst.BASE_URL + "emp/upload.do?type=" + type + "&fileName=" + file.getName());
		httpPost.setEntity(new FileEntity(file, "image/jpeg"));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			return EntityUtils.toString(client.execute(httpPost).getEntity()).trim();
		} finally {
			// Shutting the connection manager down in finally frees the connection whether the
			// request returned or threw.
			client.getConnectionManager().shutdown();
		}
	}
}
