/*
 * Describes one emoji or sticker from a package as a serializable BaseEmoji, built from JSON by
 * fromJSON and completed later through setters. The local image and thumbnail paths are never read
 * from JSON, so getPathofImage and getPathofThumb return null until their setters run. isWebEmoji
 * is fixed to false, which sets these objects apart from WebEmoji instances behind the same
 * interface.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.bean;

import android.support.annotation.Nullable;

import com.ixdetec.bqmmplugin.rc.baseframe.db.annotation.Id;
import com.ixdetec.bqmmplugin.rc.baseframe.db.annotation.Transient;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Tags;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Emoji implements BaseEmoji, Serializable {

	@Transient
	private static final long serialVersionUID = -2103118093663091673L;
	/**
	 * Not filled by fromJSON, so it stays 0 until setId is called.
	 */
	@Id
	private int id;
	private String guid;
	private String emoText;
	private String emoCode;
	private String thumbail;
	private String mainImage;
	private String packageId;
	private List<Tags> tags;
	/**
	 * Kept as a String, unlike isEmoji, and never set by fromJSON.
	 */
	private String isDefaultEmoji;
	private boolean isEmoji;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getGuid() {
		return guid;
	}
	
	public void setGuid(String guid) {
		this.guid = guid;
	}
	
	public String getEmoText() {
		return emoText;
	}
	
	public void setEmoText(String emoText) {
		this.emoText = emoText;
	}
	
	public String getEmoCode() {
		return emoCode;
	}
	
	public void setEmoCode(String emoCode) {
		this.emoCode = emoCode;
	}
	
	public String getThumbail() {
		return thumbail;
	}
	
	public void setThumbail(String thumbail) {
		this.thumbail = thumbail;
	}
	
	@Override
	public String getMainImage() {
		return mainImage;
	}
	
	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}
	
	public List<Tags> getTags() {
		return tags;
	}
	
	public void setTags(List<Tags> tags) {
		this.tags = tags;
	}
	
	@Override
	public String getPackageId() {
		return packageId;
	}
	
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
	
	/**
	 * Always false here, whereas WebEmoji carries a settable flag.
	 */
	@Override
	public boolean isWebEmoji() {
		return false;
	}
	
	@Override
	public String getPathofImage() {
		return pathofImage;
	}
	
	public void setPathofImage(String pathofImage) {
		this.pathofImage = pathofImage;
	}
	
	@Override
	public String getPathofThumb() {
		return pathofThumb;
	}
	
	public void setPathofThumb(String pathofThumb) {
		this.pathofThumb = pathofThumb;
	}
	
	public String getIsDefaultEmoji() {
		return isDefaultEmoji;
	}
	
	public void setIsDefaultEmoji(String isDefaultEmoji) {
		this.isDefaultEmoji = isDefaultEmoji;
	}
	
	@Override
	public boolean isEmoji() {
		return isEmoji;
	}
	
	public void setIsEmoji(boolean isEmoji) {
		this.isEmoji = isEmoji;
	}
	
	private String pathofImage,pathofThumb;
	
	/**
	 * A null input returns null. Otherwise each string field falls back to "" and isEmoji falls
	 * back to false when its key is absent, as optString and optBoolean do. The thumbnail is read
	 * from the key spelled "thumbail", and tags are parsed by Tags.fromAPI from the "tags" key.
	 */
	@Nullable
	public static Emoji fromJSON(@Nullable JSONObject emojiJson) {

		if (null == emojiJson) {
			return null;
		}

		Emoji emoji = new Emoji();
		emoji.setGuid(emojiJson.optString("guid"));
		emoji.setEmoText(emojiJson.optString("emo_text"));
		emoji.setEmoCode(emojiJson.optString("emo_code"));
		emoji.setThumbail(emojiJson.optString("thumbail"));
		emoji.setMainImage(emojiJson.optString("main_image"));
		emoji.setTags(Tags.fromAPI(emojiJson, "tags"));
		emoji.setPackageId(emojiJson.optString("package_id"));
		emoji.setIsEmoji(emojiJson.optBoolean("is_emoji"));

		return emoji;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
