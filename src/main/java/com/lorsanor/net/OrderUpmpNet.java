/*
 * Requests a tn for a UPMP order for a user_id and mer_id and returns the data object of a
 * ret_code-0 reply; an empty reply, another code or a missing data object gives null. Unlike the
 * other order calls, it declares no checked exception.
 */
package com.lorsanor.net;

import android.content.Context;
import android.text.TextUtils;

import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.ParamUtils;

import java.util.Map;

import org.json.JSONObject;

public class OrderUpmpNet {
	public static JSONObject getTn(Context context, int userId, int merId)  {
		String path = Constant.URL_API + "order/upmp/tn";
		JSONObject ret = null;
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		params.put("user_id", userId);
		params.put("mer_id", merId);
		String strRet = http.getHtml(path, params, null);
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
