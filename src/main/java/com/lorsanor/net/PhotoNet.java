/*
 * Handles photo traffic. getImage downloads a remote image into the app cache once and returns a
 * file Uri, getAlbum fetches a user's album as Photo objects, and delPhoto asks the server to
 * remove a photo by url. The cache is keyed by the MD5 of the full url, so a later call with the
 * same url is served from disk without touching the network. getAlbum and delPhoto use the same
 * parameter and ret_code handling as the other net classes.
 */
package com.lorsanor.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lorsanor.domain.Photo;
import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.Global;
import com.lorsanor.utils.MD5;
import com.lorsanor.utils.ParamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoNet {
	public static Uri getImage(Context context, String uri) throws Exception {
		File localFile = new File(Global.getInstance(context).getCache(), MD5.getMD5(uri) + uri.substring(uri.lastIndexOf(".")));
		boolean isSuc = false;
		Uri ret=null;
		if (localFile.exists()) {
			ret = Uri.fromFile(localFile);
		}else {
			URL url = new URL(uri);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect phase is limited, to 5000 ms; no read timeout is set here.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			int status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				isSuc = true;
			}
			if (isSuc) {
				// Copies the body in 1024-byte chunks until read returns -1. A download that fails
				// midway leaves no file behind.
				try (InputStream is = conn.getInputStream();
						FileOutputStream out = new FileOutputStream(localFile)) {
					byte[] buffer = new byte[1024];
					int len = -1;
					while ((len = is.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} catch (Exception e) {
					localFile.delete();
					throw e;
				} finally {
					conn.disconnect();
				}
				ret = Uri.fromFile(localFile);
			} else {
				conn.disconnect();
			}
		}

		return ret;
	}

	public static List<Photo> getAlbum(Context context, int userId, int self) {
		String path = Constant.URL_API + "get_album";
		List<Photo> ret = null;
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		params.put("user_id", userId);
		params.put("self", self);
		String strRet = http.getHtml(path, params, null);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonRet = CommonUtils.convertResp(strRet);
			int retCode = jsonRet.optInt("ret_code", 10);
			if (retCode == 0) {
				JSONObject jsonData = jsonRet.optJSONObject("data");
				JSONArray jsonArray = jsonData == null ? null : jsonData.optJSONArray("items");
				// Photo.convert receives null when either data or items is absent.
				ret = Photo.convert(jsonArray);
			}
		}
		return ret;
	}

	public static int delPhoto(Context context, String url, String pwd) {
		String path = Constant.URL_API + "del_photo";
		// An empty reply returns 10, as an unreadable one does.
		int ret = 10;
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		params.put("url", url);
		params.put("pwd", pwd);

		// The password goes out both as a plain parameter and, salted and hashed, as the request
		// signature.
		String sign = ParamUtils.getMd5WithSalt(pwd);
		String strRet = http.getHtml(path, params, sign);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonRet = CommonUtils.convertResp(strRet);
			ret = jsonRet.optInt("ret_code", 10);
		}
		return ret;
	}
}
