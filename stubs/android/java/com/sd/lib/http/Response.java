/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * The response of an HttpURLConnection; the text is read once and kept.
 */
final class Response implements IResponse
{
    private final HttpURLConnection mConnection;
    private final int mCode;
    private String mBody;

    Response(HttpURLConnection connection, int code)
    {
        mConnection = connection;
        mCode = code;
    }

    @Override
    public int getCode()
    {
        return mCode;
    }

    @Override
    public synchronized String getAsString() throws IOException
    {
        if (mBody == null)
        {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final InputStream in = getInputStream();
            try
            {
                final byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, len);
                }
            } finally
            {
                in.close();
            }
            mBody = new String(out.toByteArray(), getCharset());
        }
        return mBody;
    }

    @Override
    public InputStream getInputStream() throws IOException
    {
        return mConnection.getInputStream();
    }

    @Override
    public long getContentLength()
    {
        return mConnection.getContentLength();
    }

    private Charset getCharset()
    {
        final String type = mConnection.getContentType();
        if (type != null)
        {
            for (String item : type.split(";"))
            {
                final String part = item.trim();
                if (part.toLowerCase(Locale.US).startsWith("charset="))
                {
                    try
                    {
                        return Charset.forName(part.substring("charset=".length()).replace("\"", "").trim());
                    } catch (RuntimeException ignored)
                    {
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }
}
