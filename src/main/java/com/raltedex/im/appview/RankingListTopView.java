/*
 * Builds the header of a ranking screen. It shows the current user's avatar, rank and total score,
 * offers three mutually exclusive tabs, and has a toggle that asks the server to hide the user's
 * rank. Construction inflates the layout, looks up the child views, attaches click handling and
 * then styles and registers the tabs, in that order, because the later steps use the views found
 * first. Tab changes flow through mSelectionManager, whose callback maps the selected tab view to
 * a TAB_ constant and hands it to the registered CallBack. setData fills the header from a
 * UserAccountModel and sets the toggle from its hide_rank flag; tapping the toggle flips it and
 * sends the new value.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.UserAccountModel;
import com.raltedex.im.utils.GlideUtil;
import com.raltedex.im.view.TabRankListMenu;
import com.sd.lib.selection.config.FViewSelection;
import com.sd.lib.selection.config.PropertiesConfig;
import com.sd.lib.selection.properties.TextViewProperties;
import com.sd.lib.selectmanager.FSelectViewManager;
import com.sd.lib.selectmanager.SelectManager;
import com.sd.libcore.view.CircleImageView;

/**
 * 排行榜顶部
 */
public class RankingListTopView extends BaseAppView
{
    /**
     * These indices follow the order in which the tab views are passed to setItems: friend is 0,
     * the app tab is 1 and the record tab is 2.
     */
    public static final int TAB_FRIEND = 0;
    public static final int TAB_IM = 1;
    public static final int TAB_RECORD = 2;

    private LinearLayout ll_back;
    private CircleImageView iv_head_image;
    private TextView tv_ranking;
    private TextView tv_total_text;
    private TextView tv_total_score;

    private TabRankListMenu tv_tab_friend;
    private TabRankListMenu tv_tab_im;
    private TabRankListMenu tv_tab_record;
    private ImageView iv_hide_zero_normal;
    /**
     * This is the clickable row around the hide toggle. The selected state of iv_hide_zero_normal
     * records whether hiding is on.
     */
    private View ll_hide_zero_normal;
    /**
     * This may stay null. Tabs still switch, but no index is reported.
     */
    private CallBack mCallBack;
    /**
     * Tracks which of the three tab views is selected and reports changes to the callback added in
     * initTabs.
     */
    private FSelectViewManager<TabRankListMenu> mSelectionManager = new FSelectViewManager<>();

    /**
     * The host implements this to react to tab switches. The index is one of TAB_FRIEND, TAB_IM or
     * TAB_RECORD.
     */
    public interface CallBack
    {
        void selected(int index);
    }

    public RankingListTopView(Context context)
    {
        super(context);
        init();
    }

    public RankingListTopView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setContentView(R.layout.view_ranking_list_top);
        initView();
        initListener();
        initTabs();
    }

    private void initView()
    {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_head_image = (CircleImageView) findViewById(R.id.iv_head_image);
        tv_ranking = (TextView) findViewById(R.id.tv_ranking);
        tv_total_text = (TextView) findViewById(R.id.tv_total_text);
        tv_total_score = (TextView) findViewById(R.id.tv_total_score);

        tv_tab_friend = (TabRankListMenu) findViewById(R.id.tv_tab_friend);
        tv_tab_im = (TabRankListMenu) findViewById(R.id.tv_tab_im);
        tv_tab_record = (TabRankListMenu) findViewById(R.id.tv_tab_record);

        ll_hide_zero_normal = findViewById(R.id.ll_hide_zero_normal);
        iv_hide_zero_normal = (ImageView) findViewById(R.id.iv_hide_zero_normal);
    }

    private void initListener()
    {
        ll_back.setOnClickListener(this);
        ll_hide_zero_normal.setOnClickListener(this);
    }

    private void initTabs()
    {

        // One style rule is shared by all three tab labels: unselected uses the ranking text
        // colour on the normal background, and selected uses white text on the selected
        // background.
        PropertiesConfig<TextViewProperties> validateCode = new PropertiesConfig<TextViewProperties>()
        {
            @Override
            public void config(TextViewProperties normalProperties,
                    TextViewProperties selectedProperties)
            {
                normalProperties
                        .setTextColor(getResources().getColor(R.color.ranking_list_color_3));
                normalProperties.setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.ic_ranking_tab_normal));

                selectedProperties.setTextColor(getResources().getColor(R.color.white));
                selectedProperties.setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.ic_ranking_tab_selected));
            }
        };
        tv_tab_friend.tv_tab_text.setText(getContext().getString(R.string.rank_list_text_2));
        // The app tab's label is a format string that receives the app name as its argument.
        tv_tab_im.tv_tab_text.setText(
                getContext().getString(R.string.rank_list_text_3, getContext().getString(R.string.app_name)));
        tv_tab_record.tv_tab_text.setText(getContext().getString(R.string.rank_list_text_4));

        // Each label is bound to the shared style and starts in the unselected look.
        FViewSelection.ofTextView(tv_tab_friend.tv_tab_text)
                .setConfig(validateCode)
                .setSelected(false);
        FViewSelection.ofTextView(tv_tab_im.tv_tab_text)
                .setConfig(validateCode)
                .setSelected(false);
        FViewSelection.ofTextView(tv_tab_record.tv_tab_text)
                .setConfig(validateCode)
                .setSelected(false);

        mSelectionManager.addCallback(new SelectManager.Callback<TabRankListMenu>()
        {
            @Override
            public void onSelectedChanged(boolean selected, TabRankListMenu item)
            {
                // Only the newly selected tab is reported; the deselect event for the tab that
                // lost selection is ignored.
                if (selected)
                {
                    if (mCallBack == null)
                    {
                        return;
                    }
                    // Views are compared by identity to map the item back to its TAB_ constant. An
                    // item that matches none of the three is dropped without a report.
                    if (item == tv_tab_friend)
                    {
                        mCallBack.selected(TAB_FRIEND);
                    } else if (item == tv_tab_im)
                    {
                        mCallBack.selected(TAB_IM);
                    } else if (item == tv_tab_record)
                    {
                        mCallBack.selected(TAB_RECORD);
                    }

                }
            }
        });
        // The order friend, app, record lines up with TAB_FRIEND, TAB_IM and TAB_RECORD, which
        // clickIndex and getSelectedTab rely on.
        mSelectionManager.setItems(tv_tab_friend, tv_tab_im, tv_tab_record);
    }

    /**
     * Selects a tab by position, for example clickIndex(TAB_RECORD) for the record tab. Pass the
     * TAB_ constants so the position matches the order given to setItems.
     */
    public void clickIndex(int index)
    {
        mSelectionManager.performClick(index);
    }

    /**
     * 获得当前选中的tab
     */
    public int getSelectedTab()
    {
        return mSelectionManager.getSelectedIndex();
    }

    /**
     * A null model leaves every header view unchanged. The toggle shows as on only when hide_rank
     * equals 1; any other value shows it as off.
     */
    public void setData(UserAccountModel userModel)
    {
        if (userModel == null)
        {
            return;
        }
        GlideUtil.load(userModel.getIcon()).into(iv_head_image);
        tv_ranking.setText(
                getContext().getString(R.string.rank_list_text_1, userModel.getMy_rank()));
        tv_total_text.setText(getContext().getString(R.string.text_all_score, userModel.getVcoin_code()));
        tv_total_score.setText(userModel.getBalance());
        if (userModel.getHide_rank() == 1)
        {
            setSelected();
        } else
        {
            setNormal();
        }
    }

    /**
     * Takes a View visibility constant, such as View.GONE, and applies it to the whole toggle row,
     * not just the icon.
     */
    public void showHideZeroNormal(int visibilty)
    {
        ll_hide_zero_normal.setVisibility(visibilty);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Clicks are routed by view identity, and the base class handles the click first.
        if (ll_back == v)
        {
            clickBack();
        } else if (ll_hide_zero_normal == v)
        {
            clickHideZeroNormal();
        }
    }

    private void clickBack()
    {
        // Finishes the hosting activity, so this row acts as the screen's back button.
        getActivity().finish();
    }

    private void clickHideZeroNormal()
    {
        // The icon's selected flag is the current state. From on, the toggle switches to off and
        // sends "0"; from off, it switches to on and sends "1". The look changes before the
        // request is sent.
        if (iv_hide_zero_normal.isSelected())
        {
            setNormal();
            requestUserEdit("0");
        } else
        {
            setSelected();
            requestUserEdit("1");
        }

    }

    /**
     * Off state: clears the flag that clickHideZeroNormal reads and shows the normal icon. The
     * flag and the icon are always set together, so they cannot disagree.
     */
    private void setNormal()
    {
        iv_hide_zero_normal.setSelected(false);
        iv_hide_zero_normal.setImageResource(R.drawable.ic_hide_zero_normal);
    }

    private void setSelected()
    {
        iv_hide_zero_normal.setSelected(true);
        iv_hide_zero_normal.setImageResource(R.drawable.ic_hide_zero_selected);

    }

    public void setCallBack(CallBack mCallBack)
    {
        this.mCallBack = mCallBack;
    }

    /**
     * Sends the new hide_rank value while a progress dialog is up, and removes the dialog in
     * onFinish. The response body is not read.
     */
    private void requestUserEdit(String hide_rank)
    {
        showProgressDialog("");
        CommonInterface.requestHideRank(hide_rank, new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

}
