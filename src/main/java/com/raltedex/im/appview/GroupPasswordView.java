package com.raltedex.im.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltedex.im.view.PayPassWordView;

/**
 * Entry of the 4-digit group password: four digit boxes that show the digits. The callback hears
 * onInputFinish when the fourth digit is typed (not when the password is set from code).
 */
public class GroupPasswordView extends FrameLayout
{
    private static final int LENGTH = 4;

    private PayPassWordView mBoxView;
    private InputCallback mCallback;
    private boolean mSetting;

    public GroupPasswordView(Context context)
    {
        super(context);
        init();
    }

    public GroupPasswordView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        mBoxView = new PayPassWordView(getContext(), LENGTH, false);
        mBoxView.setInputCompleteListener(new PayPassWordView.InputCompleteListener()
        {
            @Override
            public void inputComplete(String password)
            {
                if (!mSetting && mCallback != null)
                {
                    mCallback.onInputFinish(password);
                }
            }

            @Override
            public void invalidContent()
            {
            }
        });
        addView(mBoxView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setCallback(InputCallback callback)
    {
        mCallback = callback;
    }

    /**
     * Shows the password in the boxes.
     */
    public void setPassword(String password)
    {
        mSetting = true;
        try
        {
            mBoxView.setContent(password);
        } finally
        {
            mSetting = false;
        }
    }

    /**
     * The digits entered so far (fewer than four while incomplete).
     */
    public String getPassword()
    {
        return mBoxView.getContent();
    }

    public interface InputCallback
    {
        void onInputFinish(String password);
    }
}
