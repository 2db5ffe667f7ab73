/*
 * Looks up a promotion link for a keyword, checking a local cache first and falling back to one of
 * two remote APIs, then reports a usable link through LinkCallback. On a cache miss,
 * showLinkIfValid saves any unexpired result with its lifetime capped at one day. When nothing
 * usable comes back or the request fails, cacheLink stores a day-long entry with no link assigned,
 * so that keyword is not queried again during that day. Primary links use cache type 1 and
 * secondary links type 2. A background thread started at class initialization removes expired
 * entries.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.PromotionLink;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.emoticon.PromotionLinkApi;
import com.ixdetec.bqmmplugin.rc.sop.api.http.PromotionApi;

import java.util.List;

public class PromotionLinks {
    static {
        // Runs once, on the first use of the class and on its own thread, so a lookup made at the
        // same moment may still see entries that are about to be deleted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EmojiRepository repository = EmojiRepository.getInstance();
                Log.d("EmojiLinks", "Found " + repository.countLinks() + " records before cleaning.");
                EmojiRepository.getInstance().cleanExpiredLinks();
                Log.d("EmojiLinks", "Found " + repository.countLinks() + " records after cleaning.");
            }
        }).start();
    }

    public static void showPrimaryLink(final @NonNull String keyword, final @NonNull LinkCallback callback) {
        // A true result means the cache settled this keyword, whether or not the callback fired,
        // so no network call is made.
        if(showCachedLink(keyword, 1, callback)) return;
        PromotionLinkApi.INSTANCE.queryPromotionLink(keyword, new ResponseCallback<PromotionLink>() {
            @Override
            public void onSuccess(ApiResult<PromotionLink> apiResult) {
                List<PromotionLink> list = apiResult.getList();
                if(list != null && list.size() > 0) {
                    // Only the first item of the returned list is considered.
                    if(showLinkIfValid(list.get(0), callback)) {
                        return;
                    }
                }
                cacheLink(1, keyword);
            }

            @Override
            public void onFailure(Throwable throwable) {
                cacheLink(1, keyword);
            }
        });
    }

    public static void showSecondaryLink(final @NonNull String keyword, final @NonNull LinkCallback callback) {
        if(showCachedLink(keyword, 2, callback)) return;
        PromotionApi.INSTANCE.fetchPromotionLink(keyword, new PromotionApi.Callback() {
            @Override
            public void onSuccess(PromotionLink item) {
                if(showLinkIfValid(item, callback)) {
                    return;
                }
                cacheLink(2, keyword);
            }

            @Override
            public void onError(String msg) {
                cacheLink(2, keyword);
            }
        });
    }

    private static boolean showCachedLink(@NonNull String keyword, int type, @NonNull LinkCallback callback) {
        List<PromotionLink> cache = EmojiRepository.getInstance().queryLinks(type, keyword);
        if(cache != null && cache.size() > 0) {
            long now = System.currentTimeMillis();
            PromotionLink link = cache.get(0);
            // Returns true for any unexpired first entry, even one that has not yet begun or has
            // no link. For example, a begin time one hour ahead and an end time tomorrow gives
            // true with no callback.
            if(link != null && now < link.getEndTime()) {
                if(now > link.getBeginTime() && !TextUtils.isEmpty(link.getLink())) callback.onLink(link, link.getIcon());
                return true;
            }
        }
        return false;
    }

    private static boolean showLinkIfValid(@Nullable PromotionLink link, @NonNull LinkCallback callback) {
        if(link != null) {
            long now = System.currentTimeMillis();
            long remain = link.getEndTime() - now;
            if(now <= link.getEndTime()) {
                // cached links expire after at most one day
                long oneDayMillis = 24 * 3600 * 1000;
                // For example, an end time three days ahead is cut to now + 86,400,000 ms before
                // saving, while an end time two hours ahead is kept as is.
                if(remain > oneDayMillis) link.setEndTime(now + oneDayMillis);
                EmojiRepository.getInstance().saveLink(link);
                if(!TextUtils.isEmpty(link.getLink())
                    && now > link.getBeginTime()) callback.onLink(link, link.getIcon());
                return true;

            }
        }
        return false;
    }

    private static void cacheLink(int type, String keyword) {
        PromotionLink link = new PromotionLink(type);
        link.setKey(keyword);
        link.setBeginTime(0L);
        link.setEndTime(System.currentTimeMillis() + 24*3600*1000);
        EmojiRepository.getInstance().saveLink(link);
    }

    public interface LinkCallback {
        void onLink(PromotionLink link, String icon);
    }
}
