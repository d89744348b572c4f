/*
 * Covers two steps of an Alipay order. sign asks the server for signed order data for a user_id
 * and mer_id and returns the data object of a ret_code-0 reply, or null. result reports the
 * payment outcome for an order id back to the server, passing the status, success and memo strings
 * through unchanged and ignoring the reply.
 */
package com.lorsanor.net;

import android.content.Context;
import android.text.TextUtils;

import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.ParamUtils;

import java.util.Map;

import org.json.JSONObject;

public class OrderAlipayNet {
	public static JSONObject sign(Context context, int userId, int merId) throws Exception {
		String path = Constant.URL_API + "order/alipay/sign";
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
				// Can still be null when a code-0 reply has no data object.
				ret = jsonRet.optJSONObject("data");
			}
		}
		return ret;
	}

	public static void result(Context context, String orderId, String status, String success, String memo) throws Exception {
		String path = Constant.URL_API + "order/alipay/result";
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		params.put("order_id", orderId);
		params.put("result_status", status);
		params.put("success", success);
		params.put("memo", memo);
		http.getHtml(path, params, null);
	}
}
