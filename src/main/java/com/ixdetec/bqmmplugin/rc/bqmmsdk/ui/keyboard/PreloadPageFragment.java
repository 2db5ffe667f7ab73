/*
 * Page for a package that is not downloaded: it shows the package's preview emojis and a download
 * button, and follows DownloadManager events for this package. loadEmojis returns the list kept in
 * the pager's preload map, or starts a PackageDetailRequest and returns an empty list that the
 * response later replaces. The first showEmojis call adds the button and registers the download
 * listener; onDestroyView unregisters it and drops the button, so a recreated view builds both
 * again.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.event.DownloadEvent;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.event.DownloadListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ModelConverter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmplugin.rc.sop.api.client.ApiCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.client.service.impl.emoticon.PackageDetailRequest;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keyboard page of a package not downloaded yet: a preview of its emojis (fetched once and kept
 * by the keyboard) and a button that downloads it.
 */
public class PreloadPageFragment extends EmojiPageFragment
{
    private DownloadButton mButton;
    private final DownloadListener mDownloadListener = new DownloadListener()
    {
        @Override
        public void onDownloadEvent(DownloadEvent event)
        {
            // Events for other packages, or ones arriving while no button exists, are ignored.
            if (mButton == null || !event.getPackage().getGuid().equals(mPackage.getGuid()))
            {
                return;
            }
            if (event.state == DownloadEvent.DownloadState.DOWNLOADING)
            {
                // State 1 is the progress display, given the downloading text and the rounded
                // value of received / total × 100.
                mButton.setState(1);
                mButton.setProgress(ResourceStrings.DownloadStrings.downloading,
                        Math.round(event.getReceived() / event.getTotal() * 100));
            }
            else
            {
                // Any other state returns to plain text: the button is re-enabled only after a
                // failure so the user can retry, reads downloaded after success and download
                // otherwise; success is also reported to the pager's download listener.
                mButton.setState(0);
                mButton.setEnabled(event.state == DownloadEvent.DownloadState.FAIL);
                mButton.setCurrentText(event.state == DownloadEvent.DownloadState.DONE
                        ? ResourceStrings.DownloadStrings.downloaded : ResourceStrings.DownloadStrings.download);
                if (event.state == DownloadEvent.DownloadState.DONE && mPager.getPackageDownloadListener() != null)
                {
                    mPager.getPackageDownloadListener().onPackageAllDownload();
                }
            }
        }
    };

    @Override
    protected int columns()
    {
        // Seven columns for an emoji package, four for stickers.
        return mPackage.is_emoji() ? 7 : 4;
    }

    @Override
    protected List<Emoji> loadEmojis()
    {
        Map<String, List<Emoji>> cached = mPager.getPreloadDataMap();
        List<Emoji> emojis = cached == null ? null : cached.get(mPackage.getGuid());
        // A kept list is used as is, even an empty one.
        if (emojis != null)
        {
            return emojis;
        }
        new PackageDetailRequest().getPackageDetail(mPackage.getGuid(), new ApiCallback<EmoticonPackage>()
        {
            @Override
            public void onResponse(ApiResponse<EmoticonPackage> response)
            {
                // Only a response with code 0 and data fills the page; errors and other codes
                // leave it empty, and a later load asks again.
                if (response.getCode() != null && response.getCode() == 0 && response.getData() != null)
                {
                    List<Emoji> list = ModelConverter.toEmojiList(response.getData().getEmoticons());
                    if (list != null)
                    {
                        // The download button reads the package's emojis from the pager's preload
                        // map, so it acts only once that map holds them.
                        if (mPager.getPreloadDataListener() != null)
                        {
                            mPager.getPreloadDataListener().onInitPreloadData(mPackage.getGuid(), list);
                        }
                        showEmojis(list);
                    }
                }
            }

            @Override
            public void onError(Throwable error)
            {
            }
        });
        return new ArrayList<>();
    }

    @Override
    protected void onEmojiClick(Emoji emoji)
    {
    }

    @Override
    protected void showEmojis(List<Emoji> emojis)
    {
        super.showEmojis(emojis);
        // Returns early once the button exists, so repeated loads add neither a second button nor
        // a second listener.
        if (mRoot == null || mButton != null || getActivity() == null)
        {
            return;
        }
        mButton = new DownloadButton(getActivity());
        mButton.setGravity(Gravity.CENTER);
        mButton.setCurrentText(ResourceStrings.DownloadStrings.download);
        mButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<Emoji> emojis = mPager.getPreloadDataMap() == null ? null
                        : mPager.getPreloadDataMap().get(mPackage.getGuid());
                // With no preview list yet the tap does nothing; otherwise the button is disabled
                // and the package is downloaded with the preview list as its emojis.
                if (emojis != null && !emojis.isEmpty())
                {
                    mButton.setEnabled(false);
                    mPackage.setEmojis(emojis);
                    DownloadManager.getInstance().download(mPackage);
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dip2px(80), DensityUtils.dip2px(32));
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = DensityUtils.dip2px(8);
        mRoot.addView(mButton, params);
        DownloadManager.getInstance().addListener(mDownloadListener);
    }

    @Override
    public void onDestroyView()
    {
        // Unregistered before the view goes, so events stop reaching the dropped button.
        DownloadManager.getInstance().removeListener(mDownloadListener);
        mButton = null;
        super.onDestroyView();
    }
}
