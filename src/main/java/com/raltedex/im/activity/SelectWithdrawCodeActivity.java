/*
 * Opens the code selection screen for the withdraw_open type; the type is set before
 * super.onCreate, so it is in place when the parent's setup runs.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SelectWithdrawCodeActivity extends SelectCodeActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SelectWithdrawCodeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mType = "withdraw_open";
        super.onCreate(savedInstanceState);
    }

}
