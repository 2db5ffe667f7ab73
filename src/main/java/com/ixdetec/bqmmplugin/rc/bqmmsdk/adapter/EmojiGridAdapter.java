/*
 * Supplies image cells to a grid for a package's emojis. getView builds a cell from
 * KeyboardItemViews and sizes it by package kind. It fills the cell from a decoded thumbnail file
 * through a shared bitmap cache, or from a url through ImageLoader when no file is on disk.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdetec.bqmmplugin.rc.baseframe.bitmap.BitmapCreate;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.KeyboardItemViews;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.BQMMBitmapCache;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Grid of a package's emojis: small cells for emoji packages, larger ones for stickers. A
 * downloaded emoji shows its thumbnail file, another one its thumbnail url.
 */
public class EmojiGridAdapter extends BaseAdapter
{
    private final List<Emoji> mEmojis;
    private final Context mContext;
    /**
     * True for small emoji packages, false for stickers; it sets both the cell size and the decode
     * size.
     */
    private final boolean mIsEmoji;

    public EmojiGridAdapter(List<Emoji> emojis, Context context, boolean isEmoji)
    {
        mEmojis = emojis;
        mContext = context;
        mIsEmoji = isEmoji;
    }

    @Override
    public int getCount()
    {
        // A null list shows an empty grid.
        return mEmojis == null ? 0 : mEmojis.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mEmojis.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView image;
        if (convertView == null)
        {
            convertView = KeyboardItemViews.createKeyboardImageItem(mContext);
            // A new cell's tag is a map of view names to ids; it is replaced below with the
            // ImageView so recycled cells skip the lookup.
            Map<String, Integer> ids = (Map<String, Integer>) convertView.getTag();
            image = (ImageView) convertView.findViewById(ids.get("keyboardimageview"));
            // Sticker cells are 80 dp tall with a 64 dp image fitted inside; emoji cells keep the
            // item's own sizes.
            if (!mIsEmoji)
            {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(80)));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
                params.width = DensityUtils.dip2px(64);
                params.height = DensityUtils.dip2px(64);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            convertView.setTag(image);
        }
        else
        {
            image = (ImageView) convertView.getTag();
        }
        Emoji emoji = mEmojis.get(position);
        String path = emoji.getPathofThumb();
        // A downloaded thumbnail is used only if its file is still on disk.
        if (path != null && new File(path).exists())
        {
            // The cache is keyed by path alone, so whatever size was decoded first for a path is
            // reused.
            Bitmap bitmap = BQMMBitmapCache.getInstance().get(path);
            if (bitmap == null)
            {
                // Decoded at the cell's image size, 30 dp for emoji and 64 dp for stickers, so the
                // cache holds small bitmaps.
                int size = DensityUtils.dip2px(mIsEmoji ? 30 : 64);
                bitmap = BitmapCreate.bitmapFromFile(path, size, size);
                BQMMBitmapCache.getInstance().put(path, bitmap);
            }
            image.setImageDrawable(bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap));
        }
        else
        {
            // Falls back to the main image url when there is no thumbnail url.
            String url = emoji.getThumbail() != null ? emoji.getThumbail() : emoji.getMainImage();
            // Clears a recycled cell's old picture so it does not show while the new one loads.
            image.setImageDrawable(null);
            ImageLoader.load(image).load(url);
        }
        return convertView;
    }
}
