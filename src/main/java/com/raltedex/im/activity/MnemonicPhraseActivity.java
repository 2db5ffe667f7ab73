/*
 * Shows the mnemonic words fetched for the username passed in the intent, and hands the same word
 * list to ConfirmMnemonicPhraseActivity when the user taps confirm. start is the entry point that
 * puts the username extra. The list starts empty and is replaced only by a successful response, so
 * confirming after a failed or unfinished load passes an empty list.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.MnemonicWordModel;
import com.sd.lib.utils.context.FToast;

import java.util.ArrayList;

public class MnemonicPhraseActivity extends BaseActivity
{
    private static final String EXTRA_USERNAME = "extra_username";

    /**
     * Required. If the extra is missing, getIntentData calls finish.
     */
    private String mUsername;

    /**
     * Replaced by the server's list on success, and passed on as it stands when confirm is tapped.
     */
    private ArrayList<String> mMnemonicList = new ArrayList<>();

    ImageView iv_back;

    TextView tv_mnemonic_phrase;

    TextView tv_next;

    public static void start(Activity activity, String username)
    {
        Intent intent = new Intent(activity, MnemonicPhraseActivity.class);
        intent.putExtra(EXTRA_USERNAME, username);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mnemonic_phrase);

        getIntentData();

        iv_back = findViewById(R.id.iv_back);
        tv_mnemonic_phrase = findViewById(R.id.tv_mnemonic_phrase);
        // The confirm button is kept as tv_next, and onClick matches it by the R.id.tv_confirm id.
        tv_next = findViewById(R.id.tv_confirm);

        iv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        requestData();
    }

    private void getIntentData()
    {
        if (getIntent() != null)
        {
            mUsername = getIntent().getStringExtra(EXTRA_USERNAME);
        }
        if (mUsername == null)
        {
            finish();
        }
    }

    private void requestData()
    {
        showProgressDialog("");
        CommonInterface.requestMnemonicWord(mUsername, new AppRequestCallback<MnemonicWordModel>()
        {
            @Override
            public void onSuccess()
            {
                // A response must be ok and carry data; anything else shows the server's error
                // message.
                if (getActModel().isOk() && getActModel().getData() != null)
                {
                    String mnemonic_phrase = "";
                    mMnemonicList = getActModel().getData();
                    // Each word is followed by four spaces, so ["a","b"] displays as "a    b    "
                    // with a trailing gap.
                    for (String str : mMnemonicList)
                    {
                        mnemonic_phrase += str + "    ";
                    }
                    tv_mnemonic_phrase.setText(mnemonic_phrase);
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back)
        {
            finish();
        } else if (id == R.id.tv_confirm)
        {
            // Passes the username and the current word list to the confirmation step, and this
            // screen stays open underneath.
            ConfirmMnemonicPhraseActivity.startFirst(this, mUsername, mMnemonicList);
        }
    }
}
