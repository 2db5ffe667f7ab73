/*
 * Fetches several emoticon packages in one "/package/batch/" request and turns the reply into an
 * ApiResult whose list holds one EmoticonPackage per element of "data_list". Success depends on
 * the list alone: a reply is accepted whenever "data_list" is an array, even an empty one, and
 * rejected otherwise. A "data" object, if present, is also parsed and stored but does not affect
 * the outcome.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.emoticon2;

import com.ixdetec.bqmmplugin.rc.sop.api.auth.ApiCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.SopApiClient;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmoticonPackageBatchLoader extends SopApiClient {

	public EmoticonPackageBatchLoader() {
		super();
	}

	public void loadEmoticonPackages(String ids,
            ResponseCallback<EmoticonPackage> callback) {
		ApiCallback apiCallback = new ApiCallback() {
			
			@Override
			public void onSuccess(ApiResponse response) {
				try {
					ApiResult<EmoticonPackage> result = parseResponse(response);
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
        // ids is appended to the path as given, with no encoding or separator added.
        String path = "/package/batch/" + ids;
		get(path, apiCallback);
	}

	/**
	 * Returns false only when parsePackageList returned null, that is when "data_list" was absent,
	 * null or not an array; an empty array still passes.
	 */
	protected Boolean setTokenCache(ApiResult apiResult) {
		ApiResult<EmoticonPackage> result = (ApiResult<EmoticonPackage>) apiResult;
		List<EmoticonPackage> lists= result.getList();
		if (lists == null){
			return false;
		}
		return true;
	}

	private ApiResult<EmoticonPackage> parseResponse(ApiResponse response) throws JSONException {
		ApiResult<EmoticonPackage> result = new ApiResult<>();
		result.setCode(response.getCode());
		result.setMessage(response.getMessage());
		JSONObject json = new JSONObject(response.getBody());
		if(!json.isNull("data")){
			result.setData(EmoticonPackage.fromJSON(json.getJSONObject("data")));
		}

		// optJSONArray gives null instead of throwing when the key is missing or holds a non-array
		// value, and that null is what lets setTokenCache reject such replies.
		JSONArray array = json.optJSONArray("data_list");
		result.setList(parsePackageList(array));
		return result;
	}

	private List<EmoticonPackage> parsePackageList(JSONArray array) throws JSONException {
		if(array == null){
			return null;
		}
		List<EmoticonPackage> emoticonPackages = new ArrayList<>();
		for (int i = 0; i < array.length(); ++i){
			// Every element must be a JSON object, or the whole batch fails with JSONException; an
			// array of two objects gives a two-element list in the same order.
			emoticonPackages.add(EmoticonPackage.fromJSON(array.getJSONObject(i)));
		}
		return emoticonPackages;
	}
}
