package com.raltedex.im.dao;

import android.text.TextUtils;

import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.model.ContactModel;
import com.raltedex.im.model.GroupModel;
import com.google.gson.reflect.TypeToken;
import com.sd.lib.cache.FCache;
import com.sd.lib.utils.json.FJson;

import java.util.List;

public class ContactsDao
{
	/**
	 * These keys are built once, when the class loads, from the user logged in at that moment. The
	 * class must not be loaded while no user is cached, or query() returns null and getId()
	 * throws. A later login with a different user keeps the old keys.
	 */
	public static final String CACHE_KEY_FRIEND = "cache_key_friend" + UserModelDao.query().getId();
	public static final String CACHE_KEY_GROUP = "cache_key_group" + UserModelDao.query().getId();
	public static final String CACHE_KEY_PHONE = "cache_key_phone" + UserModelDao.query().getId();

	
	/**
	 * 保存好友列表
	 * @param list
	 * @return
	 */
	public static boolean putFriend(List<ContactFriendModel> list) {
		String json = FJson.GSON.toJson(list);
		return FCache.disk().cacheString().put(CACHE_KEY_FRIEND, json);
	}

	/**
	 * 获取好友列表
	 * @return
	 */
	public static List<ContactFriendModel> getFriend() {
		// Missing and empty entries both give null rather than an empty list, so callers must
		// check for null.
		String json = FCache.disk().cacheString().get(CACHE_KEY_FRIEND,"");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return FJson.GSON.fromJson(json,
			new TypeToken<List<ContactFriendModel>>() {
			}.getType());
	}
	/**
	 * 判断好友
	 * @return
	 */
	public static boolean isFriend(int id) {
		List<ContactFriendModel> list = getFriend();
		if(list!=null){
			// Null entries in the cached list are skipped rather than failing.
			for (int i = 0; i < list.size(); ++i) {
				ContactFriendModel model = list.get(i);
				// Compares the int id with ==, so getId() must return a numeric type here.
				if (model != null && model.getId() == id) {
					return true;
				}
			}
		}
		return false;
	}




	/**
	 * 保存群列表
	 * @return
	 */
	public static boolean putGroup(List<GroupModel> list) {
		String json =  FJson.GSON.toJson(list);
		return FCache.disk().cacheString().put(CACHE_KEY_GROUP, json);
	}

	/**
	 * 获取群列表
	 * @return
	 */
	public static List<GroupModel> getGroup() {
		String json = FCache.disk().cacheString().get(CACHE_KEY_GROUP,"");
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		return FJson.GSON.fromJson(json,
				new TypeToken<List<GroupModel>>() {
				}.getType());
	}

	/**
	 * 保存手机联系人
	 * @return
	 */
	public static boolean putPhone(List<ContactModel> list){
		String json =  FJson.GSON.toJson(list);
		return FCache.disk().cacheString().put(CACHE_KEY_PHONE, json);
	}

	/**
	 * 获取手机联系人
	 * @return
	 */
	public static List<ContactModel> getPhone(){
		String json = FCache.disk().cacheString().get(CACHE_KEY_PHONE,"");
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		return FJson.GSON.fromJson(json,
				new TypeToken<List<ContactModel>>() {
				}.getType());
	}

}
