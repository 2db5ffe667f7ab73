/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * A response: its status code and its body, either as text or as a stream (read one way only).
 */
public interface IResponse
{
    int getCode();

    String getAsString() throws IOException;

    InputStream getInputStream() throws IOException;

    /**
     * Length of the body in bytes, -1 when not known.
     */
    long getContentLength();
}
