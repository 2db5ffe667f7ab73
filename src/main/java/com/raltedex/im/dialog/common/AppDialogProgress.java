/*
 * Progress dialog whose constructor swaps in the app's own dialog_progress layout in place of the
 * library's default content.
 */
package com.raltedex.im.dialog.common;

import android.app.Activity;

import com.raltedex.im.R;
import com.sd.lib.dialogview.impl.FDialogProgressView;

public class AppDialogProgress extends FDialogProgressView
{
    public AppDialogProgress(Activity activity)
    {
        super(activity);
        init();
    }

    private void init()
    {
        setContentView(R.layout.dialog_progress);
    }
}
