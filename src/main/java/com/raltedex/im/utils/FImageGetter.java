/*
 * Adds nothing of its own: the constructor hands the Activity to the library class, and all
 * behaviour comes from there.
 */
package com.raltedex.im.utils;

import android.app.Activity;

/**
 * The app's image getter (album or camera, result as a File through FImageGetter.Callback): the
 * library's getter under the app's package, with the same API.
 */
public class FImageGetter extends com.sd.lib.utils.extend.FImageGetter
{
    public FImageGetter(Activity activity)
    {
        super(activity);
    }
}
