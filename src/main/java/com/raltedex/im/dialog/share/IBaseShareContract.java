/*
 * Attach and detach pair a presenter uses to bind its view.
 */
package com.raltedex.im.dialog.share;

public interface IBaseShareContract
{
    interface IBasePresenter<V>
    {
        void attachView(V view);

        void detachView();
    }
}
