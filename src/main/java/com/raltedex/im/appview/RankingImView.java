/*
 * Group ranking, which sets type 1 before the base init sends its first request.
 */
package com.raltedex.im.appview;

import android.content.Context;

/**
 * 群排行
 */
public class RankingImView extends RankingFriendImBaseView
{

    public RankingImView(Context context)
    {
        super(context);
    }

    @Override
    protected void init()
    {
        type = 1;
        super.init();
    }
}
