/* Replacement of the com.sd.lib dialogview library (not served by any registry), written from the app's calls. */
package com.sd.lib.dialogview;

import android.view.View;

/**
 * Dialog view with a title, a content and confirm / cancel buttons.
 */
public interface DialogConfirmView extends DialogView
{
    /**
     * Button clicks; by default each one dismisses the dialog.
     */
    class Callback
    {
        public void onClickConfirm(View v, DialogConfirmView view)
        {
            view.dismiss();
        }

        public void onClickCancel(View v, DialogConfirmView view)
        {
            view.dismiss();
        }
    }
}
