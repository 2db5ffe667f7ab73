/* Replacement of the com.sd.lib indicator library (not served by any registry), written from the app's calls. */
package com.sd.lib.indicator.item.impl;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sd.lib.indicator.item.PagerIndicatorItem;

/**
 * Indicator item showing the normal or the selected image at the configured size.
 */
public class ImagePagerIndicatorItem extends ImageView implements PagerIndicatorItem
{
    private IndicatorConfig mConfig;

    public ImagePagerIndicatorItem(Context context)
    {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        mConfig = new IndicatorConfig(context);
    }

    public void setIndicatorConfig(IndicatorConfig config)
    {
        mConfig = config == null ? new IndicatorConfig(getContext()) : config;
    }

    @Override
    public void onSelectChanged(boolean selected)
    {
        final int resId = selected ? mConfig.imageResIdSelected : mConfig.imageResIdNormal;
        if (resId != 0)
        {
            setImageResource(resId);
        } else
        {
            setImageDrawable(null);
        }
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                selected ? mConfig.widthSelected : mConfig.widthNormal,
                selected ? mConfig.heightSelected : mConfig.heightNormal);
        params.leftMargin = mConfig.margin / 2;
        params.rightMargin = mConfig.margin - mConfig.margin / 2;
        setLayoutParams(params);
    }

    /**
     * Images (resource ids) and sizes (px) of an item, normal and selected, and the space between
     * items (px).
     */
    public static class IndicatorConfig
    {
        public int imageResIdNormal;
        public int imageResIdSelected;
        public int widthNormal;
        public int widthSelected;
        public int heightNormal;
        public int heightSelected;
        public int margin;

        public IndicatorConfig(Context context)
        {
            final int size = (int) (6 * context.getResources().getDisplayMetrics().density);
            widthNormal = widthSelected = heightNormal = heightSelected = size;
            margin = size;
        }
    }
}
