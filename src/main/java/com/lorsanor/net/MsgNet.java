/*
 * Asks the server to delete the conversation with one contact, sending the id as contact_ids. The
 * request goes out only when a stored profile exists, with that profile's user id as user_id;
 * otherwise nothing is sent, and the reply is never read.
 */
package com.lorsanor.net;

import android.content.Context;

import com.lorsanor.MyProfile;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.ParamUtils;

import java.util.Map;

public class MsgNet {

	public static void delContact(Context context, int otherUserId) throws Exception {
		String path = Constant.URL_API + "msg/del";
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		params.put("contact_ids", otherUserId);
		UserInfo ui = MyProfile.getProfile(context);
		boolean isLogined = false;
		if (ui != null) {
			params.put("user_id", ui.getUserId());
			isLogined = true;
		}
		if (isLogined) {
			http.getHtml(path, params, null);
		}
	}
}
