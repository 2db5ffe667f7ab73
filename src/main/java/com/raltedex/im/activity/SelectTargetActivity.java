/*
 * Sets the target selection layout and keeps a reference to its selection view. The message type
 * starts as the image constant, and clicks are handed straight to the base class handler.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.view.View;

import com.raltedex.im.R;
import com.raltedex.im.appview.SelectTargetView;

public class SelectTargetActivity extends BaseActivity
{
    private SelectTargetView viewSelect;
    private final int SHARE_MSG_IMAGE = 0;
    private final int SHARE_MSG_CARD = 1;
    private final int SHARE_MSG_LINK = 2;
    private String mShareContent;
    private static final String EXTRA_PAGE_TYPE = "extra_page_type";
    private int mMsgType = SHARE_MSG_IMAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_target);
        viewSelect = (SelectTargetView) findViewById(R.id.view_select);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

    }
}
