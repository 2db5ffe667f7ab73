/*
 * Page that joins the emojis of every default package into one grid, in package order. Each
 * package's list comes from the pager's face data map when present, otherwise from the repository,
 * and a non-empty repository read is handed to the init data listener. When the joined list is
 * empty, a failure view with a reload button covers the grid.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import android.view.View;
import android.widget.FrameLayout;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.LoadFailedViews;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keyboard page of the default packages. Their emojis are read once and kept by the keyboard;
 * with none, a reload button asks the keyboard to download the default package again.
 */
public class FacePageFragment extends EmojiPageFragment
{
    private View mFailedView;

    @Override
    protected int columns()
    {
        List<EmojiPackage> packages = mPager.getDefaultPackages();
        // Column count follows the first default package: 7 when it is an emoji package, otherwise
        // 4, and 4 when there are none.
        return !packages.isEmpty() && packages.get(0).is_emoji() ? 7 : 4;
    }

    @Override
    protected List<Emoji> loadEmojis()
    {
        List<Emoji> emojis = new ArrayList<>();
        Map<String, List<Emoji>> cached = mPager.getFaceDataMap();
        for (EmojiPackage pkg : mPager.getDefaultPackages())
        {
            List<Emoji> list = cached == null ? null : cached.get(pkg.getGuid());
            if (list == null || list.isEmpty())
            {
                list = EmojiRepository.getInstance().getPackageEmojis(pkg.getGuid());
                // An empty read is not reported, so it is read again on the next load.
                if (mPager.getInitDataListener() != null && !list.isEmpty())
                {
                    mPager.getInitDataListener().onInitFaceData(pkg.getGuid(), list);
                }
            }
            emojis.addAll(list);
        }
        return emojis;
    }

    @Override
    protected void showEmojis(List<Emoji> emojis)
    {
        super.showEmojis(emojis);
        if (mRoot == null || getActivity() == null)
        {
            return;
        }
        // The failure view is built only once and added over the grid; later calls just switch its
        // visibility.
        if (emojis.isEmpty() && mFailedView == null)
        {
            mFailedView = LoadFailedViews.createView(getActivity());
            @SuppressWarnings("unchecked")
            Map<String, Integer> ids = (Map<String, Integer>) mFailedView.getTag();
            mFailedView.findViewById(ids.get("failedbutton")).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mPager.getPackageDownloadListener() != null)
                    {
                        mPager.getPackageDownloadListener().onReloadDefaultPackage();
                    }
                }
            });
            mRoot.addView(mFailedView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (mFailedView != null)
        {
            mFailedView.setVisibility(emojis.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
