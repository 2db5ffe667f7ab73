/*
 * Confirm dialog preset for the app: the constructor paints the confirm button in the app's main
 * color and fills both button labels from string resources.
 */
package com.raltedex.im.dialog.common;

import android.app.Activity;

import com.raltedex.im.R;
import com.sd.lib.dialogview.impl.FDialogConfirmView;

public class AppDialogConfirm extends FDialogConfirmView
{
    public AppDialogConfirm(Activity activity)
    {
        super(activity);
        setTextColorConfirm(getContext().getResources().getColor(R.color.res_main_color));
        setTextConfirm(getContext().getString(R.string.lib_dialogview_view_confirm_text_confirm));
        setTextCancel(getContext().getString(R.string.lib_dialogview_view_confirm_text_cancel));
    }
}
