/*
 * Shows the conversation list screen by inflating its layout, adding nothing beyond BaseActivity.
 */
package com.raltedex.im.activity;

import android.os.Bundle;

import com.raltedex.im.R;

/**
 * 会话列表、沟通
 */
public class ConversationListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_conversation_list);
    }
}
