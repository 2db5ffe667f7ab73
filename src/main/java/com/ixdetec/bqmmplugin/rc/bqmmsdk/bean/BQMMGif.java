/*
 * Holds one GIF sticker entry as a serializable bean. It is filled either through setters or from
 * a JSON object whose keys differ from the field names, and the JSON constructor is where those
 * keys are mapped to fields.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class BQMMGif implements Serializable {

	private String text;
	private String gif_thumb;
	private String sticker_url;
	private String thumb;
	private int sticker_width;
	private int sticker_height;
	private int is_animated;
	private String sticker_id;

	public BQMMGif(){}

	/**
	 * Missing keys leave empty strings and zeros, because optString and optInt return "" and 0.
	 * The key "main" feeds sticker_url, "md5" feeds sticker_id, and "is_animated" goes through
	 * setIs_gif.
	 */
	public BQMMGif(JSONObject jsonObject){
		setText(jsonObject.optString("text"));
		setGif_thumb(jsonObject.optString("gif_thumb"));
		setSticker_url(jsonObject.optString("main"));
		setSticker_width(jsonObject.optInt("width"));
		setSticker_height(jsonObject.optInt("height"));
		setIs_gif(jsonObject.optInt("is_animated"));
		setSticker_id(jsonObject.optString("md5"));
		setThumb(jsonObject.optString("thumb"));
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getSticker_id() {
		return sticker_id;
	}

	public void setSticker_id(String sticker_id) {
		this.sticker_id = sticker_id;
	}

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getGif_thumb() {
		return gif_thumb;
	}
	public void setGif_thumb(String thumb) {
		this.gif_thumb = thumb;
	}
	public String getSticker_url() {
		return sticker_url;
	}
	public void setSticker_url(String sticker_url) {
		this.sticker_url = sticker_url;
	}
	public int getSticker_width() {
		return sticker_width;
	}
	public void setSticker_width(int sticker_width) {
		this.sticker_width = sticker_width;
	}
	public int getSticker_height() {
		return sticker_height;
	}
	public void setSticker_height(int sticker_height) {
		this.sticker_height = sticker_height;
	}
	/**
	 * Returns the is_animated field under the is_gif name; the JSON constructor fills it as an int
	 * from the "is_animated" key.
	 */
	public int getIs_gif() {
		return is_animated;
	}
	public void setIs_gif(int is_gif) {
		this.is_animated = is_gif;
	}
}
