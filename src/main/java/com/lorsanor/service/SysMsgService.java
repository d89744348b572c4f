/*
 * Syncs system messages. It fetches those newer than the local highest id, stores them with
 * SysMsgMapper and serves the list from the database.
 */
package com.lorsanor.service;

import android.content.Context;
import android.text.TextUtils;

import com.lorsanor.data.SysMsgMapper;
import com.lorsanor.domain.SysMsg;
import com.lorsanor.net.HttpHelper;
import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.ParamUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SysMsgService {
	Context context;

	private SysMsgMapper sysMsgMapper;

	public SysMsgService(Context context) {
		this.context = context;
		sysMsgMapper = new SysMsgMapper(context);
	}

	/**
	 * Returns the whole local table, so cached messages still come back when nothing new is
	 * fetched. Network and parse exceptions propagate.
	 */
	public List<SysMsg> get() throws Exception {
		int maxId = sysMsgMapper.selectMaxId();
		List<SysMsg> data = get(maxId);
		if (data != null && data.size() > 0) {
			sysMsgMapper.save(data);
		}
		return sysMsgMapper.selectAll();
	}

	/**
	 * Returns null on an empty response or a nonzero ret_code.
	 */
	private List<SysMsg> get(int maxId) throws Exception {
		String url = Constant.URL_API + "sysmsg/get";
		List<SysMsg> ret = null;
		// get system msgs from net
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		params.put("max_id", maxId);
		String strRet = http.getHtml(url, params, null);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonRet = CommonUtils.convertResp(strRet);
			int retCode = jsonRet.optInt("ret_code", 10);
			if (retCode == 0) {
				JSONArray items = jsonRet.optJSONObject("data").optJSONArray(
						"items");
				ret = SysMsg.convert(items);
			}
		}
		return ret;
	}

	/**
	 * Mapper exceptions become a false result instead of being thrown.
	 */
	public boolean del(int id) throws Exception {
		boolean ret = true;
		try {
			sysMsgMapper.del(id);
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}
}
