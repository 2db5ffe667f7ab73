/*
 * Builds Glide requests on the context from FContext.get(), with preset options: a loading
 * drawable shown both while the image loads and when it fails, and no animation when the image
 * appears. Callers finish each request themselves, for example with into().
 */
package com.raltedex.im.utils;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.raltedex.im.R;
import com.sd.lib.utils.context.FContext;

public class GlideUtil
{
    /**
     * Uses the default loading drawable. The caller still has to pick a target.
     */
    public static RequestBuilder<Drawable> load(Object model)
    {
        return Glide
                .with(FContext.get())
                .load(model)
                .apply(new RequestOptionsDefault());
    }

    public static RequestBuilder<Drawable> loadHeadImage(Object model)
    {
        return Glide
                .with(FContext.get())
                .load(model)
                .apply(new RequestOptionsHeadImage());
    }

    /**
     * The placeholder drawable also serves as the error drawable, so a failed load looks the same
     * as a load in progress.
     */
    public static class RequestOptionsDefault extends RequestOptions
    {
        public RequestOptionsDefault()
        {
            placeholder(R.drawable.bg_image_loading);
            error(R.drawable.bg_image_loading);
            dontAnimate();
        }
    }

    /**
     * Same setup as the default options, but with the head-image loading drawable.
     */
    public static class RequestOptionsHeadImage extends RequestOptions
    {
        public RequestOptionsHeadImage()
        {
            placeholder(R.drawable.bg_head_image_loading);
            error(R.drawable.bg_head_image_loading);
            dontAnimate();
        }
    }

    /**
     * Sets exactly the same options as RequestOptionsHeadImage. Neither load method here uses it.
     */
    public static class RequestOptionsIMHeadImage extends RequestOptions
    {
        public RequestOptionsIMHeadImage()
        {
            placeholder(R.drawable.bg_head_image_loading);
            error(R.drawable.bg_head_image_loading);
            dontAnimate();
        }
    }
}
