/*
 * Uploads stored events to the server in batches, on a schedule that adapts to how many are
 * pending, and gives the rest of the SDK one entry point for tracking. uploadEvents runs on a
 * worker-looper Handler through message 100 and reschedules itself on every call, so one first
 * call keeps the cycle going. The last successful upload time and the current interval are kept in
 * the default SharedPreferences. Each run fetches up to 100 events and puts them back into the
 * repository if the upload fails. The track methods forward to one shared EventTracker.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.event;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ThreadUtils;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;

import java.util.List;

public class EventReporter {

    public enum EventType {
        // 键盘
        clickTabAt,//切换tab
        clickSendButton,//点击确定
        openKeyboard,//打开表情键盘
        closeKeyboard,//关闭表情键盘
        clickShopTab,//点击商店入口
        clickDefaultTab,//滑动到默认表情选项卡
        clickRecommendTab,//滑动到推荐选项卡
        clickPreloadTab,//滑动到敬请期待选项卡
        clickDownloadedPackage,//点击某一个表情包
        initializeKeyboardSuccess,//表情键盘初始化成功
        initializeKeyboardFail,//表情键盘初始化失败
        visitTimeOnKeyboard,//表情键盘停留时长
        downloadPreloadPackage,//下载某个"敬请期待"表情包
        clickBigEmojiOnKeyboard,//点击大表情
        clickSmallEmojiOnKeyboard,//点击小表情
        longPressBigEmojiOnKeyboard,//长按大表情唤起弹框事件
        longPressSmallEmojiOnKeyboard,//长按小表情唤起弹框事件
        clickPopupEmoji,//点击弹出视图
        showEmojiPopup,//唤起弹出视图
        downloadRecommendPackage,//下载推荐表情按钮
        clickBackButtonOnShopPage,//点击商店区域返回按钮
        clickSettingButtonOnShopPage,//点击商店区域我的表情按钮
        downloadPackageOnShopPage,//点击商店区域下载表情包按钮
        clickPackageItemOnShopPage,//商店区域点击表情包
        clickShopBanner,//点击banner
        loadShopPageSuccess,//商店加载完成
        loadShopPageFail,//商店加载失败
        visitTimeOnShopPage,//商店页停留时长
        downloadPackageOnPackageDetailPage,//商店详情页点击下载表情包按钮
        longPressEmojiOnPackageDetailPage,//商店详情页长按表情唤起弹框
        clickBackOnPackageDetailPage,//点击返回
        loadPackageDetailPageSuccess,//商店详情页加载完成
        loadPackageDetailPageFail,//商店详情页加载失败
        visitTimeOnPackageDetailPage,//表情包详情页停留时长
        removePackageOnMyEmojisPage,//点击“移除”按钮删除已下载的表情
        clickBackOnMyEmojisPage,//点击表情包列表页返回按钮
        clickSortOnMyEmojisPage,//表情包列表页“排序”点击按钮
        clickPackageItemOnEmojisPage,//表情包列表页点击表情包item
        clickBackOnEmojiPreviewPage,//点击返回
        downloadPackageOnEmojiPreviewPage,//点击下载表情包
        clickPackageItemOnEmojiPreviewPage,//点击item
        loadEmojiPreviewPageSuccess,//表情包预览页加载完成
        loadPackageEmojiPreviewPageFail,//表情包预览页加载失败
        visitTimeOnEmojiPreviewPage,//表情包预览页停留时长
        clickUnicodeEmojionKeyboard,//点击unicode表情
        longPressUnicodeEmojionKeyboard,//长按unicode表情唤起弹框事件
        clickGIFButton, //点击gif按钮
        openLandingPageSuccess, //打开H5落地页成功
        openLandingPageFail // 打开H5落地页失败
    }

    // 数据上传线程
    private static final Handler uploadHandler = new Handler(ThreadUtils.getWorkLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 100 starts an upload; any other code is ignored.
            switch (msg.what) {
                case 100:
                    uploadEvents();
                    break;
            }
        }
    };

    /**
     * If the interval since the last success has passed, it adjusts the interval, uploads, and
     * schedules the next run after that interval. Otherwise it schedules itself for the time that
     * remains.
     */
    public static void uploadEvents()
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BQMM.getInstance().getApplicationContext());
        long now = System.currentTimeMillis();
        // With no stored time the default of 0 makes the first call due at once.
        long preTime = prefs.getLong("event_update_last_time", 0);
        int interval = prefs.getInt("event_update_interval", -1);

        if (interval == -1)
            interval = 1000 * 60 * 60 * 24;//default 1 day

        if (now > preTime + interval)
        {
            final EmojiRepository repo = EmojiRepository.getInstance();
            long count = repo.getEventCount();

            // with no pending events the interval is stretched
            float coe = count > 0 ? 100f / count : 2f;
            if (coe > 2)
                coe = 2;
            // Only a strong mismatch changes the interval. coe is 100/count, which is above 1.5
            // for fewer than about 67 events and below 0.5 for more than 200. E.g. 400 events give
            // 0.25, cutting a one-day interval to six hours; 20 events give 5, capped to 2, which
            // doubles it.
            if (coe < 0.5 || coe > 1.5)
            {
                int newInterval = (int)(interval * coe);
                // The result is clamped to between one minute and two days; two days in
                // milliseconds still fits in an int.
                if (newInterval < 1000 * 60 * 1)
                    newInterval = 1000 * 60 * 1;
                else if (newInterval > 1000 * 60 * 60 * 24 * 2)
                    newInterval = 1000 * 60 * 60 * 24 * 2;

                interval = newInterval;
            }

            // Stored before the upload, so each run builds on the last adjusted value even when
            // nothing is sent.
            prefs.edit().putInt("event_update_interval", interval).commit();

            // Scheduled before the upload, so the next run is queued whatever the upload outcome.
            EventReporter.uploadHandler.sendEmptyMessageDelayed(100, interval);

            // With nothing pending, the last-upload time is left unchanged.
            if (count <= 0)
                return;

            // The success time recorded is when this run started, not when the response arrives.
            final long now0 = now;
            final List events = repo.fetchEvents(100);

            com.ixdetec.bqmmplugin.rc.sop.api.auth.client.event.EventApi.instance.reportEvents(events, new ResponseCallback<String>() {

                private void restoreEvents()
                {
                    repo.addEvents(events);
                }

                @Override
                public void onResponse(ApiResult<String> result) {
                    // Any code other than 0 counts as a failure, and the batch is re-added to the
                    // repository for a later run.
                    if (result.getCode() == 0)
                    {
                        KJLoger.debug("BQMMSDK onEventUpload success");
                        prefs.edit().putLong("event_update_last_time", now0).commit();
                    }
                    else
                    {
                        restoreEvents();
                        KJLoger.debug("BQMMSDK onEventUpload fail");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    restoreEvents();
                    KJLoger.debug("BQMMSDK onEventUpload fail");
                }
            });

        }
        else
        {
            // Not due yet, so wait out the remainder: e.g. a last upload at 10:00 with a one-hour
            // interval, checked at 10:20, waits 40 minutes.
            EventReporter.uploadHandler.sendEmptyMessageDelayed(100, preTime + interval - now);
        }

    }

    private static final EventTracker tracker = new EventTracker();

    public static void trackEvent(String event){
        tracker.trackEvent(event);
    }

    public static void trackEventWithId(String event){
        tracker.trackEventWithId(event);
    }

    public static void trackEventOnce(String event){
        tracker.trackEventOnce(event);
    }

    /**
     * A null param is logged and dropped instead of being passed to the tracker.
     */
    public static void trackEventWithParam(String event, BQMMEventParam param) {
        if (param == null) {
            KJLoger.debug("event param is null");
            return;
        }
        tracker.trackEventWithParam(event, param);
    }
}
