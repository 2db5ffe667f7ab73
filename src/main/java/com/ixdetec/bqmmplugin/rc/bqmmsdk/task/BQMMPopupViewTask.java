/*
 * Shows a row of sticker thumbnails that match the typed text, just above an anchor view. A caller
 * fills a task through create and the setters, then runs it off the main thread. run looks up
 * keyword codes for the text, keeps the matching stickers that have a thumbnail path, decodes
 * their thumbnails, and posts show to the main looper. The popup lives in the static sPopup, which
 * is read and written only from main-thread code, so one task's show or dismiss replaces whatever
 * another task left on screen.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.task;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixdetec.bqmmplugin.rc.baseframe.bitmap.BitmapCreate;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.KeyboardListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.BQMMBitmapCache;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.CacheVersionStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shortcut popup: for the typed text, the downloaded stickers its keyword table names are shown
 * in a row above the anchor; a tap hands the sticker to the keyboard's listener. Run on a worker
 * thread; the popup is handled on the main thread. One popup is shown at a time.
 */
public class BQMMPopupViewTask implements Runnable
{
    /**
     * All popup work is posted here, so the view calls happen on the main thread even though run
     * does not.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static PopupWindow sPopup;

    private String mText;
    /**
     * Held weakly so a queued task does not keep a closed screen's view alive; show checks for
     * null.
     */
    private WeakReference<View> mAnchorRef;
    private int mOffsetX;
    private int mOffsetY;

    public static BQMMPopupViewTask create()
    {
        return new BQMMPopupViewTask();
    }

    public void setEmojiEmoText(String text)
    {
        mText = text;
    }

    public void setPopupViewAnchor(View anchor)
    {
        setPopupViewAnchor(anchor, 0, 0);
    }

    public void setPopupViewAnchor(View anchor, int offsetX, int offsetY)
    {
        mAnchorRef = new WeakReference<>(anchor);
        mOffsetX = offsetX;
        mOffsetY = offsetY;
    }

    public void dismissShortcutPopWindow()
    {
        // Posted rather than done at once, so it runs after any show already queued and can be
        // called from a worker thread.
        sMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (sPopup != null && sPopup.isShowing())
                {
                    sPopup.dismiss();
                }
                sPopup = null;
            }
        });
    }

    @Override
    public void run()
    {
        // A blank text, or a task never given an anchor, clears any popup instead of showing one.
        if (mText == null || mText.trim().isEmpty() || mAnchorRef == null)
        {
            dismissShortcutPopWindow();
            return;
        }
        List<String> codes = CacheVersionStore.getInstance().getKeywordCodes(mText);
        final List<Emoji> emojis = new ArrayList<>();
        for (Emoji emoji : EmojiRepository.getInstance().findByCodes(codes))
        {
            // Stickers without a thumbnail path have nothing to draw and are dropped, so an empty
            // result also clears the popup.
            if (emoji.getPathofThumb() != null)
            {
                emojis.add(emoji);
            }
        }
        if (emojis.isEmpty())
        {
            dismissShortcutPopWindow();
            return;
        }
        // Thumbnails are decoded at 56dp square on this worker thread and kept in the shared
        // bitmap cache by path, so a repeat lookup skips the file read.
        final int size = DensityUtils.dip2px(56);
        final List<Bitmap> thumbs = new ArrayList<>();
        for (Emoji emoji : emojis)
        {
            Bitmap bitmap = BQMMBitmapCache.getInstance().get(emoji.getPathofThumb());
            if (bitmap == null)
            {
                bitmap = BitmapCreate.bitmapFromFile(emoji.getPathofThumb(), size, size);
                BQMMBitmapCache.getInstance().put(emoji.getPathofThumb(), bitmap);
            }
            thumbs.add(bitmap);
        }
        sMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                show(emojis, thumbs, size);
            }
        });
    }

    private void show(List<Emoji> emojis, List<Bitmap> thumbs, int size)
    {
        // The anchor may have been collected or detached by now, and showing needs its window
        // token, so the task just stops.
        View anchor = mAnchorRef.get();
        if (anchor == null || anchor.getWindowToken() == null)
        {
            return;
        }
        if (sPopup != null && sPopup.isShowing())
        {
            sPopup.dismiss();
        }
        LinearLayout row = new LinearLayout(anchor.getContext());
        row.setBackgroundColor(0xffffffff);
        int padding = DensityUtils.dip2px(4);
        row.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < emojis.size(); i++)
        {
            final Emoji emoji = emojis.get(i);
            ImageView image = new ImageView(anchor.getContext());
            image.setPadding(padding, 0, padding, 0);
            if (thumbs.get(i) != null)
            {
                image.setImageDrawable(new BitmapDrawable(anchor.getResources(), thumbs.get(i)));
            }
            image.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    BQMMKeyboard keyboard = BQMM.getInstance().getKeyboard();
                    KeyboardListener listener = keyboard == null ? null : keyboard.getKeyBoardListener();
                    if (listener != null)
                    {
                        listener.onEmojiSelected(emoji);
                    }
                    dismissShortcutPopWindow();
                }
            });
            row.addView(image, new LinearLayout.LayoutParams(size + 2 * padding, size));
        }
        HorizontalScrollView scroll = new HorizontalScrollView(anchor.getContext());
        scroll.addView(row);
        int height = size + 2 * padding;
        // Each cell is size wide plus padding on both sides, and the row adds padding at both
        // ends. Example: size 168 px, padding 12 px and 3 stickers give 3 × 192 + 24 = 600 px wide
        // and 192 px high, capped at the screen width, with the scroll view holding the rest.
        PopupWindow popup = new PopupWindow(scroll, Math.min(DensityUtils.getScreenW(),
                emojis.size() * (size + 2 * padding) + 2 * padding), height);
        popup.setOutsideTouchable(true);
        // Not focusable, so the window underneath keeps input focus and typing goes on while the
        // popup is up.
        popup.setFocusable(false);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Placed so its bottom edge meets the anchor's top: y is the anchor's screen top minus the
        // popup height, then both coordinates are shifted by the offsets.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + mOffsetX, location[1] - height + mOffsetY);
        sPopup = popup;
    }
}
