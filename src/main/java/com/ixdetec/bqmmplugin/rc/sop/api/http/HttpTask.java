/*
 * Performs one HTTP request on whatever thread runs it. run appends the URL-encoded parameters as
 * a query string, lets the subclass configure the connection, writes the body if there is one, and
 * reads the whole response as text. Any status other than HTTP 200, and any IOException, is
 * reported through the callback as a failure message.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public abstract class HttpTask extends HttpRequest implements Runnable {

    public HttpTask(HttpRequest request) {
        super(request);
    }

    @Override
    public void run() {
        try {
            // Pairs follow the map's iteration order; a null map leaves the URL without a query
            // string.
            if (params != null) {
                List<String> paramPairs = new ArrayList<>();
                for (String key : params.keySet()) {
                    // URLEncoder turns spaces into "+", which is rewritten to "%20", so "hello
                    // world" becomes "hello%20world"; a literal "+" was already encoded as "%2B"
                    // and is left alone.
                    paramPairs.add( key + "=" + URLEncoder.encode(params.get(key), "UTF-8")
                            .replace("+", "%20"));
                }
                url += "?" + TextUtils.join("&", paramPairs);
            }

            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
            // Must run before the body is written, because the request method and output mode
            // cannot be changed once the connection is in use.
            configureConnection(connection);
            if (body!=null) {
                connection.setRequestProperty("Content-Length", String.valueOf(body.length));
                OutputStream os = connection.getOutputStream();
                os.write(body);
                os.close();
            }

            int responseCode = connection.getResponseCode();
            // Only 200 counts as success; a 201 or 204 still goes to onFailure with its code.
            if (HttpURLConnection.HTTP_OK == responseCode) {
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without their line breaks, so a multi-line body arrives as
                    // a single line.
                    stringBuilder.append(line);
                }
                reader.close();
                if (callback != null) {
                    callback.onSuccess(stringBuilder.toString());
                }
            } else {
                if (callback != null) {
                    callback.onFailure("Post failed with error code " + responseCode);
                }
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure(e.toString());
            }
        }
    }

    protected abstract void configureConnection(HttpURLConnection connection) throws ProtocolException;
}
