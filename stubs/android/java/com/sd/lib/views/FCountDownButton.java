/* Replacement of the com.sd.lib views library (not served by any registry), written from the app's calls. */
package com.sd.lib.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Button that counts down: a tap goes to the callback while no count runs; startTimer disables it
 * and shows the seconds left, and at the end the callback's onFinish gets the text it had before.
 */
public class FCountDownButton extends TextView
{
    private Callback mCallback;
    private CountDownTimer mTimer;
    private CharSequence mTextBeforeTimer;

    public FCountDownButton(Context context)
    {
        this(context, null);
    }

    public FCountDownButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mTimer == null && mCallback != null)
                {
                    mCallback.onClick(FCountDownButton.this);
                }
            }
        });
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    public void startTimer(long millis)
    {
        stopTimer();
        mTextBeforeTimer = getText();
        setEnabled(false);
        mTimer = new CountDownTimer(millis, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish()
            {
                finishTimer();
            }
        };
        setText((millis + 999) / 1000 + "s");
        mTimer.start();
    }

    private void stopTimer()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void finishTimer()
    {
        mTimer = null;
        setEnabled(true);
        final String text = mTextBeforeTimer == null ? "" : mTextBeforeTimer.toString();
        if (mCallback != null)
        {
            mCallback.onFinish(text, this);
        } else
        {
            setText(text);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (mTimer != null)
        {
            stopTimer();
            finishTimer();
        }
    }

    public static class Callback
    {
        /**
         * A tap while no count runs.
         */
        public void onClick(FCountDownButton button)
        {
        }

        /**
         * The count ended; by default the button shows text again.
         */
        public void onFinish(String text, FCountDownButton button)
        {
            button.setText(text);
        }
    }
}
