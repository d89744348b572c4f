/*
 * Reads and changes whom a user follows. getByCloud returns the items array from the data of a
 * reply whose ret_code is 0, or null otherwise. add and cancel differ only in the endpoint path
 * and both go through action, which sends user_id and follow_id and reports whether ret_code was
 * 0.
 */
package com.lorsanor.net;

import android.content.Context;
import android.text.TextUtils;

import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.ParamUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FollowNet {
	/**
	 * 从服务器端获取关注列表的接口方法
	 */
	public static JSONArray getByCloud(Context context, int userId) throws Exception {
		String path = Constant.URL_API + "follow/get";
		JSONArray ret = null;
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		params.put("user_id", userId);
		String strRet = http.getHtml(path, params, null);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonRet = CommonUtils.convertResp(strRet);
			int retCode = jsonRet.optInt("ret_code", 10);
			if (retCode == 0) {
				// Reads items from the data object of a code-0 reply; a data object without items
				// gives null.
				ret = jsonRet.optJSONObject("data").optJSONArray("items");
			}
		}
		return ret;
	}

	public static boolean add(Context context, int userId, int followId) throws Exception {
		String path = Constant.URL_API + "follow/add";
		return action(context, path, userId, followId);
	}

	public static boolean cancel(Context context, int userId, int followId) throws Exception {
		String path = Constant.URL_API + "follow/cancel";
		return action(context, path, userId, followId);
	}

	/**
	 * Package-private so add and cancel share it; an empty reply or any nonzero code gives false.
	 */
	static boolean action(Context context, String path, int userId, int followId) {
		boolean ret = false;
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		params.put("user_id", userId);
		params.put("follow_id", followId);
		String strRet = http.getHtml(path, params, null);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonRet = CommonUtils.convertResp(strRet);
			int retCode = jsonRet.optInt("ret_code", 10);
			if (retCode == 0) {
				ret = true;
			}
		}
		return ret;
	}

}
