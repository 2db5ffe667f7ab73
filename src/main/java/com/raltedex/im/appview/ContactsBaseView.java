/*
 * Parent of the contacts tabs; notifyRefresh is an empty hook that subclasses override to reload
 * their data.
 */
package com.raltedex.im.appview;

import android.content.Context;

public class ContactsBaseView extends BaseAppView
{
    public ContactsBaseView(Context context)
    {
        super(context);
    }

    /**
     * 通知刷新
     */
    protected void notifyRefresh()
    {

    }
}
