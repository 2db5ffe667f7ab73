package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

/**
 * Callback made when an emoji finishes loading.
 */
public interface OnEmojiStateListener {
	/**
	 * @param emojiId 表情id
	 * 此接口回调时加载完表情的id
	 */
	public void onEmojiIdChanged(String emojiId);
}
