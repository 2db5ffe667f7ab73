/* Replacement of the com.sd.lib dialoger library (not served by any registry), written from the app's calls. */
package com.sd.lib.dialoger;

/**
 * A dialog window as the dialog views hand it out (getDialoger()).
 */
public interface Dialoger
{
    void show();

    void dismiss();

    boolean isShowing();

    void setCancelable(boolean cancelable);

    void setCanceledOnTouchOutside(boolean cancel);
}
