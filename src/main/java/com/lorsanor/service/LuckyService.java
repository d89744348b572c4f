/*
 * getLucky asks "good_luck" for profiles, sending the current user's sex as a string, and converts
 * the "lucks" array. getImage keeps a disk cache of remote images. The file name is the URL's MD5
 * plus its extension, and an image is downloaded only when no cached file exists.
 */
package com.lorsanor.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lorsanor.MyProfile;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.net.HttpHelper;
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

public class LuckyService {

	public static List<UserInfo> getLucky(Context context) throws Exception {
		String path = Constant.URL_API + "good_luck";
		List<UserInfo> ret = null;

		HttpHelper helper = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		params.put("sex", String.valueOf(MyProfile.getProfile(context).getSex()));

		String strRet = helper.getHtml(path, params, null);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonRet = CommonUtils.convertResp(strRet);
			int retCode = jsonRet.optInt("ret_code", 10);
			if (retCode == 0) {
				JSONArray lucks = jsonRet.optJSONObject("data").optJSONArray("lucks");
				ret = UserInfo.convert(lucks);
			}
		}
		return ret;
	}

	public static Uri getImage(Context c, String path) throws Exception {
		// For a path ending in "x.jpg" the file becomes MD5(path) + ".jpg" in Global's cache
		// directory. If the path has no ".", lastIndexOf returns -1 and substring throws.
		File localFile = new File(Global.getInstance(c).getCache(), MD5.getMD5(path) + path.substring(path.lastIndexOf(".")));

		// A cached file is returned as is, with no check against the server copy.
		if (localFile.exists()) {
			return Uri.fromFile(localFile);
		} else {
			URL imageUrl = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			// Only the connect timeout is set, at 5000 ms.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			// Any status other than 200 returns null and writes no file.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// A download that fails midway leaves no file behind.
				try (InputStream inputStream = conn.getInputStream() ;
						FileOutputStream fos= new FileOutputStream(localFile)) {
					byte[] buffer = new byte[1024] ;
					int len = -1 ;
					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					while((len = inputStream.read(buffer)) != -1){
						fos.write(buffer , 0 , len);
					}
				} catch (Exception e) {
					localFile.delete();
					throw e;
				} finally {
					conn.disconnect();
				}
				return Uri.fromFile(localFile);
			} else {
				return null;
			}
		}

	}

}
