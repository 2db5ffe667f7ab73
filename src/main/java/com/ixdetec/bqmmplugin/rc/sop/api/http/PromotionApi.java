/*
 * Resolves a promotion code into a PromotionLink by posting {"codes":[code]} to the promotion
 * endpoint through the inherited signed post. The first "data_list" entry of the reply is
 * converted together with the original code. Every other outcome calls onError with a fixed
 * message, so the caller never sees the underlying exception text.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.http;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.PromotionLink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionApi extends OpenApiClient {

    /**
     * Shared instance; fetchPromotionLink uses no instance fields.
     */
    public static final PromotionApi INSTANCE = new PromotionApi();

    public void fetchPromotionLink(final String promotionCode, final Callback callback) {
        JSONArray codeJsonArray = new JSONArray();
        codeJsonArray.put(promotionCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("codes", codeJsonArray);
            // Null params are allowed, because sign creates the map for the client and signature
            // parameters.
            post("/emoji/promotion/codes", null, jsonObject.toString().getBytes(), new HttpExecutor.Callback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing, null or empty "data_list" falls through to the generic
                        // onError below; when several entries come back, only entry 0 is used.
                        if (!jsonObject.isNull("data_list")) {
                            JSONArray dataJsonArray = jsonObject.getJSONArray("data_list");
                            if (dataJsonArray.length() > 0) {
                                callback.onSuccess(PromotionLink.fromJSON(dataJsonArray.getJSONObject(0), promotionCode, 2));
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onError("Fetching promotion code failed.");
                }

                @Override
                public void onFailure(String message) {
                    callback.onError("Error occurred when fetching promotion code failed.");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("JSON error.");
        }
    }

    public interface Callback {
        void onSuccess(PromotionLink promotionLink);

        void onError(String message);
    }
}
