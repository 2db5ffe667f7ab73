/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http;

import com.sd.lib.http.utils.HttpDataHolder;

/**
 * A request as interceptors and callbacks see it.
 */
public interface IRequest
{
    /**
     * The parameters; a null value removes its key.
     */
    HttpDataHolder<String, Object> getParams();

    String getUrl();
}
