/*
 * Shows and edits one group's management settings. A GroupModel arrives as a serializable intent
 * extra and fills the join-check label, seven permission switches and the owner-only rows. It is
 * fetched again from the server on every resume so the page keeps up with changes. Each switch is
 * bound to one server JSON key through CheckedChangeCallback: toggling it sends a single-key
 * update, and the new position is kept only after the server accepts it. Row clicks open the
 * join-check screen, two web pages built from init data, or the member transfer screen, and an
 * accepted switch change makes finish() post a group-info refresh event.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.event.EGroupInfoRefresh;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.GroupGetResponse;
import com.raltedex.im.model.GroupModel;
import com.raltedex.im.model.InitInfoModel;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.switchbutton.FSwitchButton;
import com.sd.lib.switchbutton.SwitchButton;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupManageActivity extends BaseActivity
{
    /**
     * Intent extra key for the serialized GroupModel; start() writes it and getIntentData reads it
     * back.
     */
    public static final String EXTRA_INFO_EDIT = "extra_info_edit";

    private TextView tv_check;
    private RelativeLayout rl_check;
    private RelativeLayout rl_upgrade;
    private RelativeLayout rl_transfer;
    private RelativeLayout rl_certified;
    private FSwitchButton sb_solo;
    private FSwitchButton sb_img;
    private FSwitchButton sb_url;
    private FSwitchButton sb_tips;
    private FSwitchButton sb_forbid_chat;
    private FSwitchButton sb_forbid_video;
    private FSwitchButton sb_forbid_expression;

    /**
     * Current group snapshot. It comes first from the intent and is then replaced by each
     * successful fetch in onResume; updatePageData and the click handlers read from it.
     */
    private GroupModel mData;
    /**
     * Join-check mode shown in tv_check. The values 0 and 1 each pick a label, and any other value
     * leaves the label as it was. It is passed to GroupCheckSetActivity and updated from that
     * screen's result.
     */
    private int mIsAddCheck;

    /**
     * Set only by accepted switch updates, not by join-check changes, and read in finish() to
     * decide on the refresh event.
     */
    private boolean isChangeSetting = false; // 群成员管理设置是否有修改

    private TextView tv_upgrade;
    private TextView tv_certified;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_manage);
        // initView must run before getIntentData because updatePageData writes to the views that
        // initView looks up.
        initView();
        getIntentData();
    }

    private void initView()
    {
        getTitleView()
                .getItemMiddle()
                .textTop()
                .setText(getString(R.string.group_manage))
                .item();

        tv_check = (TextView) findViewById(R.id.tv_check);
        rl_check = (RelativeLayout) findViewById(R.id.rl_check);
        rl_upgrade = (RelativeLayout) findViewById(R.id.rl_upgrade);
        rl_transfer = (RelativeLayout) findViewById(R.id.rl_transfer);
        rl_certified = (RelativeLayout) findViewById(R.id.rl_certified);

        sb_solo = (FSwitchButton) findViewById(R.id.sb_solo);
        sb_img = (FSwitchButton) findViewById(R.id.sb_img);
        sb_url = (FSwitchButton) findViewById(R.id.sb_url);
        sb_tips = (FSwitchButton) findViewById(R.id.sb_tips);
        sb_forbid_chat = (FSwitchButton) findViewById(R.id.sb_forbid_chat);
        sb_forbid_video = (FSwitchButton) findViewById(R.id.sb_forbid_video);
        sb_forbid_expression = (FSwitchButton) findViewById(R.id.sb_forbid_expression);

        tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);
        tv_certified = (TextView) findViewById(R.id.tv_certified);

        rl_check.setOnClickListener(this);
        rl_upgrade.setOnClickListener(this);
        rl_transfer.setOnClickListener(this);
        rl_certified.setOnClickListener(this);

        // Each callback carries the JSON key sent to the server for its switch. sb_tips maps to
        // screen_shot and sb_forbid_video to video_send, so view names and keys do not match word
        // for word.
        sb_solo.setOnCheckedChangeCallback(new CheckedChangeCallback("private_chat"));
        sb_img.setOnCheckedChangeCallback(new CheckedChangeCallback("image_send"));
        sb_url.setOnCheckedChangeCallback(new CheckedChangeCallback("link_send"));
        sb_tips.setOnCheckedChangeCallback(new CheckedChangeCallback("screen_shot"));
        sb_forbid_chat.setOnCheckedChangeCallback(new CheckedChangeCallback("forbid_chat"));
        sb_forbid_video.setOnCheckedChangeCallback(new CheckedChangeCallback("video_send"));
        sb_forbid_expression.setOnCheckedChangeCallback(new CheckedChangeCallback("emoji_send"));
    }

    /**
     * Forwards a switch toggle to notifySetting with the fixed key given at construction, so one
     * class serves all seven switches.
     */
    private class CheckedChangeCallback implements SwitchButton.OnCheckedChangeCallback
    {
        private String jsonKey;

        public CheckedChangeCallback(String jsonKey)
        {
            this.jsonKey = jsonKey;
        }

        @Override
        public void onCheckedChanged(boolean isChecked, SwitchButton view)
        {
            notifySetting(view, isChecked, jsonKey);
        }
    }

    /**
     * Launches this screen for a group; getIntentData reads the model back with
     * getSerializableExtra and casts it to GroupModel.
     */
    public static void start(Activity activity, GroupModel groupChatInfo)
    {
        Intent intent = new Intent(activity, GroupManageActivity.class);
        intent.putExtra(EXTRA_INFO_EDIT, groupChatInfo);
        activity.startActivity(intent);
    }

    private void getIntentData()
    {
        mData = (GroupModel) getIntent().getSerializableExtra(EXTRA_INFO_EDIT);
        // Without a group there is nothing to show or edit, so the screen closes. Otherwise the
        // views are filled from the intent copy until the resume fetch replaces it.
        if (mData == null)
        {
            finish();
        } else
        {
            updatePageData();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refetches on every resume, including the first one after onCreate and returns from the
        // join-check, web and transfer screens. A non-ok response or a null data payload leaves
        // the current snapshot in place.
        if (mData != null)
        {
            CommonInterface.requestGroupGet(String.valueOf(mData.getId()), new AppRequestCallback<GroupGetResponse>()
            {
                @Override
                public void onSuccess()
                {
                    if (getActModel().isOk() && getActModel().getData() != null)
                    {
                        mData = getActModel().getData();
                        updatePageData();
                    }
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();
                }
            });
        }
    }

    private void updatePageData()
    {
        // Example: add_check 1 shows the group_ban label, while a value such as 2 leaves whatever
        // text tv_check already had.
        mIsAddCheck = mData.getAdd_check();
        if (mIsAddCheck == 0)
        {
            tv_check.setText(getString(R.string.group_anybody));
        } else if (mIsAddCheck == 1)
        {
            tv_check.setText(getString(R.string.group_ban));
        }
        // A flag counts as on only when it equals 1, so 0 or any other value shows the switch off.
        sb_solo.setChecked(mData.getPrivate_chat() == 1, false, false);
        sb_img.setChecked(mData.getImage_send() == 1, false, false);
        sb_url.setChecked(mData.getLink_send() == 1, false, false);
        sb_tips.setChecked(mData.getScreen_shot() == 1, false, false);
        sb_forbid_chat.setChecked(mData.getForbid_chat() == 1, false, false);
        sb_forbid_video.setChecked(mData.getVideo_send() == 1, false, false);
        sb_forbid_expression.setChecked(mData.getEmoji_send() == 1, false, false);
        // Only identity 2 reveals the transfer, certification and upgrade rows and fills their
        // texts. For any other identity the rows are GONE and their labels are left untouched.
        if (mData.getIdentity() == 2)// 群主才能转让群 // 群主才可以设置群加V
        {
            rl_transfer.setVisibility(View.VISIBLE);
            rl_certified.setVisibility(View.VISIBLE);
            rl_upgrade.setVisibility(View.VISIBLE);
            tv_certified.setText(mData.getCertifiedStatus());
            // group_upgrade_format receives the current max member count as its single format
            // argument.
            tv_upgrade.setText(String.format(getString(R.string.group_upgrade_format), mData.getMax_number()));

        } else
        {
            rl_transfer.setVisibility(View.GONE);
            rl_certified.setVisibility(View.GONE);
            rl_upgrade.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Rows are matched by reference against the views found in initView; switch toggles arrive
        // through CheckedChangeCallback instead.
        if (v == rl_check)
        {
            // 设置群进入审核
            GroupCheckSetActivity.start(GroupManageActivity.this, Integer.parseInt(mData.getId()), mIsAddCheck);
        } else if (v == rl_upgrade)
        {
            // 群升级

            InitInfoModel infoModel = InitModelDao.query();
            // The page URL is the init-data address with the current user's token and the group id
            // appended as query parameters. Nothing opens when no init data is stored.
            if (infoModel != null)
            {
                Intent intent = new Intent(this, AppWebViewActivity.class);
                intent.putExtra("extra_url", infoModel.getH5_group_update_url() + "?_token=" + UserModelDao.query().get_token() + "&id=" + mData.getId());
                intent.putExtra("extra_title", getString(R.string.group_upgrade));
                startActivity(intent);
            }

        } else if (v == rl_certified)
        {
            //群认证

            InitInfoModel infoModel = InitModelDao.query();
            // Same URL scheme as the upgrade page, but with the certify address and the certified
            // title.
            if (infoModel != null)
            {
                Intent intent = new Intent(this, AppWebViewActivity.class);
                intent.putExtra("extra_url", infoModel.getH5_group_certify_url() + "?_token=" + UserModelDao.query().get_token() + "&id=" + mData.getId());
                intent.putExtra("extra_title", getString(R.string.group_certified));
                startActivity(intent);
            }

        } else if (v == rl_transfer)
        {
            // 群转让
            GroupMemberManageActivity.transferGroupStart(getActivity(), Integer.parseInt(mData.getId()), mData.getMember_number() - mData.getManager_number(), mData.getManager_number());
        }
    }

    /**
     * 群组设置，是否只允许群主，群管理员，单聊私发消息、是否允许群成员发 输入框链接、是否允许群成员发 输入框图片、是否开启聊天截图提醒、是否禁止所有人聊天
     *
     * @param sw_btn
     * @param isCheck
     * @param key     private_chat、image_send、emoji_send、link_send、forbid_chat、video_send、screen_shot
     */
    private void notifySetting(final SwitchButton sw_btn, final boolean isCheck, String key)
    {
        // Snaps the switch back to its previous position at once. It moves to the requested state
        // only in onSuccess on an ok answer, so a rejected or failed request leaves the old value
        // shown. Example: turning sb_img on sends {"image_send":1}, the switch reverts to off, and
        // it flips on again after an ok reply.
        sw_btn.setChecked(!isCheck, false, false);
        JSONObject object;
        try
        {
            object = new JSONObject();
            // Checked maps to 1 and unchecked to 0, the same encoding updatePageData reads back.
            object.put(key, isCheck ? 1 : 0);
            String strJson = object.toString();
            CommonInterface.requestGroupManage(Integer.parseInt(mData.getId()), strJson, new AppRequestCallback<BaseResponse>()
            {
                @Override
                public void onSuccess()
                {
                    if (getActModel().isOk())
                    {
                        isChangeSetting = true;
                        // Re-applies the requested state with different setChecked flags than the
                        // revert above. isChangeSetting is set first so that finish() will post
                        // the refresh.
                        sw_btn.setChecked(isCheck, true, false);
                    }
                }
            });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 with RESULT_OK is handled. The returned extra_add_check updates
        // mIsAddCheck and the label with the same 0/1 mapping as updatePageData; a missing extra
        // gives -1, which leaves the text unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 200)
        {
            mIsAddCheck = data.getIntExtra("extra_add_check", -1);
            if (mIsAddCheck == 0)
            {
                tv_check.setText(getString(R.string.group_anybody));
            } else if (mIsAddCheck == 1)
            {
                tv_check.setText(getString(R.string.group_ban));
            }
        }
    }

    @Override
    public void finish()
    {
        // Posting here covers every exit through finish(), so listeners refresh group info once
        // per visit rather than once per toggle.
        if (isChangeSetting)
        {
            FEventBus.getDefault().post(new EGroupInfoRefresh());
        }
        super.finish();
    }
}
