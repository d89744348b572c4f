/*
 * Posts a report carrying the reporter's user id, the reported "cheater" and the text, using the
 * shared parameters and no signature. It returns the server's ret_code: 20 when the reply is empty
 * and 10 when the reply has no ret_code.
 */
package com.lorsanor.net;

import android.content.Context;
import android.text.TextUtils;

import com.lorsanor.domain.Report;
import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.ParamUtils;

import java.util.Map;

import org.json.JSONObject;

public class ReportNet {

	/**
	 * 提交举报
	 * 
	 * @param c
	 *            Context
	 * @param report
	 *            仅userID,cheater,content有效
	 */
	public static int submit(Context c, Report report) {
		String path = Constant.URL_API + "report";
		int ret = 20;

		HttpHelper helper = new HttpHelper();

		Map<String, Object> params = ParamUtils.getParams(c);

		params.put("user_id", report.getUserId());
		params.put("cheater", report.getCheater());
		params.put("content", report.getContent());

		String strRet = helper.getHtml(path, params, null);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonRet = CommonUtils.convertResp(strRet);
			// Any non-empty reply replaces the default 20, even one whose code signals failure.
			ret = jsonRet.optInt("ret_code", 10);
		}

		return ret;
	}
}
