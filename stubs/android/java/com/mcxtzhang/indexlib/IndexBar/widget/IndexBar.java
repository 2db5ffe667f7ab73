/* Replacement of the SuspensionIndexBar library (com.mcxtzhang.indexlib, not served by any registry), written from the app's calls. */
package com.mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import com.mcxtzhang.indexlib.IndexBar.bean.PinyinIndex;

import java.util.List;

/**
 * A vertical bar of index letters beside a list. Touching a letter shows it in the pressed text
 * view and scrolls the list to the first item of that letter.
 */
public class IndexBar extends View
{
    private static final int COLOR_TEXT = 0xFF666666;
    private static final int COLOR_PRESSED_BACKGROUND = 0x33000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mIndexDatas = PinyinIndex.allLetters();
    private boolean mNeedRealIndex;
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;

    public IndexBar(Context context)
    {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(COLOR_TEXT);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * The text view that shows the touched letter; it is hidden when the touch ends.
     */
    public IndexBar setmPressedShowTextView(TextView pressedShowTextView)
    {
        mPressedShowTextView = pressedShowTextView;
        return this;
    }

    /**
     * True: only the letters the source items start with; false: A to Z and "#".
     */
    public IndexBar setNeedRealIndex(boolean needRealIndex)
    {
        mNeedRealIndex = needRealIndex;
        updateIndexDatas();
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager)
    {
        mLayoutManager = layoutManager;
        return this;
    }

    /**
     * Sorts the items in place by the pinyin of their targets, so the same list given to the
     * adapter shows in index order, and takes the letters from them.
     */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas)
    {
        mSourceDatas = sourceDatas;
        PinyinIndex.sort(sourceDatas);
        updateIndexDatas();
        return this;
    }

    private void updateIndexDatas()
    {
        mIndexDatas = mNeedRealIndex ? PinyinIndex.lettersOf(mSourceDatas) : PinyinIndex.allLetters();
        requestLayout();
        invalidate();
    }

    /**
     * The height of one letter's row: the view's height shared out, at most twice the text size.
     */
    private float getRowHeight()
    {
        final int count = Math.max(1, mIndexDatas.size());
        final float available = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(available / count, mPaint.getTextSize() * 2);
    }

    /**
     * The letters are centred vertically in the view.
     */
    private float getIndexTop()
    {
        final float available = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (available - getRowHeight() * mIndexDatas.size()) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int width = (int) (mPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize((int) (mPaint.getTextSize() * 2 * mIndexDatas.size()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        final float rowHeight = getRowHeight();
        final float top = getIndexTop();
        final Paint.FontMetrics fm = mPaint.getFontMetrics();
        final float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < mIndexDatas.size(); i++)
        {
            final float baseline = top + rowHeight * i + (rowHeight - fm.bottom - fm.top) / 2;
            canvas.drawText(mIndexDatas.get(i), x, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(COLOR_PRESSED_BACKGROUND);
                onLetterTouched(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                if (mPressedShowTextView != null)
                {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onLetterTouched(float y)
    {
        if (mIndexDatas.isEmpty())
        {
            return;
        }
        int index = (int) ((y - getIndexTop()) / getRowHeight());
        index = Math.max(0, Math.min(mIndexDatas.size() - 1, index));
        final String letter = mIndexDatas.get(index);
        if (mPressedShowTextView != null)
        {
            mPressedShowTextView.setVisibility(View.VISIBLE);
            mPressedShowTextView.setText(letter);
        }
        final int position = PinyinIndex.positionOf(mSourceDatas, letter);
        if (position >= 0 && mLayoutManager != null)
        {
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }
}
