/*
 * Gets followed users in two requests: FollowNet returns the id array for MyProfile.userId, then
 * ProfileNet fetches those profiles. add and cancel pass the current user's id with the target.
 */
package com.lorsanor.service;

import android.content.Context;

import com.lorsanor.MyProfile;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.net.FollowNet;
import com.lorsanor.net.ProfileNet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FollowService {

	private Context context;

	public FollowService(Context context) {
		this.context = context;
	}

	public List<UserInfo> get() throws Exception {
		JSONArray array = FollowNet.getByCloud(context, MyProfile.userId);
		List<Integer> followIds = new ArrayList<Integer>();
		for (int i = 0, len = array.length(); i < len; i++) {
			// optInt gives 0 for entries that are not numbers. An empty array makes getProfiles
			// return null, not an empty list.
			followIds.add(array.optInt(i));
		}
		return ProfileNet.getProfiles(context, followIds);
	}

	public boolean add(int followId) throws Exception {
		return FollowNet.add(context, MyProfile.userId, followId);
	}

	public boolean cancel(int followId) throws Exception {
		return FollowNet.cancel(context, MyProfile.userId, followId);
	}
}
