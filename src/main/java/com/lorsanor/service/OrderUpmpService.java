/*
 * Requests a tn value for the current user and a merchant id through OrderUpmpNet.
 */
package com.lorsanor.service;

import android.content.Context;

import com.lorsanor.MyProfile;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.net.OrderUpmpNet;
import com.lorsanor.utils.Logger;

import org.json.JSONObject;

public class OrderUpmpService {
	private static final String TAG = "OrderUpmpServices";

	private Context context;

	public OrderUpmpService(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when no profile is saved or the call throws; the exception is logged.
	 */
	public JSONObject getTn(int merId) {
		JSONObject ret = null;
		UserInfo userInfo = MyProfile.getProfile(context);
		if (userInfo == null) {
			return ret;
		}
		int userId = userInfo.getUserId();

		try {
			ret = OrderUpmpNet.getTn(context, userId, merId);
		} catch (Exception e) {
			Logger.e(TAG, "get tn", e);
		}

		return ret;
	}
}
