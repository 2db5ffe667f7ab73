/* Replacement of the com.sd.lib dialogview library (not served by any registry), written from the app's calls. */
package com.sd.lib.dialogview;

import android.view.View;

/**
 * Dialog view listing items above a cancel button.
 */
public interface DialogMenuView extends DialogView
{
    /**
     * Item and cancel clicks; by default each one dismisses the dialog.
     */
    class Callback
    {
        /**
         * @param index the item's position in the array given to setItems
         */
        public void onClickItem(View v, int index, DialogMenuView view)
        {
            view.dismiss();
        }

        public void onClickCancel(View v, DialogMenuView view)
        {
            view.dismiss();
        }
    }
}
