/*
 * Shows one screen that switches between a received and a sent red envelope list inside a single
 * replaceable container. onCreate puts the current list's name in the middle of the title bar and
 * the other list's name on the right. It builds both list views and shows the received one first.
 * Tapping the right title item swaps the two titles, flips mPageType and swaps which view the
 * container holds. The activity's own onClick only defers to the base class.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.raltedex.im.R;
import com.raltedex.im.appview.RedEnvelopesReceivedView;
import com.raltedex.im.appview.RedEnvelopesSendView;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.views.FReplaceableLayout;

/**
 * 红包列表
 */
public class RedEnvelopesListActivity extends BaseActivity
{
    private static final String EXTRA_PAGE_TYPE = "extra_page_type";
    /** 收到 */
    private static final int EXTRA_PAGE_RECEIVED = 0;
    /** 已发 */
    private static final int EXTRA_PAGE_SEND = 1;

    private FReplaceableLayout viewContent;
    private RedEnvelopesSendView viewSend;
    private RedEnvelopesReceivedView viewReceived;
    /**
     * Tracks which list is showing; it starts as received to match the view set at the end of
     * onCreate.
     */
    private int mPageType = EXTRA_PAGE_RECEIVED;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_red_envelopes_list);

        //收到的 已发
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.envelope_title_received)).item();
        getTitleView().setBackgroundResource(R.drawable.bg_head_red_list);
        getTitleView().getItemRight().textBottom().setText(getString(R.string.envelope_title_send)).item();
        FViewUtil.setMarginRight(getTitleView().getItemRight(),20);
        getTitleView().getItemRight().tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        viewContent = (FReplaceableLayout) findViewById(R.id.view_content);
        // Both list views are created once and reused on every toggle, so switching pages does not
        // rebuild them.
        viewSend = new RedEnvelopesSendView(this);
        viewReceived = new RedEnvelopesReceivedView(this);

        getTitleView().getItemRight().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: on the received page a tap sets SEND, shows the sent title in the
                // middle with received on the right, and shows viewSend; the next tap reverses
                // each step.
                if(mPageType==EXTRA_PAGE_RECEIVED){
                    mPageType = EXTRA_PAGE_SEND;
                    getTitleView().getItemMiddle().textTop().setText(getString(R.string.envelope_title_send));
                    getTitleView().getItemRight().textBottom().setText(getString(R.string.envelope_title_received));
                    viewContent.setContentView(viewSend);
                }else if(mPageType==EXTRA_PAGE_SEND){
                    mPageType = EXTRA_PAGE_RECEIVED;
                    getTitleView().getItemMiddle().textTop().setText(getString(R.string.envelope_title_received));
                    getTitleView().getItemRight().textBottom().setText(getString(R.string.envelope_title_send));
                    viewContent.setContentView(viewReceived);
                }
            }
        });

        // Initial content must agree with the starting mPageType, or the first tap would show the
        // page already visible.
        viewContent.setContentView(viewReceived);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

    }
}
