/*
 * Binds one Context to ChooseMateNet calls. set always writes the criteria for MyProfile.userId
 * and maps ret_code 0 to true, while get can read any user's criteria.
 */
package com.lorsanor.service;

import android.content.Context;

import com.lorsanor.MyProfile;
import com.lorsanor.domain.ChooseMate;
import com.lorsanor.net.ChooseMateNet;

public class ChooseMateService {

	private Context context;

	public ChooseMateService(Context context) {
		this.context = context;
	}

	/**
	 * 设置择偶条件
	 * 
	 * @param cm
	 * @return
	 */
	public boolean set(ChooseMate cm) {
		boolean b = false;
		int retCode = ChooseMateNet.set(context, MyProfile.userId, cm);
		if (retCode == 0) {
			b = true;
		}
		return b;
	}

	/**
	 * 获取择偶条件
	 * 
	 * @param userId
	 * @return
	 */
	public ChooseMate get(int userId) {
		return ChooseMateNet.get(context, userId);
	}

}
