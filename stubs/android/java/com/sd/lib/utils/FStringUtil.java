/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * String helpers.
 */
public class FStringUtil
{
    private FStringUtil()
    {
    }

    /**
     * Appends the parameters to the url as a UTF-8 encoded query; null values are left out.
     */
    public static String buildUrl(String url, Map<String, String> params)
    {
        if (params == null || params.isEmpty())
        {
            return url;
        }

        final StringBuilder sb = new StringBuilder(url == null ? "" : url);
        boolean first = sb.indexOf("?") < 0;
        for (Map.Entry<String, String> item : params.entrySet())
        {
            if (item.getKey() == null || item.getValue() == null)
            {
                continue;
            }
            sb.append(first ? '?' : '&');
            first = false;
            sb.append(encode(item.getKey())).append('=').append(encode(item.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String text)
    {
        try
        {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
    }
}
