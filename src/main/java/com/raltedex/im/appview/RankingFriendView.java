/*
 * Friend ranking, which sets type 0 before the base init sends its first request.
 */
package com.raltedex.im.appview;

import android.content.Context;

/**
 * 好友排行
 */
public class RankingFriendView extends RankingFriendImBaseView
{

    public RankingFriendView(Context context)
    {
        super(context);
    }

    @Override
    protected void init()
    {
        type = 0;
        super.init();
    }
}
