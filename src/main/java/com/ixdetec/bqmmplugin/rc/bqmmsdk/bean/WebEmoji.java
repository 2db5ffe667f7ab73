/*
 * Describes a sticker served from the web as a serializable BaseEmoji, filled only through setters
 * with its size, image URL, package and local paths. Unlike Emoji, its web flag is settable. Its
 * package id falls back to a fixed name when none was given.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class WebEmoji implements BaseEmoji, Serializable {

	private String guid;
	private int width;
	private int height;
	private String mainImage;
	private String packageId;
	private boolean is_animated;
	private boolean isEmoji;
	private boolean isWebEmoji;

	@Override
	public String getGuid() {
		return guid;
	}

	@Override
	public String getMainImage() {
		return mainImage;
	}

	@Override
	public String getPackageId() {
		// A null or empty packageId is replaced with the default and written back to the field.
		// The getter therefore has a side effect: later reads, including serialization, see the
		// default instead of the empty value.
		if (TextUtils.isEmpty(packageId)) {
			packageId = "websticker_main_package";
		}
		return packageId;
	}

	@Override
	public boolean isWebEmoji() {
		return isWebEmoji;
	}
	
	public void setWebEmoji(boolean isWebEmoji) {
		this.isWebEmoji = isWebEmoji;
	}

	@Override
	public String getPathofImage() {
		return pathofImage;
	}

	@Override
	public String getPathofThumb() {
		return pathofThumb;
	}
	
	@Override
	public boolean isEmoji() {
		return isEmoji;
	}

	public void setPathofThumb(String pathofThumb) {
		this.pathofThumb = pathofThumb;
	}

	public void setPathofImage(String pathofImage) {
		this.pathofImage = pathofImage;
	}
	
	public void setIsEmoji(boolean isEmoji) {
		this.isEmoji = isEmoji;
	}
	
	public void setGuid(String guid) {
		this.guid = guid;
	}
	
	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	private String pathofImage;
	private String pathofThumb;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean getIs_animated() {
		return is_animated;
	}

	public void setIs_animated(boolean is_animated) {
		this.is_animated = is_animated;
	}
}
