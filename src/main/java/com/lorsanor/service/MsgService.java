/*
 * Keeps the local chat store in step with the server and backs the chat and contact screens.
 * Server calls (send, greeting, photo request, fetch) go through HttpHelper with base params from
 * ParamUtils, and fetched messages are written through MsgMapper. refreshMsg takes the newest
 * known id from getMaxId, fetches newer messages with get, reacts to special messages, saves them
 * and posts handler messages to the chat and more screens. getContact can run that refresh first
 * and then groups the local messages into a contact list. The saved profile and MyProfile.userId
 * supply the user id throughout.
 */
package com.lorsanor.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorsanor.MyProfile;
import com.lorsanor.data.MsgMapper;
import com.lorsanor.data.ProfileMapper;
import com.lorsanor.domain.Contact;
import com.lorsanor.domain.Msg;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.net.HttpHelper;
import com.lorsanor.net.MsgNet;
import com.lorsanor.net.ProfileNet;
import com.lorsanor.ui.ChatActivity;
import com.lorsanor.ui.fragment.MoreFragment;
import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.FileUtils;
import com.lorsanor.utils.Global;
import com.lorsanor.utils.Logger;
import com.lorsanor.utils.ParamUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgService {
	private static final String TAG = "MsgService";

	private Context context;
	private MsgMapper msgMapper;
	private ProfileMapper profileMapper;

	public MsgService(Context context) {
		this.context = context;
		msgMapper = new MsgMapper(context);
		profileMapper = new ProfileMapper(context);
	}

	/**
	 * Returns the stored messages with the contact. When more than 260 come back, older ones for
	 * that contact are pruned only after the list is built, so this call still returns them all.
	 * The contact's messages are then marked read.
	 */
	public List<Msg> getChat(int contactId) {
		List<Msg> ret = msgMapper.getChat(contactId);
		// delete old msg
		if (ret != null && ret.size() > 260) {
			msgMapper.deleteChatExpire(contactId);
		}
		// update read state
		msgMapper.updateRead(contactId);

		return ret;
	}

	/**
	 * Looks up the account in the account file, falling back to the saved account; an empty
	 * username counts as no account. Returns 0 without any request when there is no account, 20
	 * when the response is empty, and otherwise the server's ret_code, or 10 when that field is
	 * absent. The password is sent as a param and is also salted and hashed into the signing key.
	 */
	public int send(int contactId, String content) {
		int ret = 0;
		String pwd = "";
		// read account from file
		String[] account = FileUtils.readAccount(context);
		if (account == null) {
			// read account from saved profile
			account = MyProfile.getAccount(context);
		}

		boolean hasAccount = true;
		if (account == null || account[0].equals("")) {
			hasAccount = false;
		} else {
			pwd = account[1];
		}

		if (hasAccount) {
			// to net
			String url = Constant.URL_API + "msg/send";
			HttpHelper http = new HttpHelper();
			Map<String, Object> params = ParamUtils.getParams(context);
			params.put("user_id", MyProfile.userId);
			params.put("contact_id", contactId);
			params.put("content", content);
			params.put("pwd", pwd);
			String skey = ParamUtils.getMd5WithSalt(pwd);
			String strRet = http.getHtml(url, params, skey);
			if (!TextUtils.isEmpty(strRet)) {
				JSONObject jsonObj = CommonUtils.convertResp(strRet);
				ret = jsonObj.optInt("ret_code", 10);
			} else {
				ret = 20;
			}
		}

		return ret;
	}

	/**
	 * True only when the server answers with ret_code 0; an empty response or a missing code (read
	 * as 10) gives false. Unlike send, no signing key is passed.
	 */
	public boolean sayHi(int contactId) {
		boolean ret = false;

		// to net
		String url = Constant.URL_API + "msg/hello";
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		params.put("user_id", MyProfile.userId);
		params.put("contact_id", contactId);
		String strRet = http.getHtml(url, params, null);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonObj = CommonUtils.convertResp(strRet);
			int retCode = jsonObj.optInt("ret_code", 10);
			if (retCode == 0)
				ret = true;
		}

		return ret;
	}

	/**
	 * Same request and result rules as sayHi, against the to_photo endpoint.
	 */
	public boolean toPhoto(int contactId) {
		boolean ret = false;

		// to net
		String url = Constant.URL_API + "msg/to_photo";
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		params.put("user_id", MyProfile.userId);
		params.put("contact_id", contactId);
		String strRet = http.getHtml(url, params, null);
		if (!TextUtils.isEmpty(strRet)) {
			JSONObject jsonObj = CommonUtils.convertResp(strRet);
			int retCode = jsonObj.optInt("ret_code", 10);
			if (retCode == 0)
				ret = true;
		}

		return ret;
	}

	/**
	 * Returns the first fetched message that is unread and not from the current user, or null. In
	 * the second loop every case breaks, so only the first message matching one of the three cases
	 * triggers an action. All fetched messages are then saved, and ChatActivity gets what 4003
	 * only when something was fetched. Errors from get propagate to the caller.
	 */
	public Msg refreshMsg() throws Exception {
		Msg ret = null;
		long maxId = getMaxId();
		List<Msg> data = get(maxId);
		if (data != null && data.size() > 0) {
			for (int i = 0, len = data.size(); i < len; i++) {
				if (data.get(i).getRead() == 0
						&& data.get(i).getFromUid() != MyProfile.userId) {
					ret = data.get(i);
					break;
				}
			}

			for (int i = 0, len = data.size(); i < len; i++) {
				// The identity is written to the database and the saved profile only when it is
				// not already 20, and only then is MoreFragment sent what 8072. The static handler
				// is null when no such screen has set it.
				if (data.get(i).getType() == 100) {
					// update identity in database and saved profile
					UserInfo userInfo = MyProfile.getProfile(context);
					if (userInfo != null) {
						int userId = userInfo.getUserId();
						int identity = userInfo.getIdentity();
						if (20 != identity) {
							profileMapper.updateIdentity(userId, 20);
							
							userInfo.setIdentity(20);
							MyProfile.setProfile(context, userInfo);
							
							// notify more page
							Handler moreHandler = MoreFragment.handler;
							if (moreHandler != null) {
								Message message = new Message();
								message.what = 8072;
								moreHandler.sendMessage(message);
							}
						}
					}
					break;
				} else if (data.get(i).getType() == 103) {
					// refresh profile from net
					new Thread() {
						@Override
						public void run() {
							super.run();

							ProfileNet.refreshProfile(context);

							// notify more page
							Handler moreHandler = MoreFragment.handler;
							if (moreHandler != null) {
								Message message = new Message();
								message.what = 8073;
								moreHandler.sendMessage(message);
							}
						}
					}.start();
					break;
				} else if (data.get(i).getFromUid() == 10000) {
					ProfileService.refreshProfile(context);
					break;
				}
			}

			msgMapper.save(data);
			Handler handler = ChatActivity.handler;
			if (handler != null) {
				Message message = new Message();
				message.what = 4003;
				handler.sendMessage(message);
			}
		}
		return ret;
	}

	/**
	 * Returns the larger of the database's highest id and the stored id, saving the database value
	 * when it is larger. Example: database 120 and stored 100 return 120 and store it; database 80
	 * and stored 100 return 100.
	 */
	private long getMaxId() {
		long maxId = msgMapper.selectMaxId();
		long storedMaxId = Global.getMsgMaxId(context);
		if (maxId > storedMaxId) {
			Global.setMsgMaxId(context, maxId);
		} else {
			maxId = storedMaxId;
		}
		return maxId;
	}

	/**
	 * Takes the user id from MyProfile.userId when it is positive, else from the saved profile.
	 * With neither, no request is made and null is returned. An empty response or a nonzero
	 * ret_code also gives null.
	 */
	private List<Msg> get(long maxId) throws Exception {
		String url = Constant.URL_API + "msg/get";
		List<Msg> ret = null;
		// get msgs from net
		HttpHelper http = new HttpHelper();
		Map<String, Object> params = ParamUtils.getParams(context);
		params.put("max_id", maxId);
		boolean hasUser = false;
		if (MyProfile.userId > 0) {
			hasUser = true;
			params.put("user_id", MyProfile.userId);
		} else {
			UserInfo userInfo = MyProfile.getProfile(context);
			if (userInfo != null) {
				hasUser = true;
				params.put("user_id", userInfo.getUserId());
			}
		}
		if (hasUser) {
			String strRet = http.getHtml(url, params, null);
			if (!TextUtils.isEmpty(strRet)) {
				JSONObject jsonObj = CommonUtils.convertResp(strRet);
				int retCode = jsonObj.optInt("ret_code", 10);
				if (retCode == 0) {
					JSONArray itemsArr = jsonObj.optJSONObject("data")
							.optJSONArray("items");
					ret = Msg.convert(itemsArr);
				}
			}
		}
		return ret;
	}

	/**
	 * Walks the local messages in the order selectAll returns them and keeps the first message per
	 * other party, so that message's read state and send time describe the contact. The other
	 * party is the recipient when MyProfile.userId sent the message, else the sender. Returns null
	 * when there are no local messages.
	 */
	public List<Contact> getContact(boolean refresh) throws Exception {
		List<Contact> contactList = null;
		if (refresh) {
			refreshMsg();
		}
		UserInfo userInfo = MyProfile.getProfile(context);
		int userId = 0;
		if (userInfo != null) {
			userId = userInfo.getUserId();
		}
		List<Msg> data = msgMapper.selectAll(userId);
		if (data != null && data.size() > 0) {
			contactList = new ArrayList<Contact>();
			List<Integer> contactIdList = new ArrayList<Integer>();
			for (Msg m : data) {
				int contactId = 0;
				if (MyProfile.userId == m.getFromUid()) {
					contactId = m.getToUid();
				} else {
					contactId = m.getFromUid();
				}

				if (contactIdList.contains(contactId)) {
					continue;
				}

				contactIdList.add(contactId);
				contactList.add(new Contact(contactId, m.getRead(), m
						.getSendTime()));

				// The size is checked after adding, so the list stops at 51 contacts.
				if (contactList.size() > 50) {
					break;
				}
			}

			// Profiles come back from one call and are attached by position in contactIdList,
			// which is filled in step with contactList.
			List<UserInfo> userInfoList = ProfileNet.getProfiles(context,
					contactIdList);
			if (userInfoList != null && userInfoList.size() > 0) {
				for (UserInfo ui : userInfoList) {
					Contact r = contactList.get(contactIdList.indexOf(ui
							.getUserId()));
					r.setUser(ui);
				}
			}
		}
		return contactList;
	}

	/**
	 * Delete expired message.
	 * <p>
	 * Max size is 2000.
	 */
	public void deleteExpireMsg() {
		try {
			// Example: 2300 stored messages give a limit of 300 for deleteExpire; 2000 or fewer
			// deletes nothing. Failures are logged, not thrown.
			int size = msgMapper.selectCount();
			int limit = size - 2000;
			if (limit > 0) {
				msgMapper.deleteExpire(limit);
			}
		} catch (Exception e) {
			Logger.e(TAG, "deleteExpireMsg fail.", e);
		}
	}

	public void deleteAll() {
		try {
			// The stored max id is reset together with the rows, so the next getMaxId is no longer
			// held at the old stored value.
			Global.setMsgMaxId(context, 0L);
			msgMapper.deleteAll();
		} catch (Exception e) {
			Logger.e(TAG, "delete all msg fail.", e);
		}
	}

	public void delete(int contactId) {
		try {
			// The local delete runs first; if it throws, the server call is skipped and the error
			// is only logged.
			msgMapper.delete(contactId);
			MsgNet.delContact(context, contactId);
		} catch (Exception e) {
			Logger.e(TAG, "delete msg by contactId fail.", e);
		}
	}

	public int getUnreadCount() {
		int ret = msgMapper.selectUnreadCount();
		// Capped for display: 150 unread messages return 99.
		if (ret > 99) {
			ret = 99;
		}
		return ret;
	}
}
