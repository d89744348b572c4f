/*
 * Queries the server's search endpoint one page at a time for profiles of the other sex, using the
 * search filters saved through MyProfile.
 */
package com.lorsanor.service;

import android.content.Context;
import android.text.TextUtils;

import com.lorsanor.MyProfile;
import com.lorsanor.domain.QueryParams;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.net.HttpHelper;
import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.ParamUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchService {
	/**
	 * Returns a map with next_page, last_id and items; the lastId from the previous page is sent
	 * to get the next one. Returns null on an empty response or a nonzero ret_code, and an empty
	 * map when data is absent. A saved profile and saved query params are required.
	 */
	public static Map<String, Object> getData(Context ctx, int lastId) {
		String url = Constant.URL_API + "search";
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(ctx);
		// my data
		UserInfo userInfo = MyProfile.getProfile(ctx);
		int sex = userInfo.getSex();
		// Requests the other sex: 0 becomes 1 and any other value becomes 0.
		params.put("sex", sex == 0 ? 1 : 0);
		// search parameters
		QueryParams qp = MyProfile.getQueryParams(ctx);
		params.put("last_id", lastId);
		params.put("province", qp.location);
		params.put("age_from", qp.ageFrom);
		params.put("age_to", qp.ageTo);
		params.put("height_from", qp.heightFrom);
		params.put("height_to", qp.heightTo);
		params.put("marriage", qp.marriage);
		params.put("income", qp.income);

		Map<String, Object> ret = null;
		String strRet = http.getHtml(url, params, null);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonRet = CommonUtils.convertResp(strRet);
			int retCode = jsonRet.optInt("ret_code", 10);
			if (retCode == 0) {
				ret = new HashMap<String, Object>();

				JSONObject jsonData = jsonRet.optJSONObject("data");
				if (jsonData != null) {
					ret.put("next_page", jsonData.optBoolean("next_page"));
					ret.put("last_id", jsonData.optInt("last_id"));

					List<UserInfo> items = UserInfo.convert(jsonData
							.optJSONArray("items"));
					ret.put("items", items);
				}
			}
		}
		return ret;
	}
}
