/*
 * Holds what one HTTP call needs: the target URL, the query parameters, an optional body and the
 * callback for the outcome.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.http;

import java.util.Map;

public class HttpRequest {
    protected String url;
    protected Map<String, String> params;
    protected byte[] body;
    protected HttpExecutor.Callback callback;

    /**
     * Copies references only, so the new request shares the same params map and body array as
     * other.
     */
    public HttpRequest(HttpRequest other) {
        url = other.url;
        params = other.params;
        body = other.body;
        callback = other.callback;
    }

    public HttpRequest(String argUrl, Map<String, String> argParams, byte[] body, HttpExecutor.Callback argCallback) {
        url = argUrl;
        params = argParams;
        callback = argCallback;
        this.body = body;
    }
}
