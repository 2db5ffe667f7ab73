/* Replacement of the com.sd.lib dialogview library (not served by any registry), written from the app's calls. */
package com.sd.lib.dialogview;

import com.sd.lib.dialoger.Dialoger;

/**
 * A view shown as the content of its own dialoger.
 */
public interface DialogView
{
    /**
     * The dialog that shows this view; made on first call.
     */
    Dialoger getDialoger();

    void dismiss();
}
