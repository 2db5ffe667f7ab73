/*
 * Queries the open API for GIFs, either by search text or as the trending list, and delivers each
 * page as a list of BQMMGif. Both calls build string query parameters and hand them to the
 * inherited get, which signs them and runs the request on HttpExecutor's pool. The reply is then
 * parsed on that pool thread. A successful reply must contain an "emojis" array and an integer
 * "count", but only the items reach the caller's callback.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.http;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.BQMMGif;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GifSearchApi extends OpenApiClient {

    /**
     * p and size are sent as decimal strings, so p=2 and size=20 add "p=2" and "size=20" to the
     * query; q is passed raw and URL-encoded later by HttpTask.
     */
    public static void searchGifs(String q, int p, int size, final ResultCallback<BQMMGif> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("q", q);
        params.put("p", String.valueOf(p));
        params.put("size", String.valueOf(size));
        get("/emojis/net/search/", params, new HttpExecutor.Callback() {
            public void onSuccess(String result) {
                PagedResult<BQMMGif> gifResult = new PagedResult<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    gifResult.setItems(parseGifs(jsonObject.getJSONArray("emojis")));
                    gifResult.setCount(jsonObject.getInt("count"));
                    // Runs on the pool thread that performed the request, not on the caller's
                    // thread.
                    callback.onSuccess(gifResult.getItems());
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(e.getLocalizedMessage());
                }
            }

            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /**
     * Same reply format and error handling as searchGifs, only without the q parameter.
     */
    public static void getTrendingGifs(int p, int size, final ResultCallback<BQMMGif> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("p", String.valueOf(p));
        params.put("size", String.valueOf(size));
        get("/trending/", params, new HttpExecutor.Callback() {
            public void onSuccess(String result) {
                PagedResult<BQMMGif> gifResult = new PagedResult<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    gifResult.setItems(parseGifs(jsonObject.getJSONArray("emojis")));
                    gifResult.setCount(jsonObject.getInt("count"));
                    callback.onSuccess(gifResult.getItems());
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(e.getLocalizedMessage());
                }
            }

            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    private static List<BQMMGif> parseGifs(JSONArray array) throws JSONException {
        List<BQMMGif> gifs = new ArrayList<>();
        // A null array yields an empty list rather than null.
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                gifs.add(new BQMMGif(array.getJSONObject(i)));
            }
        }
        return gifs;
    }
}
