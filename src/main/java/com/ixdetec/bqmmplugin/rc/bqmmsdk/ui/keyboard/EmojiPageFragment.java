/*
 * Base keyboard page built in code: a GridView inside a FrameLayout, filled from loadEmojis
 * through showEmojis. bind must run before the view is created; without a pager and package the
 * grid stays empty and gets no click handlers. The unicode page is the one whose package guid
 * equals EmojiPagerAdapter.UNICODE_PACKAGE; its taps go into the BQMM edit view, while other pages
 * pass taps to the pager's KeyboardListener. Subclasses change the column count, the data source
 * and what is drawn around the grid.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.EmojiGridAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.EmojiPagerAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.UnicodeEmojiAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMEditView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyboard page of small emojis: the unicode emoji (typed into the edit view, with a delete key)
 * or a downloaded emoji package (given to the keyboard listener). The other pages extend it.
 */
public class EmojiPageFragment extends Fragment
{
    /** Code of the delete key cell of the unicode page. */
    private static final String DELETE_FLAG = "delete_flag";

    protected EmojiPagerAdapter mPager;
    protected EmojiPackage mPackage;
    /**
     * Root container; subclasses add their own views over the grid here.
     */
    protected FrameLayout mRoot;
    protected GridView mGrid;

    /**
     * Gives the page its package and the adapter holding the keyboard's listeners and data.
     */
    public void bind(EmojiPagerAdapter pager, EmojiPackage emojiPackage)
    {
        mPager = pager;
        mPackage = emojiPackage;
    }

    protected boolean isUnicode()
    {
        return mPackage != null && EmojiPagerAdapter.UNICODE_PACKAGE.equals(mPackage.getGuid());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRoot = new FrameLayout(inflater.getContext());
        mGrid = new GridView(inflater.getContext());
        int padding = DensityUtils.dip2px(6);
        mGrid.setPadding(padding, padding, padding, padding);
        // Padding is not clipped, so cells scroll through the 6dp margin instead of being cut at
        // it.
        mGrid.setClipToPadding(false);
        mGrid.setSelector(android.R.color.transparent);
        mRoot.addView(mGrid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (mPager != null && mPackage != null)
        {
            mGrid.setNumColumns(columns());
            mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    onEmojiClick((Emoji) parent.getItemAtPosition(position));
                }
            });
            mGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                {
                    KeyboardListener listener = mPager.getKeyboardListener();
                    Emoji emoji = (Emoji) parent.getItemAtPosition(position);
                    // Returns true only when the listener took the press; unicode cells and a
                    // missing listener leave it unconsumed.
                    if (listener != null && !isUnicode())
                    {
                        listener.onEmojiLongClick(emoji);
                        return true;
                    }
                    return false;
                }
            });
            showEmojis(loadEmojis());
        }
        return mRoot;
    }

    protected int columns()
    {
        // Seven columns by default; subclasses override it, and showEmojis passes whether it
        // exceeds four to EmojiGridAdapter.
        return 7;
    }

    /**
     * The emojis of the page; may be empty while they are being fetched.
     */
    protected List<Emoji> loadEmojis()
    {
        if (isUnicode())
        {
            // Unicode page: one cell per entry of DefaultEmojiOrder, then the delete cell last.
            // The default order of 45 code points gives 46 cells, or seven rows of seven columns
            // with four in the last.
            List<Emoji> list = new ArrayList<>();
            for (String text : DefaultEmojiOrder.getOrder())
            {
                list.add(unicodeCell(text));
            }
            list.add(unicodeCell(DELETE_FLAG));
            return list;
        }
        // Other pages read the package's emojis from the repository by guid.
        return EmojiRepository.getInstance().getPackageEmojis(mPackage.getGuid());
    }

    private static Emoji unicodeCell(String text)
    {
        Emoji emoji = new Emoji();
        // Code and text are both the emoji string, which onEmojiClick inserts as is.
        emoji.setEmoCode(text);
        emoji.setEmoText(text);
        emoji.setIsEmoji(true);
        return emoji;
    }

    protected void showEmojis(List<Emoji> emojis)
    {
        // Skipped before the view exists or after the fragment is detached, since the adapters
        // need the activity as context.
        if (mGrid == null || getActivity() == null)
        {
            return;
        }
        ListAdapter adapter = isUnicode() ? new UnicodeEmojiAdapter(getActivity(), emojis)
                : new EmojiGridAdapter(emojis, getActivity(), columns() > 4);
        mGrid.setAdapter(adapter);
    }

    protected void onEmojiClick(Emoji emoji)
    {
        KeyboardListener listener = mPager.getKeyboardListener();
        if (isUnicode())
        {
            // The delete cell goes only to the listener; no text is inserted for it.
            if (DELETE_FLAG.equals(emoji.getEmoCode()))
            {
                if (listener != null)
                {
                    listener.onDeleteClick();
                }
                return;
            }
            // Unicode emoji go straight into the registered edit view and are not reported to the
            // listener; nothing happens if no edit view is registered.
            BQMMEditView editView = BQMM.getInstance().getEditView();
            if (editView != null)
            {
                editView.addEmoji(emoji.getEmoCode());
            }
            return;
        }
        if (listener != null)
        {
            listener.onEmojiSelected(emoji);
        }
    }

    /**
     * The page left the screen's neighbourhood: its grid is hidden.
     */
    public void onHidden()
    {
        if (mGrid != null)
        {
            // INVISIBLE rather than GONE keeps the grid's place in the layout.
            mGrid.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The page came next to the shown one: its emojis are read again and shown.
     */
    public void onShown()
    {
        if (mGrid != null && mPager != null && mPackage != null)
        {
            mGrid.setVisibility(View.VISIBLE);
            // The list is read again each time, so packages loaded meanwhile appear.
            showEmojis(loadEmojis());
        }
    }
}
