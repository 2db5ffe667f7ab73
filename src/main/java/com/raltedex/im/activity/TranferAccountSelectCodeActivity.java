/*
 * Opens the inherited coin selection screen in its transfer variant; start launches it without
 * extras.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 选择币种，转账界面
 *
 */
public class TranferAccountSelectCodeActivity extends SelectCodeActivity {


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TranferAccountSelectCodeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mType is set before super.onCreate so the value is already in place while the inherited
        // onCreate runs.
        this.mType = "transfer";
        super.onCreate(savedInstanceState);
    }
}
