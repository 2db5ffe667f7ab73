/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * Intent builders.
 */
public class FIntentUtil
{
    private FIntentUtil()
    {
    }

    public static Intent getIntentOpenBrowser(String url)
    {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
