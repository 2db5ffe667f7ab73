/* Replacement of the com.sd.libcore library (not served by any registry), written from the app's calls. */
package com.sd.libcore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.sd.lib.dialogview.impl.FDialogProgressView;
import com.sd.libcore.view.FAppView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity base: inflates onCreateContentView() in onCreate, shows a progress dialog, and hands
 * resume, pause and activity results to the FAppViews made in it.
 * setContentView(int) inflates and goes through setContentView(View), so a subclass can wrap
 * every content (e.g. with a title bar) by overriding setContentView(View) alone.
 */
public class FActivity extends FragmentActivity
{
    private final List<FAppView> mAppViews = new ArrayList<>();
    private FDialogProgressView mProgressView;

    public Activity getActivity()
    {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final int layoutId = onCreateContentView();
        if (layoutId != 0)
        {
            setContentView(layoutId);
        }
    }

    /**
     * The layout onCreate sets as content; 0 (the default) sets none.
     */
    protected int onCreateContentView()
    {
        return 0;
    }

    @Override
    public void setContentView(int layoutResID)
    {
        final ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
        setContentView(getLayoutInflater().inflate(layoutResID, parent, false));
    }

    /**
     * The view shown by showProgressDialog; subclasses may give their own.
     */
    protected FDialogProgressView onCreateDialogProgressView()
    {
        return new FDialogProgressView(this);
    }

    public void showProgressDialog(String msg)
    {
        if (isFinishing())
        {
            return;
        }
        if (mProgressView == null)
        {
            mProgressView = onCreateDialogProgressView();
        }
        mProgressView.setTextMsg(msg);
        mProgressView.getDialoger().show();
    }

    public void dismissProgressDialog()
    {
        if (mProgressView != null)
        {
            mProgressView.getDialoger().dismiss();
        }
    }

    /**
     * Called by an FAppView made in this activity, so that it gets the activity's events.
     */
    public void addAppView(FAppView view)
    {
        if (view != null && !mAppViews.contains(view))
        {
            mAppViews.add(view);
        }
    }

    public void removeAppView(FAppView view)
    {
        mAppViews.remove(view);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        for (FAppView view : new ArrayList<>(mAppViews))
        {
            view.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        for (FAppView view : new ArrayList<>(mAppViews))
        {
            view.onActivityPaused(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        for (FAppView view : new ArrayList<>(mAppViews))
        {
            view.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy()
    {
        dismissProgressDialog();
        mAppViews.clear();
        super.onDestroy();
    }
}
