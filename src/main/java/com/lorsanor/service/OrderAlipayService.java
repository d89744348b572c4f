/*
 * Wraps the Alipay order calls in OrderAlipayNet for the current user and turns exceptions into
 * log entries.
 */
package com.lorsanor.service;

import android.content.Context;

import com.lorsanor.MyProfile;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.net.OrderAlipayNet;
import com.lorsanor.utils.Logger;

import org.json.JSONObject;

public class OrderAlipayService {
	private static final String TAG = "OrderAlipayService";

	private Context context;

	public OrderAlipayService(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when no profile is saved or the signing call throws. Otherwise returns the JSON
	 * from OrderAlipayNet.sign for this user and merchant id.
	 */
	public JSONObject getTransData(int merId) {
		JSONObject ret = null;
		UserInfo userInfo = MyProfile.getProfile(context);
		if (userInfo == null) {
			return ret;
		}
		int userId = userInfo.getUserId();

		try {
			ret = OrderAlipayNet.sign(context, userId, merId);
		} catch (Exception e) {
			Logger.e(TAG, "get transdata", e);
		}

		return ret;
	}

	/**
	 * Forwards the payment result fields unchanged. Failures are logged and not reported to the
	 * caller.
	 */
	public void result(String orderId, String resultStatus, String success,
			String memo) {
		try {
			OrderAlipayNet.result(context, orderId, resultStatus, success, memo);
		} catch (Exception e) {
			Logger.e(TAG, "result", e);
		}
	}
}
