/*
 * Fixes the setup order of a page. onCreate records the page in both fields, then calls each step
 * under both its long and its short name: build view, read data, bind widgets. Both names always
 * run, so a page that overrides both gets that step twice.
 */
package com.ixdetec.bqmmplugin.rc.baseframe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the store pages. onCreate runs three steps in order: build the content view
 * ({@link #setRootView()} / {@link #i()}), read the data ({@link #initData()} / {@link #c()}),
 * then bind the widgets ({@link #initWidget()} / {@link #d()}). A page overrides one name of each
 * step.
 */
public abstract class KJActivity extends Activity
{
    /** This page, for listeners and helpers that need an Activity. */
    protected Activity activity;
    /** This page (the name used by the pages written with the short step names). */
    protected Activity a_4;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before any step runs, so every step can already use them.
        activity = this;
        a_4 = this;
        setRootView();
        i();
        initData();
        c();
        initWidget();
        d();
    }

    public void setRootView()
    {
    }

    public void i()
    {
    }

    public void initData()
    {
    }

    public void c()
    {
    }

    public void initWidget()
    {
    }

    public void d()
    {
    }

    /**
     * Starts the intent from the given activity, which need not be this page.
     */
    public void showActivity(Activity from, Intent intent)
    {
        from.startActivity(intent);
    }

    public void a(Activity from, Intent intent)
    {
        showActivity(from, intent);
    }
}
