/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils.context;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts through the application context, callable from any thread. Empty texts are not shown.
 */
public class FToast
{
    private static Handler sHandler;
    private static Toast sToast;

    private FToast()
    {
    }

    public static void show(final CharSequence text)
    {
        if (TextUtils.isEmpty(text) || FContext.get() == null)
        {
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper())
        {
            showInternal(text);
        } else
        {
            getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    showInternal(text);
                }
            });
        }
    }

    private static synchronized Handler getHandler()
    {
        if (sHandler == null)
        {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    private static void showInternal(CharSequence text)
    {
        // A new toast replaces the one still showing, so a burst of messages does not queue up.
        if (sToast != null)
        {
            sToast.cancel();
        }
        sToast = Toast.makeText(FContext.get(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
