/*
 * Resolves emoji codes to Emoji objects in two steps: codes that EmojiRepository already knows are
 * answered locally, and the rest go to EmoticonBatchByCodesApi in one batch. Fetched emoticons are
 * converted with EmojiConverter and their images are downloaded to the image cache. The callback
 * then gets one list, with the local emojis first and the fetched ones after them. It is answered
 * only once every download has ended, whether it succeeded or failed.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.ImageDownloader2;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.emoticon.EmoticonBatchByCodesApi;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Finds the emojis of a list of codes: downloaded ones from the repository, the others from the
 * sticker service, with their image downloaded to the image cache so they can be shown.
 */
public class EmojiCodeFetcher
{
    /**
     * Retry count passed to ImageDownloader2 for each image.
     */
    private static final int RETRIES = 2;

    public static void fetchByCodeList(List<String> codes, final IFetchEmojisByCodeListCallback callback)
    {
        final List<Emoji> found = new ArrayList<>(EmojiRepository.getInstance().findByCodes(codes));
        Set<String> known = new HashSet<>();
        for (Emoji emoji : found)
        {
            known.add(emoji.getEmoCode());
        }
        List<String> missing = new ArrayList<>();
        // Keeps the request order and drops duplicates: for codes [a, b, b, c] with a known
        // locally, the service is asked for [b, c].
        for (String code : codes)
        {
            if (!known.contains(code) && !missing.contains(code))
            {
                missing.add(code);
            }
        }
        // Every code was known locally, so the answer comes at once with no network call.
        if (missing.isEmpty())
        {
            callback.onSuccess(found);
            return;
        }
        new EmoticonBatchByCodesApi().fetchByCodes(missing, new ResponseCallback<Emoticon>()
        {
            @Override
            public void onSuccess(ApiResult<Emoticon> result)
            {
                List<Emoticon> emoticons = new ArrayList<>();
                if (result.getList() != null)
                {
                    emoticons.addAll(result.getList());
                }
                // The service may answer with a single emoticon in data instead of a list; data is
                // used only when the list gave nothing.
                if (result.getData() != null && emoticons.isEmpty())
                {
                    emoticons.add(result.getData());
                }
                List<Emoji> remote = new ArrayList<>();
                for (Emoticon emoticon : emoticons)
                {
                    // Emoticons with neither a main image nor a thumbnail are dropped, since there
                    // is nothing to download or show for them.
                    if (emoticon != null && (emoticon.getMainImage() != null || emoticon.getThumbnail() != null))
                    {
                        remote.add(EmojiConverter.toEmoji(emoticon));
                    }
                }
                downloadImages(found, remote, callback);
            }

            @Override
            public void onError(Throwable error)
            {
                // A failed request is not reported as an error when some codes were found locally;
                // the caller then gets only those.
                if (found.isEmpty())
                {
                    callback.onError(error);
                }
                else
                {
                    callback.onSuccess(found);
                }
            }
        });
    }

    /**
     * Downloads the image of each fetched emoji, then answers with the local and the fetched ones.
     */
    private static void downloadImages(final List<Emoji> found, final List<Emoji> remote,
                                       final IFetchEmojisByCodeListCallback callback)
    {
        if (remote.isEmpty())
        {
            callback.onSuccess(found);
            return;
        }
        // Counts the downloads still running. Each one ends in done(), whether it succeeds or
        // fails, and the call that brings the count to zero sends the combined list.
        final AtomicInteger pending = new AtomicInteger(remote.size());
        for (final Emoji emoji : remote)
        {
            // The main image is preferred and the thumbnail used otherwise; the filter in
            // fetchByCodeList ensures at least one of them exists.
            String url = emoji.getMainImage() != null ? emoji.getMainImage() : emoji.getThumbail();
            ImageDownloader2.download(url, "CACHE", RETRIES, new ImageDownloader2.DownloadCallback()
            {
                @Override
                public void onDownloaded(String filePath)
                {
                    // The image path and the thumbnail path both point at the one downloaded file.
                    emoji.setPathofImage(filePath);
                    emoji.setPathofThumb(filePath);
                    done();
                }

                @Override
                public void onDownloadFailed()
                {
                    // A failed download still counts, and its emoji is still returned with its
                    // paths left as EmojiConverter set them.
                    done();
                }

                private void done()
                {
                    if (pending.decrementAndGet() == 0)
                    {
                        List<Emoji> all = new ArrayList<>(found);
                        all.addAll(remote);
                        callback.onSuccess(all);
                    }
                }
            });
        }
    }
}
