/*
 * Turns reply text into an ApiResponse envelope. The text must be a JSON object, or the
 * constructor throws JSONException.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.auth.codec.json;

import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the envelope of a sticker service reply. The code and message are read from "code" and
 * "message", or from "errcode" and "errmsg"; the whole text is kept as the body, which callers
 * parse again for "data", "data_list" and "expires_in".
 */
public class ResponseParser
{
    public static ApiResponse parse(String json) throws JSONException
    {
        JSONObject object = new JSONObject(json);
        ApiResponse response = new ApiResponse();
        // When both key sets are present, "code" wins. With neither, code and message stay null.
        // getInt throws if the code isn't numeric.
        if (object.has("code"))
        {
            response.setCode(object.getInt("code"));
            response.setMessage(object.optString("message", ""));
        }
        else if (object.has("errcode"))
        {
            response.setCode(object.getInt("errcode"));
            response.setMessage(object.optString("errmsg", ""));
        }
        response.setBody(json);
        return response;
    }
}
