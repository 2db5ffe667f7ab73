/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http.impl.httprequest;

import com.sd.lib.http.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * POST: the parameters form-encoded, or, once a file part is added, multipart/form-data with every
 * parameter as a text part followed by the file parts.
 */
public class PostRequest extends Request
{
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String CRLF = "\r\n";

    private final List<FilePart> mParts = new ArrayList<>();

    /**
     * Adds a file part; a null filename takes the file's name, a null content type is guessed
     * from the filename.
     */
    public PostRequest addPart(String name, String filename, String contentType, File file)
    {
        mParts.add(new FilePart(name, filename != null ? filename : file.getName(), contentType, file));
        return this;
    }

    @Override
    protected String getRequestUrl(Map<String, Object> params)
    {
        return getUrl();
    }

    @Override
    protected void writeRequest(HttpURLConnection connection, Map<String, Object> params) throws IOException
    {
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (mParts.isEmpty())
        {
            final byte[] body = encodeParams(params).getBytes(UTF_8);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            final OutputStream out = connection.getOutputStream();
            try
            {
                out.write(body);
            } finally
            {
                out.close();
            }
        } else
        {
            writeMultipart(connection, params);
        }
    }

    private void writeMultipart(HttpURLConnection connection, Map<String, Object> params) throws IOException
    {
        final String boundary = "----FormBoundary" + UUID.randomUUID().toString().replace("-", "");
        final List<Object> pieces = new ArrayList<>();
        for (Map.Entry<String, Object> item : params.entrySet())
        {
            pieces.add(("--" + boundary + CRLF
                    + "Content-Disposition: form-data; name=\"" + quote(item.getKey()) + "\"" + CRLF
                    + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
                    + item.getValue() + CRLF).getBytes(UTF_8));
        }
        for (FilePart item : mParts)
        {
            pieces.add(("--" + boundary + CRLF
                    + "Content-Disposition: form-data; name=\"" + quote(item.mName) + "\"; filename=\"" + quote(item.mFilename) + "\"" + CRLF
                    + "Content-Type: " + item.getContentType() + CRLF + CRLF).getBytes(UTF_8));
            pieces.add(item.mFile);
            pieces.add(CRLF.getBytes(UTF_8));
        }
        pieces.add(("--" + boundary + "--" + CRLF).getBytes(UTF_8));

        long length = 0;
        for (Object item : pieces)
        {
            length += item instanceof File ? ((File) item).length() : ((byte[]) item).length;
        }

        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setFixedLengthStreamingMode(length);
        final OutputStream out = connection.getOutputStream();
        try
        {
            final byte[] buffer = new byte[8192];
            for (Object item : pieces)
            {
                if (item instanceof File)
                {
                    final InputStream in = new FileInputStream((File) item);
                    try
                    {
                        int len;
                        while ((len = in.read(buffer)) != -1)
                        {
                            out.write(buffer, 0, len);
                        }
                    } finally
                    {
                        in.close();
                    }
                } else
                {
                    out.write((byte[]) item);
                }
            }
        } finally
        {
            out.close();
        }
    }

    private static String quote(String text)
    {
        return String.valueOf(text).replace("\"", "%22").replace("\r", "").replace("\n", "");
    }

    private static final class FilePart
    {
        final String mName;
        final String mFilename;
        final String mContentType;
        final File mFile;

        FilePart(String name, String filename, String contentType, File file)
        {
            mName = name;
            mFilename = filename;
            mContentType = contentType;
            mFile = file;
        }

        String getContentType()
        {
            if (mContentType != null)
            {
                return mContentType;
            }
            final String guessed = URLConnection.guessContentTypeFromName(mFilename);
            return guessed != null ? guessed : "application/octet-stream";
        }
    }
}
