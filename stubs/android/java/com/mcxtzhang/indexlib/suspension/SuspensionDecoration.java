/* Replacement of the SuspensionIndexBar library (com.mcxtzhang.indexlib, not served by any registry), written from the app's calls. */
package com.mcxtzhang.indexlib.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * Draws a title strip above the first item of each group of a list (items in a row with the same
 * {@link ISuspensionInterface#getSuspensionTag()}), and keeps the title of the topmost visible
 * group pinned at the top of the list. Positions past the end of the data (e.g. a footer) get no
 * title.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration
{
    private static final int COLOR_TITLE_BG = 0xFFEEEEEE;
    private static final int COLOR_TITLE_FONT = 0xFF999999;

    private List<? extends ISuspensionInterface> mDatas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();
    private final int mTitleHeight;
    private final int mTitlePaddingLeft;
    private int mColorTitleBg = COLOR_TITLE_BG;
    private int mColorTitleFont = COLOR_TITLE_FONT;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas)
    {
        mDatas = datas;
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
        mTitlePaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics));
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> datas)
    {
        mDatas = datas;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int colorTitleBg)
    {
        mColorTitleBg = colorTitleBg;
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int colorTitleFont)
    {
        mColorTitleFont = colorTitleFont;
        return this;
    }

    /**
     * The group title of the item at the position, or null when it has none.
     */
    private String getTag(int position)
    {
        if (mDatas == null || position < 0 || position >= mDatas.size())
        {
            return null;
        }
        final ISuspensionInterface item = mDatas.get(position);
        return item.isShowSuspension() ? item.getSuspensionTag() : null;
    }

    /**
     * True for the first item of a group that has a title.
     */
    private boolean isGroupStart(int position)
    {
        final String tag = getTag(position);
        if (TextUtils.isEmpty(tag))
        {
            return false;
        }
        return position == 0 || !tag.equals(getTag(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, isGroupStart(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = params.getViewLayoutPosition();
            if (isGroupStart(position))
            {
                final int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, bottom - mTitleHeight, right, bottom, getTag(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager))
        {
            return;
        }
        final int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        final String tag = getTag(position);
        if (TextUtils.isEmpty(tag))
        {
            return;
        }
        final RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(position);
        if (holder == null)
        {
            return;
        }
        final View child = holder.itemView;
        final int top = parent.getPaddingTop();
        // The next group's title pushes the pinned one up as it reaches the top.
        int shift = 0;
        if (isGroupStart(position + 1) && child.getBottom() - top < mTitleHeight)
        {
            shift = child.getBottom() - top - mTitleHeight;
        }
        c.save();
        c.translate(0, shift);
        drawTitle(c, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mTitleHeight, tag);
        c.restore();
    }

    private void drawTitle(Canvas c, int left, int top, int right, int bottom, String tag)
    {
        mPaint.setColor(mColorTitleBg);
        c.drawRect(left, top, right, bottom, mPaint);
        mPaint.setColor(mColorTitleFont);
        mPaint.getTextBounds(tag, 0, tag.length(), mTextBounds);
        c.drawText(tag, left + mTitlePaddingLeft, top + (bottom - top + mTextBounds.height()) / 2f, mPaint);
    }
}
