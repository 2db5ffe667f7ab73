/*
 * Asks the server for promotion links for one emoticon code and delivers them as an ApiResult
 * list. queryPromotionLink wraps the code in a one-element BatchQueryRequest and posts it. On
 * reply it builds each PromotionLink from "data_list" through PromotionLink.fromJSON. A shared
 * INSTANCE is provided.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.emoticon;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.PromotionLink;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ApiCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.SopApiClient;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BatchQueryRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionLinkApi extends SopApiClient {

    /**
     * Created once when the class loads; callers can share it rather than building their own
     * client.
     */
    public static final PromotionLinkApi INSTANCE = new PromotionLinkApi();

    public void queryPromotionLink(final String s, final ResponseCallback<PromotionLink> callback) {

        List<String> codes = new ArrayList<String>(1);
        codes.add(s);
        BatchQueryRequest request = new BatchQueryRequest();
        request.setCodes(codes);

        this.postJson("/emoji/promotion/codes",request, new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                try {
                    ApiResult<PromotionLink> result = new ApiResult<PromotionLink>(response.getCode(), response.getMessage());
                    // Only a response code of 0 together with a non-null "data_list" yields
                    // onResponse, and an empty array still succeeds with an empty list. Every
                    // other case falls through to the generic onFailure below.
                    if(result.getCode().intValue() == 0) {
                        JSONObject responseJson = new JSONObject(response.getBody());
                        if(!responseJson.isNull("data_list")) {
                            JSONArray array = responseJson.getJSONArray("data_list");
                            List<PromotionLink> linkList = new ArrayList<PromotionLink>(array.length());
                            for (int i = 0; i < array.length(); ++i) {
                                // Each link is built with the queried code s and the constant 1
                                // passed to fromJSON.
                                linkList.add(PromotionLink.fromJSON(array.getJSONObject(i), s, 1));
                            }
                            result.setList(linkList);
                            callback.onResponse(result);
                            // Returning here keeps the failure callback below from firing after a
                            // success.
                            return;
                        }
                    }
                    callback.onFailure(new Exception("Error while fetching promotion codes."));
                } catch (JSONException e) {
                    // The JSONException is printed and replaced by a generic exception, so the
                    // caller never sees the parse detail.
                    e.printStackTrace();
                    callback.onFailure(new Exception("Error while fetching promotion codes."));
                }
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

}
