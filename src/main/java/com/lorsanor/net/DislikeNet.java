/*
 * Keeps the current user's not-to-see list on the server: fetch it as a set of ids, add one id, or
 * remove one. Each call sends the shared context parameters, and add and remove also send
 * dislike_id as a string; no user_id is added here. The add and remove replies are reduced to
 * their ret_code.
 */
package com.lorsanor.net;

import android.content.Context;
import android.text.TextUtils;

import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.ParamUtils;

import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DislikeNet {

	/**
	 * 查询不看列表
	 */
	public static HashSet<Integer> getAll(Context context) {
		String path = Constant.URL_API + "dislike/get";
		// Created up front so the method never returns null; an empty reply or a nonzero code
		// yields an empty set.
		HashSet<Integer> ret = new HashSet<Integer>();
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		String strRet = http.getHtml(path, params, null);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonRet = CommonUtils.convertResp(strRet);
			int retCode = jsonRet.optInt("ret_code", 10);
			if (retCode == 0) {
				JSONObject jsonData = jsonRet.optJSONObject("data");
				// A reply without a data object, as for an empty list, gives the empty set.
				JSONArray jsonArray = jsonData == null ? null : jsonData.optJSONArray("items");
				if (jsonArray != null) {
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						// optInt gives 0 for an entry that is not a number, so such entries add 0
						// to the set, and repeated ids collapse into one.
						int item = jsonArray.optInt(i);
						ret.add(item);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 添加不看
	 */
	public static int add(Context context, int dislike) {
		String path = Constant.URL_API + "dislike/add";
		// Stays 10 when the reply is empty, the same value a reply without ret_code gives, so
		// callers cannot tell the two apart.
		int ret = 10;
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		params.put("dislike_id", String.valueOf(dislike));
		String strRet = http.getHtml(path, params, null);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonRet = CommonUtils.convertResp(strRet);
			ret = jsonRet.optInt("ret_code", 10);
		}
		return ret;
	}

	/**
	 * 删除不看
	 */
	public static int remove(Context context, int dislike) {
		String path = Constant.URL_API + "dislike/del";
		int ret = 10;
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		params.put("dislike_id", String.valueOf(dislike));
		String strRet = http.getHtml(path, params, null);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonRet = CommonUtils.convertResp(strRet);
			ret = jsonRet.optInt("ret_code", 10);
		}
		return ret;
	}
}
