/*
 * Submits a prepaid-card order for the current user through OrderPrepaidCardNet.
 */
package com.lorsanor.service;

import android.content.Context;

import com.lorsanor.MyProfile;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.net.OrderPrepaidCardNet;
import com.lorsanor.utils.Logger;

import org.json.JSONObject;

public class OrderPrepaidCardService {
	private static final String TAG = "OrderPrepaidService";

	private Context context;

	public OrderPrepaidCardService(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when no profile is saved or the submission throws, and the error is then
	 * logged. Otherwise returns the server's JSON as is.
	 */
	public JSONObject submit(int merId, String cardType, String serial,
			String password) {
		JSONObject ret = null;
		UserInfo userInfo = MyProfile.getProfile(context);
		if (userInfo == null) {
			return ret;
		}
		int userId = userInfo.getUserId();

		try {
			ret = OrderPrepaidCardNet.submit(context, userId, merId, cardType,
					serial, password);
		} catch (Exception e) {
			Logger.e(TAG, "submit order", e);
		}

		return ret;
	}
}
