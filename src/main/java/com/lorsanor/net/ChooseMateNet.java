/*
 * Sends and fetches one user's partner criteria (age and height ranges, location, education,
 * income) through two server endpoints. Both start from the shared parameters ParamUtils gives for
 * the context, add user_id, send to a path under Constant.URL_API, and parse the reply with
 * CommonUtils.convertResp. set hands back the raw ret_code, while get builds a ChooseMate only
 * when the code is 0 and a data object is present.
 */
package com.lorsanor.net;

import android.content.Context;
import android.text.TextUtils;

import com.lorsanor.domain.ChooseMate;
import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.ParamUtils;

import java.util.Map;

import org.json.JSONObject;

public class ChooseMateNet {
	/**
	 * 提交我的择偶标准
	 */
	public static int set(Context context, int userId, ChooseMate chooseMate) {
		String path = Constant.URL_API + "choose_mate/set";
		// Stays 20 when the reply is empty, whereas a reply that lacks ret_code yields 10, so the
		// two cases can be told apart.
		int ret = 20;
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		params.put("user_id", userId);
		params.put("age_from", chooseMate.getAgeFrom());
		params.put("age_to", chooseMate.getAgeTo());
		params.put("location", chooseMate.getLocation());
		params.put("height_from", chooseMate.getHeightFrom());
		params.put("height_to", chooseMate.getHeightTo());
		params.put("education", chooseMate.getEducation());
		params.put("income", chooseMate.getIncome());
		String strRet = http.getHtml(path, params, null);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonRet = CommonUtils.convertResp(strRet);
			ret = jsonRet.optInt("ret_code", 10);
		}
		return ret;
	}

	public static ChooseMate get(Context context, int userId) {
		String path = Constant.URL_API + "choose_mate/get";
		ChooseMate ret = null;
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		params.put("user_id", userId);
		String strRet = http.getHtml(path, params, null);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonRet = CommonUtils.convertResp(strRet);
			int retCode = jsonRet.optInt("ret_code", 10);
			// Any nonzero code, or a missing data object, leaves ret null, so callers must check
			// for null; fields absent from data are read as 0 by optInt.
			if (retCode == 0) {
				JSONObject jsonData = jsonRet.optJSONObject("data");
				if (jsonData != null) {
					ret = new ChooseMate();
					ret.setAgeFrom(jsonData.optInt("age_from"));
					ret.setAgeTo(jsonData.optInt("age_to"));
					ret.setLocation(jsonData.optInt("location"));
					ret.setHeightFrom(jsonData.optInt("height_from"));
					ret.setHeightTo(jsonData.optInt("height_to"));
					ret.setEducation(jsonData.optInt("education"));
					ret.setIncome(jsonData.optInt("income"));
				}
			}
		}
		return ret;
	}
}
