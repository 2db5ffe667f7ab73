/*
 * Loads a single emoticon package by id from "/package/{id}" and wraps the parsed package in an
 * ApiResult. The reply's "data" object is handed to EmoticonPackage.fromJSON. The result goes to
 * onSuccess only when a package came back with a non-null guid; every other outcome, including
 * transport and JSON errors, goes to onError.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.emoticon2;

import com.ixdetec.bqmmplugin.rc.sop.api.auth.ApiCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.SopApiClient;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;

import org.json.JSONException;
import org.json.JSONObject;

public class EmoticonPackageLoader extends SopApiClient {

	public EmoticonPackageLoader() {
		super();
	}

	public void loadEmoticonPackage(String id, final ResponseCallback<EmoticonPackage> callback) {
		final ApiCallback apiCallback = new ApiCallback() {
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
		// id is joined to the path as given, so an id of 42 gives "/package/42".
		String path = "/package/" + id;
		get(path, apiCallback);
	}

	protected Boolean setTokenCache(ApiResult apiResult) {
		ApiResult<EmoticonPackage> result = (ApiResult<EmoticonPackage>) apiResult;
		EmoticonPackage data = result.getData();
		// A package without a guid is treated as a failed load, the same as no package at all.
		if (data == null || data.getGuid() == null){
			return false;
		}
		return true;
	}

	private ApiResult<EmoticonPackage> parseResponse(ApiResponse response) throws JSONException {
		ApiResult<EmoticonPackage> result = new ApiResult<>();
		result.setCode(response.getCode());
		result.setMessage(response.getMessage());

		JSONObject json = new JSONObject(response.getBody());
		JSONObject data = null;
		// When "data" is missing or JSON null, fromJSON still receives null instead of being
		// skipped.
		if(!json.isNull("data")){
			data = json.getJSONObject("data");
		}
		result.setData(EmoticonPackage.fromJSON(data));
		return result;
	}
}
