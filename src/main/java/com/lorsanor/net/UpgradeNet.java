/*
 * Queries the "upgrade" endpoint with only the shared parameters and returns its "data" object
 * when ret_code is 0. It returns null when the reply is empty, the code is non-zero or missing, or
 * "data" is absent.
 */
package com.lorsanor.net;

import android.content.Context;
import android.text.TextUtils;

import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.ParamUtils;

import java.util.Map;

import org.json.JSONObject;

public class UpgradeNet {

	/**
	 * 检查更新
	 * 
	 * @param c
	 *            Context
	 * @return
	 */
	public static JSONObject upgrade(Context c) throws Exception {
		String path = Constant.URL_API + "upgrade";
		JSONObject ret = null;

		HttpHelper helper = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(c);

		String strRet = helper.getHtml(path, params, null);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonRet = CommonUtils.convertResp(strRet);

			int retCode = jsonRet.optInt("ret_code", 10);
			if (retCode == 0) {
				ret = jsonRet.optJSONObject("data");
			}
		}
		return ret;
	}
}
