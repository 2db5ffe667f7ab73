/*
 * Requests the new-emoji tip from "/checkpackage/new" through the inherited get and turns the JSON
 * reply into an ApiResult carrying a NewEmojiTip. parseResponse copies code and message and builds
 * the tip from the "data" object. setTokenCache then only checks that a tip was produced, and the
 * caller's callback gets one onSuccess or one onError per request.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.emojitip;

import com.ixdetec.bqmmplugin.rc.sop.api.auth.ApiCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.SopApiClient;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.NewEmojiTip;

import org.json.JSONException;
import org.json.JSONObject;

public class NewEmojiTipLoader extends SopApiClient {

	public NewEmojiTipLoader() {
		super();
	}

	/**
	 * Transport errors, malformed JSON and a missing "data" object all reach callback.onError;
	 * only a parsed, non-null tip reaches onSuccess.
	 */
	public void checkNewEmojiTip(final ResponseCallback<NewEmojiTip> callback) {
		ApiCallback apiCallback = new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				try {
					ApiResult<NewEmojiTip> result = parseResponse(response);
					if(setTokenCache(result)){
						callback.onSuccess(result);
					} else {
						callback.onError(new Exception("response is empty or not right"));
					}

				} catch (JSONException e) {
					callback.onError(e);
				}
			}

			@Override
			public void onError(Throwable e) {
				callback.onError(e);
			}
		};

		get("/checkpackage/new", apiCallback);
	}

	/**
	 * Returns false only when parsing produced no data, for example when the reply's "data" was
	 * null or absent; nothing is stored here.
	 */
	private Boolean setTokenCache(ApiResult apiResult) {
		NewEmojiTip data = (NewEmojiTip) apiResult.getData();
		if (data == null) {
			return false;
		}
		return true;
	}

	private ApiResult<NewEmojiTip> parseResponse(ApiResponse response) throws JSONException {
		ApiResult<NewEmojiTip> result = new ApiResult<>();
		result.setCode(response.getCode());
		result.setMessage(response.getMessage());

		JSONObject json = new JSONObject(response.getBody());
		JSONObject data = null;
		if(!json.isNull("data")){
			data = json.getJSONObject("data");
		}
		NewEmojiTip tip = parseNewEmojiTip(data);
		result.setData(tip);
		return result;
	}

	private NewEmojiTip parseNewEmojiTip(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		NewEmojiTip emojiTip = new NewEmojiTip();
		// Both fields are required: a missing newEmojiCount, a non-integer value or a missing
		// timestamp throws JSONException, which becomes callback.onError.
		emojiTip.setNewEmojiCount(json.getInt("newEmojiCount"));
		emojiTip.setNewEmojiCountTimestamp(json.getString("newEmojiCountTimestamp"));
		return emojiTip;
	}
}
