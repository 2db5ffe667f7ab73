/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http.impl.httprequest;

import com.sd.lib.http.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * GET, the parameters appended to the URL as a query.
 */
public class GetRequest extends Request
{
    @Override
    public GetRequest setBaseUrl(String baseUrl)
    {
        super.setBaseUrl(baseUrl);
        return this;
    }

    @Override
    protected String getRequestUrl(Map<String, Object> params)
    {
        final String url = getUrl();
        if (params.isEmpty())
        {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + encodeParams(params);
    }

    @Override
    protected void writeRequest(HttpURLConnection connection, Map<String, Object> params) throws IOException
    {
        connection.setRequestMethod("GET");
    }
}
