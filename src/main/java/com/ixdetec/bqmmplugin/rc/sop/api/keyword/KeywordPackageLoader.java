/*
 * Loads a keyword package by id from "/keyword/load/{id}" and wraps it in an ApiResult, recording
 * the reply's "expires_in" value as the result timestamp. Every field of the package is optional,
 * so any non-null "data" object yields a package and counts as success. A missing "data" object or
 * a JSON error goes to onError.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.keyword;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.KeywordPackage;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ApiCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.SopApiClient;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

public class KeywordPackageLoader extends SopApiClient {

	public KeywordPackageLoader() {
		super();
	}

	public void loadKeywordPackage(String id, final ResponseCallback<KeywordPackage> callback) {
		final ApiCallback apiCallback = new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				try {
					ApiResult<KeywordPackage> result = parseResponse(response);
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
		// id is appended as given, with no encoding applied.
		String path = "/keyword/load/" + id;
		get(path, apiCallback);
	}

	/**
	 * Passes for any package object, even one with every field unset, because parseKeywordPackage
	 * returns null only when "data" was absent.
	 */
	protected Boolean setTokenCache(ApiResult apiResult) {
		KeywordPackage data = (KeywordPackage)apiResult.getData();
		if (data == null){
			return false;
		}
		return true;
	}

	private ApiResult<KeywordPackage> parseResponse(ApiResponse response) throws JSONException {
		ApiResult<KeywordPackage> result = new ApiResult<>();
		result.setCode(response.getCode());
		result.setMessage(response.getMessage());

		JSONObject json = new JSONObject(response.getBody());
		JSONObject data = null;
		if(!json.isNull("data")){
			data = json.getJSONObject("data");
		}
		KeywordPackage token = parseKeywordPackage(data);
		result.setData(token);
		// expires_in is read as a long and stored unchanged; when it is absent, the timestamp is
		// not set.
		if (!json.isNull("expires_in")){
			result.setTimestamp(json.getLong("expires_in"));
		}
		return result;
	}

	private KeywordPackage parseKeywordPackage(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		KeywordPackage session = new KeywordPackage();
		// Keys that are missing or JSON null are skipped, leaving that field unset.
		if (!json.isNull("base_url")  && json.get("base_url") != null){
			session.setBaseUrl(json.getString("base_url"));}
		if (!json.isNull("update") && json.get("update") != null ){
			session.setUpdate(json.getString("update"));
		}
		// data_list must be a JSON object and is stored as its serialized text; an array or a
		// non-empty string here makes getJSONObject throw, which turns the whole load into
		// onError.
		if (!json.isNull("data_list") && json.get("data_list") != null && !json.get("data_list").equals("")){
			session.setDataList(json.getJSONObject("data_list").toString());
		}
		return session;
	}
}
