/*
 * Fetches one emoticon by its code with a GET and parses the reply into an ApiResult of Emoticon.
 * fetchByCode builds the path from the code. On reply, parseResponse reads the optional "data"
 * object and "data_list" array, parseEmoticon fills each Emoticon, and parseTags fills its tags.
 * isValid picks between onResponse and onFailure, and JSON or transport errors go to onFailure
 * too.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.emoticon;

import com.ixdetec.bqmmplugin.rc.sop.api.auth.ApiCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.SopApiClient;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Tags;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmoticonByCodeApi extends SopApiClient {

    public void fetchByCode(String emoticonCode, final ResponseCallback<Emoticon> callback) {
        ApiCallback apiCallback = new ApiCallback() {
            public void onSuccess(ApiResponse response) {
                try {
                    ApiResult<Emoticon> result = EmoticonByCodeApi.this.parseResponse(response);
                    if(!EmoticonByCodeApi.this.isValid(result)) {
                        callback.onFailure(new Exception("response is empty or not right"));
                    } else {
                        callback.onResponse(result);
                    }
                }catch (JSONException e) {
                    callback.onFailure(e);
                }
            }

            public void onError(Throwable t) {
                callback.onFailure(t);
            }
        };
        // The code becomes the last path segment; for example "abc" gives "/emoji/code/abc".
        this.get("/emoji/code/" + emoticonCode, apiCallback);
    }

    /**
     * Rejects the result only when data is null or has no guid and the list is null or empty. A
     * data object with a guid is enough on its own: guid "g1" with no list passes.
     */
    protected Boolean isValid(ApiResult<Emoticon> result) {
        Emoticon data = result.getData();
        List<Emoticon> list = result.getList();
        if(data == null || data.getGuid() == null) {
            if (list == null || list.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * An absent or JSON-null "data" or "data_list" leaves data or list null, and isValid then
     * rejects the result unless the other one is filled.
     */
    private ApiResult<Emoticon> parseResponse(ApiResponse response) throws JSONException {
        ApiResult<Emoticon> result = new ApiResult<>();
        result.setCode(response.getCode());
        result.setMessage(response.getMessage());
        JSONObject object = new JSONObject(response.getBody());
        JSONObject data = !object.isNull("data")?object.getJSONObject("data"):null;
        JSONArray dataList = !object.isNull("data_list")?object.getJSONArray("data_list"):null;
        result.setData(this.parseEmoticon(data));
        result.setList(this.parseEmoticons(dataList));
        return result;
    }

    /**
     * Order follows the array; each element must be a JSON object or getJSONObject throws.
     */
    private List<Emoticon> parseEmoticons(JSONArray array) throws JSONException {
        if(array == null) {
            return null;
        } else {
            List<Emoticon> result = new ArrayList<>();

            for(int emoticon = 0; emoticon < array.length(); ++emoticon) {
                result.add(this.parseEmoticon(array.getJSONObject(emoticon)));
            }

            return result;
        }
    }

    /**
     * Unlike the batch lookup, guid is required here along with emo_text, emo_code and thumbail.
     * Any missing one throws JSONException, and the caller gets onFailure.
     */
    private Emoticon parseEmoticon(JSONObject object) throws JSONException {
        if(object == null) {
            return null;
        } else {
            Emoticon emoticon = new Emoticon();
            emoticon.setGuid(object.getString("guid"));
            emoticon.setEmoText(object.getString("emo_text"));
            emoticon.setEmoCode(object.getString("emo_code"));
            emoticon.setThumbnail(object.getString("thumbail"));

            if(!object.isNull("main_image")) {
                emoticon.setMainImage(object.getString("main_image"));
            }

            // isNull is tested before get because get throws on an absent key; the optional fields
            // stay unset when absent or null.
            if(!object.isNull("tags") && object.get("tags")!=null) {
                emoticon.setTags(this.parseTags(object.getJSONArray("tags")));
            }

            if(!object.isNull("package_id") && object.get("package_id")!=null) {
                emoticon.setPackage_id(object.getString("package_id"));
            }

            if(!object.isNull("is_emoji")){
                emoticon.isEmoji(object.getBoolean("is_emoji"));
            }
            return emoticon;
        }
    }

    /**
     * Each tag object must have both guid and label or the parse fails; the list keeps the array's
     * order.
     */
    private List<Tags> parseTags(JSONArray array) throws JSONException {
        if(array == null) {
            return null;
        } else {
            List<Tags> list = new ArrayList<>();
            for(int i = 0; i < array.length(); i++) {
                JSONObject value = array.getJSONObject(i);
                Tags v = new Tags();
                v.setGuid(value.getString("guid"));
                v.setLabel(value.getString("label"));
                list.add(v);
            }
            return list;
        }
    }
}
