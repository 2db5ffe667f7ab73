/*
 * Opens the code selection screen for the redbag type, set before super.onCreate so it is in place
 * when the parent's setup runs.
 */
package com.raltedex.im.activity;

import android.os.Bundle;

public class SelectRedCodeActivity extends SelectCodeActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mType = "redbag";
        super.onCreate(savedInstanceState);
    }
}
