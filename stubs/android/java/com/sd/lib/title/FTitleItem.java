/* Replacement of the com.sd.lib title library (not served by any registry), written from the app's calls. */
package com.sd.lib.title;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One item of an FTitle: an image on the left, a top and a bottom text, an image on the right.
 * Each part stays hidden until a helper (textTop(), imageLeft() ...) gives it content.
 */
public class FTitleItem extends LinearLayout
{
    public final ImageView iv_left;
    public final LinearLayout ll_text;
    public final TextView tv_top;
    public final TextView tv_bottom;
    public final ImageView iv_right;

    public FTitleItem(Context context)
    {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        final int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);

        iv_left = new ImageView(context);
        iv_left.setVisibility(GONE);
        addView(iv_left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ll_text = new LinearLayout(context);
        ll_text.setOrientation(VERTICAL);
        ll_text.setGravity(Gravity.CENTER);
        addView(ll_text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tv_top = newText(context, 16);
        ll_text.addView(tv_top);
        tv_bottom = newText(context, 12);
        ll_text.addView(tv_bottom);

        iv_right = new ImageView(context);
        iv_right.setVisibility(GONE);
        addView(iv_right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView newText(Context context, float sp)
    {
        final TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(0xFFFFFFFF);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(GONE);
        return textView;
    }

    public TextConfig textTop()
    {
        return new TextConfig(tv_top);
    }

    public TextConfig textBottom()
    {
        return new TextConfig(tv_bottom);
    }

    public ImageConfig imageLeft()
    {
        return new ImageConfig(iv_left);
    }

    public ImageConfig imageRight()
    {
        return new ImageConfig(iv_right);
    }

    public FTitleItem setTextTop(String text)
    {
        textTop().setText(text);
        return this;
    }

    /**
     * Configures one text of the item; setting a text shows it (an empty text hides it).
     */
    public class TextConfig
    {
        private final TextView mTextView;

        TextConfig(TextView textView)
        {
            mTextView = textView;
        }

        public TextConfig setText(CharSequence text)
        {
            mTextView.setText(text);
            mTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            return this;
        }

        public TextConfig setTextColor(int color)
        {
            mTextView.setTextColor(color);
            return this;
        }

        public TextConfig setTextSize(int unit, float size)
        {
            mTextView.setTextSize(unit, size);
            return this;
        }

        public TextConfig setMaxWidth(int maxPixels)
        {
            mTextView.setMaxWidth(maxPixels);
            return this;
        }

        public FTitleItem item()
        {
            return FTitleItem.this;
        }
    }

    /**
     * Configures one image of the item; setting an image shows it (0 hides it).
     */
    public class ImageConfig
    {
        private final ImageView mImageView;

        ImageConfig(ImageView imageView)
        {
            mImageView = imageView;
        }

        public ImageConfig setImageResource(int resId)
        {
            mImageView.setImageResource(resId);
            mImageView.setVisibility(resId == 0 ? GONE : VISIBLE);
            return this;
        }

        public FTitleItem item()
        {
            return FTitleItem.this;
        }
    }
}
