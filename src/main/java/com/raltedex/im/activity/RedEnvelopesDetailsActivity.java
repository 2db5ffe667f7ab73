/*
 * Shows the details of one red envelope, identified by the id passed to start, after a detail
 * request to the server. It fills in the sender's avatar and nickname, the title and message, and
 * the list of claims shown through RedEnvelopesAdapter. What else is shown depends on whether the
 * response has a claim for the current user (get_bag), whether that amount is above zero, and
 * whether the current user is the sender. The title bar's right item opens
 * RedEnvelopesListActivity, and the save button opens WalletActivity.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.adapter.RedEnvelopesAdapter;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.RedEnvelopesResponse;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

public class RedEnvelopesDetailsActivity extends BaseActivity
{

    private static final String EXTRA_RED_ENVELOPES_ID = "extra_red_envelopes_id";

    private TextView tv_title;
    private TextView tv_save;
    private TextView tv_content;
    private TextView tv_details;
    private TextView tv_tips;
    private TextView tv_sum, tv_unit;
    private TextView tv_message;
    private LinearLayout ll_money;
    private ImageView iv_ping;
    private AppHeadImageView iv_head;
    private FRecyclerView rv_content;

    private RedEnvelopesAdapter mAdapter;

    private String mEnvelopesId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_red_envelopes_details);

        initView();

        requestData();
    }

    /**
     * The envelope id travels as EXTRA_RED_ENVELOPES_ID and is read back in initView.
     */
    public static void start(Activity activity, String envelopesId)
    {
        Intent intent = new Intent(activity, RedEnvelopesDetailsActivity.class);
        intent.putExtra(EXTRA_RED_ENVELOPES_ID, envelopesId);
        activity.startActivity(intent);
    }

    private void initView()
    {
        mEnvelopesId = getIntent().getStringExtra(EXTRA_RED_ENVELOPES_ID);
        // A missing id finishes the activity and returns before any views are looked up or
        // listeners set.
        if (TextUtils.isEmpty(mEnvelopesId))
        {
            finish();
            return;
        }

        getTitleView()
                .getItemMiddle().textTop().setText(getString(R.string.envelope_title)).    item();
        getTitleView().setBackgroundResource(R.drawable.bg_head_red_list);
        getTitleView()
                .getItemRight()
                .textBottom()
                .setText(getString(R.string.envelope_title_received))
                .    item();
        FViewUtil.setMarginRight(getTitleView().getItemRight(), 20);
        getTitleView().getItemRight().tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        getTitleView().getItemRight().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(RedEnvelopesDetailsActivity.this, RedEnvelopesListActivity.class));
            }
        });

        tv_sum = (TextView) findViewById(R.id.tv_sum);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_money = (LinearLayout) findViewById(R.id.ll_money);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_details = (TextView) findViewById(R.id.tv_details);
        tv_message = (TextView) findViewById(R.id.tv_message);
        iv_head = (AppHeadImageView) findViewById(R.id.iv_head);
        iv_ping = (ImageView) findViewById(R.id.iv_ping);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);

        mAdapter = new RedEnvelopesAdapter();
        // With nested scrolling off, the list does not take scroll gestures for itself, so it
        // moves with its parent layout.
        rv_content.setNestedScrollingEnabled(false);
        rv_content.setAdapter(mAdapter);

        tv_save.setOnClickListener(this);

        // The current user's id is read once here and compared with the sender's id in the request
        // callback.
        mUserId = UserModelDao.getUserId();
    }

    private String mUserId;

    private void requestData()
    {
        CommonInterface.requestRedBagDetail(mEnvelopesId, new AppRequestCallback<RedEnvelopesResponse>()
        {
            @Override
            public void onSuccess()
            {
                // A response that is not ok only shows its error message; nothing on screen
                // changes.
                if (getActModel().isOk())
                {
                    RedEnvelopesResponse.Data data = getActModel().getData();
                    if (data == null)
                    {
                        return;
                    }
                    RedEnvelopesResponse.Data.RedBag redbag = data.getRedbag();
                    if (redbag == null)
                    {
                        return;
                    }
                    iv_head.setShapeHead(AppHeadImageView.HeadShape.Corner)
                            .loadUser(redbag.getAvatar(), redbag.getCertified_type());
                    tv_title.setText(String.format(getString(R.string.envelope_title_detail), redbag.getNickname()));
                    tv_content.setText(redbag.getTitle());
                    tv_details.setText(redbag.getMessage());

                    // Every row in the list shows the envelope's coin type as its unit.
                    mAdapter.setUnit(redbag.getCoin_type());
                    mAdapter.getDataHolder().setData(data.getList());
                    // Type 2 shows iv_ping, types 1 and 3 hide it, and any other value keeps
                    // whatever visibility the layout gave it.
                    switch (redbag.getType())
                    {
                        case 1:
                        case 3:
                            iv_ping.setVisibility(View.GONE);
                            break;
                        case 2:
                            iv_ping.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }

                    RedEnvelopesResponse.Data.GetBag get_bag = data.getGet_bag();
                    // No claim for the current user: the sender sees the details line, anyone else
                    // sees the envelope message in tv_message, and the amount views keep their
                    // layout state.
                    if (get_bag == null)
                    {
                        if (mUserId.equals(redbag.getUser_id()))
                        {
                            tv_message.setVisibility(View.GONE);
                            tv_details.setVisibility(View.VISIBLE);
                        } else
                        {
                            tv_details.setVisibility(View.GONE);
                            tv_message.setVisibility(View.VISIBLE);
                            tv_message.setText(redbag.getMessage());
                        }

                        return;
                    }
                    tv_sum.setText(get_bag.getAmount());
                    tv_unit.setText(redbag.getCoin_type());
                    // The amount string is parsed as a float: "0" or "0.00" hide the amount and
                    // save button and use the same sender or other choice as above, while "0.5"
                    // shows them with the details line.
                    if (Float.parseFloat(get_bag.getAmount()) <= 0)
                    {
                        ll_money.setVisibility(View.GONE);
                        tv_save.setVisibility(View.GONE);

                        if (mUserId.equals(redbag.getUser_id()))
                        {
                            tv_message.setVisibility(View.GONE);
                            tv_details.setVisibility(View.VISIBLE);
                        } else
                        {
                            tv_details.setVisibility(View.GONE);
                            tv_message.setVisibility(View.VISIBLE);
                            tv_message.setText(redbag.getMessage());
                        }
                    } else
                    {

                        tv_message.setVisibility(View.GONE);
                        tv_details.setVisibility(View.VISIBLE);
                        ll_money.setVisibility(View.VISIBLE);
                        tv_save.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // The save button, shown only for a claim above zero, opens the wallet screen.
        if (v == tv_save)
        {
            WalletActivity.start(getActivity());
        }
    }
}
