/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.rong.imkit.R;

/**
 * An ImageView that loads a portrait from a URL (or a local Uri string) with Glide.
 */
public class AsyncImageView extends ImageView
{
    public AsyncImageView(Context context)
    {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * @param url          the image; null or empty shows the default
     * @param defaultResId the image while loading and when there is none; 0 = the kit's plain portrait
     */
    public void setAvatar(String url, int defaultResId)
    {
        int placeholder = defaultResId != 0 ? defaultResId : R.drawable.rc_kit_portrait;
        if (TextUtils.isEmpty(url))
        {
            Glide.with(this).clear(this);
            setImageResource(placeholder);
            return;
        }
        Glide.with(this).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(this);
    }
}
