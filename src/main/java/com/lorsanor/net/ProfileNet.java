/*
 * Wraps the profile endpoints under Constant.URL_API. Each static method builds the shared
 * parameter map from ParamUtils.getParams, adds its own fields and sends it through a new
 * HttpHelper.getHtml call. It then reads "ret_code" from the reply as parsed by
 * CommonUtils.convertResp. getProfiles and refreshProfile turn a zero code into UserInfo data, and
 * refreshProfile also writes the result to MyProfile and the local ProfileMapper store. The update
 * methods return the code itself. uptProfile and uptFeeling first need a stored account and sign
 * the request with its password.
 */
package com.lorsanor.net;

import android.content.Context;
import android.text.TextUtils;

import com.lorsanor.MyProfile;
import com.lorsanor.data.ProfileMapper;
import com.lorsanor.domain.Account;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.FileUtils;
import com.lorsanor.utils.ParamUtils;
import com.lorsanor.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProfileNet {

	public static List<UserInfo> getProfiles(Context c, List<Integer> contactIds) {
		// A null or empty id list returns null without a request, the same result as an empty
		// reply or a non-zero ret_code, so callers cannot tell these cases apart.
		if (contactIds == null || contactIds.size() == 0)
			return null;

		String path = Constant.URL_API + "get_profiles";
		List<UserInfo> contacts = null;

		HttpHelper helper = new HttpHelper();

		Map<String, Object> params = ParamUtils.getParams(c);
		// All ids travel as one string built by StringUtils.listToString, not as separate
		// parameters.
		params.put("user_ids", StringUtils.listToString(contactIds));

		String strRet = helper.getHtml(path, params, null);
		if (!TextUtils.isEmpty(strRet)) {

			JSONObject jsonRet = CommonUtils.convertResp(strRet);
			// A reply without "ret_code" falls back to 10, so only an explicit 0 counts as
			// success.
			int retCode = jsonRet.optInt("ret_code", 10);

			if (retCode == 0) {
				JSONArray items = jsonRet.optJSONObject("data").optJSONArray(
						"items");
				// The "items" array under "data" is converted in one step by UserInfo.convert.
				contacts = UserInfo.convert(items);
			}
		}
		// Still null unless the reply was non-empty and its ret_code was 0.
		return contacts;
	}

	public static void refreshProfile(Context context) {
		// With no positive MyProfile.userId nothing is fetched and neither MyProfile nor the local
		// table changes.
		if (MyProfile.userId > 0) {

			String path = Constant.URL_API + "get_profile";
			HttpHelper helper = new HttpHelper();

			Map<String, Object> params = ParamUtils.getParams(context);
			params.put("user_id", MyProfile.userId);
			params.put("self", 1);

			String strRet = helper.getHtml(path, params, null);
			if (!TextUtils.isEmpty(strRet)) {
				JSONObject jsonRet = CommonUtils.convertResp(strRet);

				int retCode = jsonRet.optInt("ret_code", 10);
				if (retCode == 0) {
					JSONObject data = jsonRet.optJSONObject("data");
					if (data != null) {

						// The profile is rebuilt field by field from "data". optString and optInt
						// yield "" and 0 for absent keys, so a missing field overwrites the old
						// value with that default. The user id comes from MyProfile, not from the
						// reply.
						UserInfo profile = new UserInfo();
						profile.setUserId(MyProfile.userId);
						profile.setNickname(data.optString("nickname"));
						profile.setNicknameNew(data.optString("nickname_new"));
						profile.setSex(data.optInt("sex"));
						profile.setAvatar(data.optString("avatar"));
						profile.setAvatarNew(data.optInt("avatar_new"));
						profile.setFeeling(data.optString("feeling"));
						profile.setBirthday(data.optString("birthday"));
						profile.setNation(data.optInt("nation"));
						profile.setProvince(data.optInt("province"));
						profile.setCity(data.optInt("city"));
						profile.setNativePlace(data.optInt("native_place"));
						profile.setIdentity(data.optInt("identity"));
						profile.setHeight(data.optInt("height"));
						profile.setWeight(data.optInt("weight"));
						profile.setEducation(data.optInt("education"));
						profile.setJob(data.optInt("job"));
						profile.setIncome(data.optInt("income"));
						profile.setBloodType(data.optInt("blood_type"));
						profile.setMarriage(data.optInt("marriage"));
						profile.setFaith(data.optInt("faith"));
						profile.setSmoke(data.optInt("smoke"));
						profile.setDrink(data.optInt("drink"));
						profile.setHouse(data.optInt("house"));
						profile.setChildren(data.optInt("children"));
						profile.setRemoteLove(data.optInt("remote_love"));
						profile.setWithParent(data.optInt("with_parent"));
						profile.setMobile(data.optString("mobile"));
						profile.setQq(data.optString("qq"));
						profile.setHobby(data.optString("hobby"));
						profile.setPersonality(data.optString("personality"));
						profile.setInteProfile(data.optInt("inte_profile"));
						profile.setIntePhoto(data.optInt("inte_photo"));
						profile.setInteMobile(data.optInt("inte_mobile"));
						profile.setInteIdentity(data.optInt("inte_identity"));

						// MyProfile is updated before the local table, so the in-memory profile is
						// current even if the mapper calls below fail.
						MyProfile.setProfile(context, profile);

						ProfileMapper profileMapper = new ProfileMapper(context);
						// select() takes no id, so the local table is handled as a single profile
						// row: insert when nothing is stored yet, otherwise update it.
						UserInfo user = profileMapper.select();
						if (user == null) {
							profileMapper.save(profile);
						} else {
							profileMapper.update(profile);
						}
					}
				}
			}
		}
	}

	/**
	 * 更新用户名或密码
	 * 
	 * @param c
	 *            Context
	 * @param account
	 *            仅userId,username,password,newUsername,newPassword有效 ,其它空
	 */
	public static int uptAccount(Context c, Account account) {
		String path = Constant.URL_API + "upt_account";
		// Stays 20 when the reply is empty; otherwise it becomes the reply's ret_code, or 10 if
		// that key is absent.
		int ret = 20;
		HttpHelper helper = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(c);
		params.put("user_id", account.getUserId());
		params.put("username", account.getUsername());
		params.put("password", account.getPassword());
		params.put("new_username", account.getNewUsername());
		params.put("new_password", account.getNewPassword());

		String strRet = helper.getHtml(path, params, null);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonRet = CommonUtils.convertResp(strRet);
			ret = jsonRet.optInt("ret_code", 10);
		}
		return ret;
	}

	/**
	 * 更新个人条件, 参数为空则忽略
	 * 
	 * @param c
	 * @param profile
	 *            仅userID,nickname,birthday,province,city,nation,height,
	 *            weight,education,job
	 *            ,income,blood_type,marriage,smoke,drink,house,children,
	 *            remote_love, with_parent, hobby, personality有效, 其它空
	 */
	public static int uptProfile(Context c, UserInfo profile) {
		String path = Constant.URL_API + "upt_profile";
		// Returned unchanged as 20 when no stored account exists, because no request is sent then,
		// or when the reply is empty.
		int ret = 20;
		HttpHelper helper = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(c);
		// user_id is always sent, while every other field is added only when set, so the server
		// sees only the changed fields.
		params.put("user_id", profile.getUserId());

		// Nickname and birthday are skipped when null or empty. Hobby and personality below are
		// checked only for null, so an empty string for them is still sent.
		if (!TextUtils.isEmpty(profile.getNickname())) {
			params.put("nickname", profile.getNickname());
		}
		if (!TextUtils.isEmpty(profile.getBirthday())) {
			params.put("birthday", profile.getBirthday());
		}
		// Numeric fields are tested only against null, so a value of 0 is still sent as a real
		// update.
		if (profile.getProvince() != null) {
			params.put("province", profile.getProvince());
		}
		if (profile.getCity() != null) {
			params.put("city", profile.getCity());
		}
		if (profile.getNation() != null) {
			params.put("nation", profile.getNation());
		}
		if (profile.getHeight() != null) {
			params.put("height", profile.getHeight());
		}
		if (profile.getWeight() != null) {
			params.put("weight", profile.getWeight());
		}
		if (profile.getEducation() != null) {
			params.put("education", profile.getEducation());
		}
		if (profile.getJob() != null) {
			params.put("job", profile.getJob());
		}
		if (profile.getIncome() != null) {
			params.put("income", profile.getIncome());
		}
		if (profile.getBloodType() != null) {
			params.put("blood_type", profile.getBloodType());
		}
		if (profile.getMarriage() != null) {
			params.put("marriage", profile.getMarriage());
		}
		if (profile.getSmoke() != null) {
			params.put("smoke", profile.getSmoke());
		}
		if (profile.getDrink() != null) {
			params.put("drink", profile.getDrink());
		}
		if (profile.getHouse() != null) {
			params.put("house", profile.getHouse());
		}
		if (profile.getChildren() != null) {
			params.put("children", profile.getChildren());
		}
		if (profile.getRemoteLove() != null) {
			params.put("remote_love", profile.getRemoteLove());
		}
		if (profile.getWithParent() != null) {
			params.put("with_parent", profile.getWithParent());
		}
		if (profile.getHobby() != null) {
			params.put("hobby", profile.getHobby());
		}
		if (profile.getPersonality() != null) {
			params.put("personality", profile.getPersonality());
		}

		String pwd = "";
		boolean b = true;
		// The account file is tried first and MyProfile.getAccount only when it yields null. An
		// empty first element counts as no account, and the second element is the password hashed
		// for the request.
		String[] account = FileUtils.readAccount(c);
		if (account == null) {
			account = MyProfile.getAccount(c);
		}
		if (account == null || account[0].equals("")) {
			b = false;
		} else {
			pwd = account[1];
		}
		// Without a usable account the request is skipped entirely and the method returns 20.
		if (b) {
			// ParamUtils.getMd5WithSalt of the password goes to getHtml as its third argument, where
			// the calls above pass null.
			String sign = ParamUtils.getMd5WithSalt(pwd);

			String strRet = helper.getHtml(path, params, sign);
			if (!TextUtils.isEmpty(strRet)) {
				JSONObject jsonRet = CommonUtils.convertResp(strRet);
				ret = jsonRet.optInt("ret_code", 10);
			}
		}
		return ret;
	}

	/**
	 * 更新个人签名
	 * 
	 * @param c
	 *            Context
	 * @param userId
	 *            用户ID
	 * @param feeling
	 *            签名内容
	 */
	public static int uptFeeling(Context c, int userId, String feeling) {
		// Same account lookup as uptProfile, done here before any parameters are built, so a
		// missing account costs no map or helper creation.
		String path = Constant.URL_API + "upt_feeling";
		int ret = 20;
		String pwd = "";
		boolean b = true;
		String[] account = FileUtils.readAccount(c);
		if (account == null) {
			account = MyProfile.getAccount(c);
		}
		if (account == null || account[0].equals("")) {
			b = false;
		} else {
			pwd = account[1];
		}
		if (b) {
			HttpHelper helper = new HttpHelper();
			Map<String, Object> params = ParamUtils.getParams(c);
			params.put("user_id", userId);
			params.put("feeling", feeling);

			String sign = ParamUtils.getMd5WithSalt(pwd);
			String strRet = helper.getHtml(path, params, sign);
			if (!TextUtils.isEmpty(strRet)) {
				JSONObject jsonRet = CommonUtils.convertResp(strRet);
				ret = jsonRet.optInt("ret_code", 10);
			}
		}
		return ret;
	}
}
