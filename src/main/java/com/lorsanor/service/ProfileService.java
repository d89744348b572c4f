/*
 * Reads and updates the current user's account, profile and feeling, keeping the server, the local
 * database and the profile saved through MyProfile in step. Each update goes to ProfileNet first,
 * and local copies change only when the server returns 0. Account lookup falls back across three
 * stores. A static helper refreshes the profile from the server on a background thread for callers
 * without an instance, such as MsgService.
 */
package com.lorsanor.service;

import android.content.Context;
import android.text.TextUtils;

import com.lorsanor.MyProfile;
import com.lorsanor.data.ProfileMapper;
import com.lorsanor.domain.Account;
import com.lorsanor.domain.Feeling;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.net.ProfileNet;
import com.lorsanor.utils.FileUtils;

import java.util.List;

public class ProfileService {
	private Context context;

	private ProfileMapper profileMapper;

	public ProfileService(Context context) {
		this.context = context;

		profileMapper = new ProfileMapper(context);
	}

	public List<UserInfo> getProfiles(List<Integer> ids) {
		return ProfileNet.getProfiles(context, ids);
	}

	/**
	 * Tries the account file, then the saved account, then the database profile row, and returns
	 * null when all three are missing. The array holds the username, then the password.
	 */
	public String[] getAccount() {
		String[] ret = FileUtils.readAccount(context);
		if (ret == null) {
			ret = MyProfile.getAccount(context);
			if (ret == null) {
				UserInfo userInfo = profileMapper.select();
				if (userInfo != null) {
					ret = new String[] { userInfo.getUsername(),
							userInfo.getPassword() };
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the server's code. Only on 0 are the new credentials written to the account file, to
	 * the database, and to the username and password fields of the object from
	 * MyProfile.getProfile.
	 */
	public int uptAccount(Account account) {
		int ret = ProfileNet.uptAccount(context, account);
		if (ret == 0) {
			FileUtils.writeAccount(context, account.getNewUsername(),
					account.getNewPassword());

			// update database
			profileMapper.updateAccount(account);

			// update profile object
			UserInfo userInfo = MyProfile.getProfile(context);
			userInfo.setUsername(account.getNewUsername());
			userInfo.setPassword(account.getNewPassword());
		}
		return ret;
	}

	/**
	 * Builds uptSp holding only the fields of sqlite that differ from the saved profile, plus the
	 * user id, and sends that to the server. Null fields in sqlite are skipped, and the nickname
	 * must also be non-empty. Birthday is compared with no null check, so sqlite must carry one.
	 * On success the full sqlite object, not the difference, is written to the database and the
	 * saved profile.
	 */
	public int uptProfile(UserInfo sqlite) {
		UserInfo sp = MyProfile.getProfile(context);
		UserInfo uptSp = new UserInfo();

		if (!sqlite.getBirthday().equals(sp.getBirthday())) {
			uptSp.setBirthday(sqlite.getBirthday());
		}
		if (sqlite.getBloodType() != null
				&& !sqlite.getBloodType().equals(sp.getBloodType())) {
			uptSp.setBloodType(sqlite.getBloodType());
		}
		if (sqlite.getChildren() != null
				&& !sqlite.getChildren().equals(sp.getChildren())) {
			uptSp.setChildren(sqlite.getChildren());
		}
		if (sqlite.getCity() != null
				&& !sqlite.getCity().equals(sp.getCity())) {
			uptSp.setCity(sqlite.getCity());
		}
		if (sqlite.getDrink() != null
				&& !sqlite.getDrink().equals(sp.getDrink())) {
			uptSp.setDrink(sqlite.getDrink());
		}
		if (sqlite.getEducation() != null
				&& !sqlite.getEducation().equals(sp.getEducation())) {
			uptSp.setEducation(sqlite.getEducation());
		}
		if (sqlite.getHeight() != null
				&& !sqlite.getHeight().equals(sp.getHeight())) {
			uptSp.setHeight(sqlite.getHeight());
		}
		if (sqlite.getWeight() != null
				&& !sqlite.getWeight().equals(sp.getWeight())) {
			uptSp.setWeight(sqlite.getWeight());
		}
		if (sqlite.getHouse() != null
				&& !sqlite.getHouse().equals(sp.getHouse())) {
			uptSp.setHouse(sqlite.getHouse());
		}
		if (sqlite.getIncome() != null
				&& !sqlite.getIncome().equals(sp.getIncome())) {
			uptSp.setIncome(sqlite.getIncome());
		}
		if (sqlite.getJob() != null
				&& !sqlite.getJob().equals(sp.getJob())) {
			uptSp.setJob(sqlite.getJob());
		}
		if (sqlite.getMarriage() != null
				&& !sqlite.getMarriage().equals(sp.getMarriage())) {
			uptSp.setMarriage(sqlite.getMarriage());
		}
		if (sqlite.getNation() != null
				&& !sqlite.getNation().equals(sp.getNation())) {
			uptSp.setNation(sqlite.getNation());
		}
		if (!TextUtils.isEmpty(sqlite.getNickname())
				&& !sqlite.getNickname().equals(sp.getNickname())) {
			uptSp.setNickname(sqlite.getNickname());
		}
		if (sqlite.getProvince() != null
				&& !sqlite.getProvince().equals(sp.getProvince())) {
			uptSp.setProvince(sqlite.getProvince());
		}
		if (sqlite.getRemoteLove() != null
				&& !sqlite.getRemoteLove().equals(sp.getRemoteLove())) {
			uptSp.setRemoteLove(sqlite.getRemoteLove());
		}
		if (sqlite.getSmoke() != null
				&& !sqlite.getSmoke().equals(sp.getSmoke())) {
			uptSp.setSmoke(sqlite.getSmoke());
		}
		if (sqlite.getWithParent() != null
				&& !sqlite.getWithParent().equals(sp.getWithParent())) {
			uptSp.setWithParent(sqlite.getWithParent());
		}
		if (sqlite.getHobby() != null
				&& !sqlite.getHobby().equals(sp.getHobby())) {
			uptSp.setHobby(sqlite.getHobby());
		}
		if (sqlite.getPersonality() != null
				&& !sqlite.getPersonality().equals(sp.getPersonality())) {
			uptSp.setPersonality(sqlite.getPersonality());
		}
		uptSp.setUserId(sqlite.getUserId());

		int ret = ProfileNet.uptProfile(context, uptSp);
		if (ret == 0) {
			// update database
			profileMapper.update(sqlite);

			// update saved profile
			MyProfile.setProfile(context, sqlite);
		}
		return ret;
	}

	/**
	 * On server code 0 the text becomes the saved feeling's new content; any other code leaves
	 * local state untouched.
	 */
	public int uptFeeling(String feeling) {
		int ret = ProfileNet.uptFeeling(context, MyProfile.userId, feeling);
		if (ret == 0) {
			Feeling o = MyProfile.getFeeling(context);
			o.setNewContent(feeling);
			MyProfile.setFeeling(context, o);
		}
		return ret;
	}

	// ============================================================
	// static access method
	// ============================================================
	public static void refreshProfile(final Context context) {
		// Returns at once. The refresh and any failure in it happen on the new thread, so callers
		// cannot tell when it finishes.
		new Thread() {
			@Override
			public void run() {
				super.run();

				ProfileNet.refreshProfile(context);
			}
		}.start();
	}
}
