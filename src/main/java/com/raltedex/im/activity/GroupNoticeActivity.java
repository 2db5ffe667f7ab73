/*
 * Shows a group notice passed in the intent as read-only text, and closes at once when the notice
 * is missing or empty.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.raltedex.im.R;

public class GroupNoticeActivity extends BaseActivity
{
    /**
     * The key is private, so other screens pass the notice through start() rather than building
     * the intent themselves.
     */
    private final static String EXTRA_GROUP_NOTICE = "extra_group_notice";

    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_notice);
        initView();
    }

    private void initView()
    {
        getTitleView()
                .getItemMiddle()
                .textTop()
                .setText(getString(R.string.group_notice))
                .item();

        tv_content = (TextView) findViewById(R.id.tv_content);
        String notice = getIntent().getStringExtra(EXTRA_GROUP_NOTICE);
        // TextUtils.isEmpty is true for both a null extra and an empty string, so either case
        // finishes the activity before any text is set.
        if (TextUtils.isEmpty(notice))
        {
            finish();
        } else
        {
            tv_content.setText(notice);
        }
    }

    public static void start(Activity activity, String notice)
    {
        Intent intent = new Intent(activity, GroupNoticeActivity.class);
        intent.putExtra(EXTRA_GROUP_NOTICE, notice);
        activity.startActivity(intent);
    }
}
