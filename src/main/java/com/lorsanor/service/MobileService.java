/*
 * Handles phone verification. getAuthCode and submit each need a stored account, send the mobile
 * number (and code) signed with the salted MD5 of its password, and return the server's ret_code.
 * That code is 4 when no account is found and 10 when the reply lacks a code. uptMobile sends
 * nothing and only updates the local profile and table.
 */
package com.lorsanor.service;

import android.content.Context;
import android.text.TextUtils;

import com.lorsanor.MyProfile;
import com.lorsanor.data.ProfileMapper;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.net.HttpHelper;
import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.FileUtils;
import com.lorsanor.utils.ParamUtils;

import java.util.Map;

import org.json.JSONObject;

public class MobileService {

	static final String TAG = "MobileService";

	private Context context;
	private ProfileMapper profileMapper;

	public MobileService(Context context) {
		this.context = context;
		this.profileMapper = new ProfileMapper(context);
	}

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 * @return
	 */
	public int getAuthCode(String mobile) {
		int retCode = 4;
		String pwd = "";
		boolean b = true;
		String[] account = FileUtils.readAccount(context);
		if (account == null)
			account = MyProfile.getAccount(context);
		// An empty first element or no account at all skips the request, leaving the default 4.
		if (account == null || account[0].equals("")) {
			b = false;
		} else {
			pwd =account[1];
		}
		if (b) {
			String path = Constant.URL_API + "mobile/get_auth_code";
			HttpHelper helper = new HttpHelper();
			Map<String, Object> params = ParamUtils.getParams(context);
			// The user id here comes from MyProfile.getProfile rather than MyProfile.userId as
			// elsewhere.
			params.put("user_id", MyProfile.getProfile(context).getUserId());
			params.put("mobile", mobile);

			// ParamUtils.getMd5WithSalt of the stored password is passed as getHtml's third
			// argument.
			String sign = ParamUtils.getMd5WithSalt(pwd);
			String strRet = helper.getHtml(path, params, sign);
			if (!TextUtils.isEmpty(strRet)) {
				JSONObject jsonRet = CommonUtils.convertResp(strRet);
				retCode =jsonRet.optInt("ret_code", 10) ;
			}
		}

		return retCode;
	}

	/**
	 * 提交验证码
	 * 
	 * @param mobile
	 * @param code
	 * @return
	 */
	public int submit(String mobile, String code) {
		// Stays 4 when no stored account exists and no request is sent, as in getAuthCode.
		int retCode = 4;
		String pwd = "";
		boolean b = true;
		String[] account = FileUtils.readAccount(context);
		if (account == null)
			account = MyProfile.getAccount(context);
		if (account == null || account[0].equals("")) {
			b = false;
		} else {
			pwd = account[1];
		}
		if (b) {
			String path = Constant.URL_API + "mobile/auth";
			HttpHelper helper = new HttpHelper();
			Map<String, Object> params = ParamUtils.getParams(context);
			params.put("user_id", MyProfile.getProfile(context).getUserId());
			params.put("mobile", mobile);
			params.put("code", code);

			String sign = ParamUtils.getMd5WithSalt(pwd);
			String strRet = helper.getHtml(path, params, sign);
			if (!TextUtils.isEmpty(strRet)) {
				JSONObject jsonRet = CommonUtils.convertResp(strRet);
				retCode = jsonRet.optInt("ret_code", 10);
			}
		}
		return retCode;
	}

	/**
	 * 更新本地信息
	 * 
	 * @param mobile
	 */
	public void uptMobile(String mobile) {
		UserInfo user = MyProfile.getProfile(context);
		user.setMobile(mobile);
		// Besides the number, inte_mobile is set to 1 on the in-memory profile.
		user.setInteMobile(1);

		MyProfile.setProfile(context, user);
		// MyProfile receives the whole updated profile, while the mapper is given only the user id
		// and the new number.
		profileMapper.updateMobile(user.getUserId(), mobile);
	}
}
