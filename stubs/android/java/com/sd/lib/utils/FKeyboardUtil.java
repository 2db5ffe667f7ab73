/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public class FKeyboardUtil
{
    private FKeyboardUtil()
    {
    }

    private static InputMethodManager getManager(View view)
    {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(View view)
    {
        if (view == null)
        {
            return;
        }
        view.requestFocus();
        final InputMethodManager manager = getManager(view);
        if (manager != null)
        {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view)
    {
        if (view == null)
        {
            return;
        }
        final InputMethodManager manager = getManager(view);
        if (manager != null)
        {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
