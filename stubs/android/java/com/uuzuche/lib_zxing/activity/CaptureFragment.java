/* Stand-in for the camera scanner fragment of the lib-zxing QR wrapper (com.uuzuche.lib_zxing, not served by any
   registry), written from the app's calls. The camera is a device: this fragment shows an empty finder frame. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scanner screen without a camera: a dark area with the finder frame. Its view is built in code,
 * so the layout given through {@link CodeUtils#setFragmentArgs(CaptureFragment, int)} is not
 * inflated. No frame is ever decoded, so the analyze callback is not called; images are read with
 * {@link CodeUtils#analyzeBitmap(String, CodeUtils.AnalyzeCallback)}.
 */
public class CaptureFragment extends Fragment
{
    /**
     * Kept for the scan result; with no camera no frame is ever decoded.
     */
    private CodeUtils.AnalyzeCallback mAnalyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback)
    {
        mAnalyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FinderView(inflater.getContext());
    }

    /**
     * Dims the screen and draws the square finder frame in its centre.
     */
    private static final class FinderView extends View
    {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        FinderView(Context context)
        {
            super(context);
            setBackgroundColor(Color.BLACK);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            int side = ZXingLibrary.getScreenMinSide();
            if (side <= 0 || side > Math.min(getWidth(), getHeight()))
            {
                side = Math.min(getWidth(), getHeight());
            }
            side = side * 3 / 5;
            final float left = (getWidth() - side) / 2f;
            final float top = (getHeight() - side) / 2f;
            final float stroke = getResources().getDisplayMetrics().density * 2;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(left, top, left + side, top + side, mPaint);
        }
    }
}
