/*
 * Caches the friend, group and phone contact lists as JSON strings in the disk cache, keyed per
 * logged-in user. Each put serializes the list with Gson and each get parses it back, returning
 * null when nothing is stored. isFriend reads the friend list and scans it.
 */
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
	 * These keys are built once, when the class loads, from the user logged in at that moment.
	 * The methods below build the key for the current user on each call.
	 */
	public static final String CACHE_KEY_FRIEND = userKey("cache_key_friend");
	public static final String CACHE_KEY_GROUP = userKey("cache_key_group");
	public static final String CACHE_KEY_PHONE = userKey("cache_key_phone");

	/**
	 * Appends the current user id to the prefix: cache_key_friend with user id 42 gives
	 * cache_key_friend42. With no logged-in user the bare prefix is used, so such lists all share
	 * one key.
	 */
	private static String userKey(String prefix) {
		String userId = UserModelDao.getUserId();
		return prefix + (userId == null ? "" : userId);
	}

	
	/**
	 * 保存好友列表
	 * @param list
	 * @return
	 */
	public static boolean putFriend(List<ContactFriendModel> list) {
		String json = FJson.GSON.toJson(list);
		return FCache.disk().cacheString().put(userKey("cache_key_friend"), json);
	}

	/**
	 * 获取好友列表
	 * @return
	 */
	public static List<ContactFriendModel> getFriend() {
		// The default "" makes a missing entry take the empty check below and return null instead
		// of being parsed.
		String json = FCache.disk().cacheString().get(userKey("cache_key_friend"),"");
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
		// Reads and parses the whole list from disk on every call. Returns false when the list is
		// absent or no non-null entry has the given id.
		List<ContactFriendModel> list = getFriend();
		if(list!=null){
			for (int i = 0; i < list.size(); ++i) {
				ContactFriendModel model = list.get(i);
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
		// Uses the same key that getGroup reads, built at call time.
		return FCache.disk().cacheString().put(userKey("cache_key_group"), json);
	}

	/**
	 * 获取群列表
	 * @return
	 */
	public static List<GroupModel> getGroup() {
		String json = FCache.disk().cacheString().get(userKey("cache_key_group"),"");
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
		return FCache.disk().cacheString().put(userKey("cache_key_phone"), json);
	}

	/**
	 * 获取手机联系人
	 * @return
	 */
	public static List<ContactModel> getPhone(){
		String json = FCache.disk().cacheString().get(userKey("cache_key_phone"),"");
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		return FJson.GSON.fromJson(json,
				new TypeToken<List<ContactModel>>() {
				}.getType());
	}

}
