/*
 * Configures the emoji SDK as a single process-wide object, keeps weak references to the keyboard,
 * edit view and send button widgets, and passes parsing, popup, GIF search, emoji lookup and
 * cache-clearing requests to helper classes. A host first calls initConfig or
 * setThirdPartyInitConfig, which stores the application context and credentials in SdkConfig and
 * then runs initSdk to prepare the cache store, the emoji repository and migration. load then
 * fetches keyword data and installs a default parser. Several methods, including
 * sendPackageChangeBroadcast and the gif file deletions, read appContext, so an init call must
 * come before them. Popups, keyword saving and gif cleanup start their own threads; the fixed pool
 * from getInstance is only handed out through getCommonThreadPool.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.EmojiFileUtils;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.NetworkUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.BQMMGif;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.KeywordPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.WebGifInfo;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.event.EmojiViewStats;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.task.BQMMPopupViewTask;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.DefaultEmojiOrder;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.OnGifButtonClickListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.EmojiDetail;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.CacheVersionStore;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.EmojiCodeFetcher;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMSendButton;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.http.GifSearchApi;
import com.ixdetec.bqmmplugin.rc.sop.api.keyword.KeywordPackageLoader;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * 核心class，用来初始化SDK、绑定UI，注册事件等<br/>
 * 与{@link BQMMKeyboard}, {@link BQMMEditView}, {@link BQMMSendButton} 一起配合使用
 */
public class BQMM {

    /**
     * String values meant for setRegion, which stores them unchanged in SdkConfig.
     */
    public static class REGION_CONSTANTS {
        public static final String CHINA = "+86";
        public static final String OTHERS = "-1";
    }

    /**
     * Language names meant for setLanguage.
     */
    public static class LANGUAGE_CONSTANTS {
        public static final String CH = "Chinese";
        public static final String EN = "English";
    }

    /** 单例实例 */
    private static BQMM instance;

    /** 线程池 */
    private static ExecutorService threadPool;

    /** 应用上下文 */
    private Context appContext;

    /** 键盘弱引用 */
    private WeakReference<BQMMKeyboard> keyboardRef;

    /** 编辑视图弱引用 */
    private WeakReference<BQMMEditView> editViewRef;

    /** 发送按钮弱引用 */
    private WeakReference<BQMMSendButton> sendButtonRef;

    /** 消息解析器 */
    private IMessageParser messageParser;

    /** 发送消息监听器 */
    private IBqmmSendMessageListener sendMsgListener;

    /** 本地广播管理器 */
    private LocalBroadcastManager localBroadcastManager;

    /** Unicode 表情提供者 */
    private IBQMMUnicodeEmojiProvider unicodeEmojiProvider;

    /** 自定义表情包 id */
    private String packageId;

    /** 外部快捷表情 */
    private Map<String, Emoji> quickEmojis = new HashMap<String, Emoji>();

    /** 是否显示 unicode emoji */
    private Boolean showUnicodeEmoji = true;

    /** 表情面板切换管理器 —— GifPanelToggle */
    private GifPanelToggle searchManager;

    /** 手动清除 BQMMEditView */
    private static boolean manualClearEditView = false;

    /** BQMMEditView 是否需要手动清除 */
    public static boolean isManualClearBQMMEditView() {
        // The flag is static, so a value set through setIsManualClearBQMMEditView is seen by
        // callers that hold no instance.
        return manualClearEditView;
    }

    /** 使用单例模式 */
    public synchronized static BQMM getInstance() {
        // Synchronized so two threads cannot each create an instance. The 10-thread pool is
        // created only together with the first instance, so it exists whenever an instance does.
        if (instance == null) {
            instance = new BQMM();
            threadPool = Executors.newFixedThreadPool(10);
        }
        return instance;
    }

    /** 获取线程池 */
    public ExecutorService getCommonThreadPool() {
        return threadPool;
    }

    /**
     * Same as the four-argument form with an empty user id.
     */
    public void initConfig(Context context, String pKey, String pSecret) {
        initConfig(context, pKey, pSecret, "");
    }

    public Context getApplicationContext() {
        // Returns null until initConfig or setThirdPartyInitConfig has stored a context.
        if (appContext != null)
            return appContext;
        else
            return null;
    }

    @SuppressLint("NewApi")
    public void initConfig(Context context, String pKey, String pSecret, String userId) {
        // Only the application context is kept, so a long-lived singleton does not hold on to an
        // Activity.
        appContext = context.getApplicationContext();
        SdkConfig.setAppKey(pKey, pSecret);
        SdkConfig.setUserId(userId);
        // When the cache store reports that the key differs from the stored one, listeners are
        // told to re-query recommended and preloaded packages. This must come after the line
        // above, because the broadcast is sent through appContext.
        if (CacheVersionStore.getInstance().isAppKeyChanged(pKey)) {
            sendPackageChangeBroadcast("packagechange_action_queryrecommendandpreload");
        }
        // initSdk gets the caller's context, which it uses for the network lookups and for
        // repository setup and migration.
        initSdk(context);
    }

    /**
     * The order matters. The cache store is initialized and the repository set up before the
     * closing gif cleanup, whose background thread reads gifs from the repository and deletes
     * their records through the store.
     */
    private void initSdk(Context context) {
        SdkConfig.setNetworkType(NetworkUtils.getNetworkType(context));
        SdkConfig.setIpAddress(NetworkUtils.getIpAddress());
        SdkConfig.setSdkType("sdk");
        CacheVersionStore.getInstance().initialize();
        EmojiRepository.init(context);
        com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.migration.CacheMigrator.migrateCache(context);
        com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.event.EventReporter.uploadEvents();
        // Stores 8 dp converted to pixels for the current screen density.
        BQMMConstant.FacePagePointSize = DensityUtils.dip2px(8.0F);
        CacheVersionStore.getInstance().checkVersion();
        // false removes only expired gifs at startup; clearCache passes true to remove all of
        // them.
        clearBQMMGifCache(false);
    }

    private void sendPackageChangeBroadcast(String actionValue) {
        // The broadcast stays inside the app process. appContext must already be set, so this
        // works only after an init call.
        localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        // Receivers match on the action "notification_package" and read the "packagechange_action"
        // extra to decide what to do.
        Intent intent = new Intent("notification_package");
        intent.putExtra("notification_package", "1");
        intent.putExtra("packagechange_action", actionValue);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * setThirdPartyInitConfig:appid and appsecret
     * 
     * @param context
     * @param appid
     * @param appsecret
     */
    public void setThirdPartyInitConfig(Context context, String appid, String appsecret) {
        // Unlike initConfig, this path sets no user id and does not check whether the app key
        // changed.
        appContext = context.getApplicationContext();
        SdkConfig.setThirdPartyAppKey(appid, appsecret);
        initSdk(context);
    }

    /**
     * set region:"+86" or "-1"
     * 
     * @param tel_region：REGION_CONSTANTS.CHINA or REGION_CONSTANTS.OTHERS
     */
    public void setRegion(String tel_region) {
        SdkConfig.setRegion(tel_region);
    }

    /**
     * set language for app
     * 
     * @param lang:LANGUAGE_CONSTANTS.CH or LANGUAGE_CONSTANTS.EN
     */
    public void setLanguage(String lang) {
        SdkConfig.setLanguage(lang);
        // Changing language asks receivers to add the preset package for it. This needs
        // appContext, so call it after an init call.
        sendPackageChangeBroadcast("packagechange_action_add_presetemojipackage");
    }

    /**
     * set current keyborad defualt emoji order
     * @param defualtEmojiOrderId
     */
    public void setDefaultEmojiSet(Object[] defualtEmojiOrderId){
    	DefaultEmojiOrder.setOrder(defualtEmojiOrderId);
    }

    /**
     * 设置appuserid
     * 
     * @param userId
     */
    public void setAppUserID(String userId) {
        SdkConfig.setUserId(userId);
    }

    @Deprecated
    public void setBQMMEditType(boolean editType) {
        // true selects "bqmm_im" and false selects "bqmm_cm", the same mapping as setBQMMSDKMode;
        // setMode stores any string as given.
        if (editType) {
            BQMMConstant.BQMM_EDITTYPE = "bqmm_im";
        } else {
            BQMMConstant.BQMM_EDITTYPE = "bqmm_cm";
        }
    }

    @Deprecated
    public void setBQMMSDKMode(boolean isImMode) {
        if (isImMode) {
            BQMMConstant.BQMM_EDITTYPE = "bqmm_im";
        } else {
            BQMMConstant.BQMM_EDITTYPE = "bqmm_cm";
        }
    }

    /**
     * 设置当前输入模式，例如 "bqmm_im" 或 "bqmm_cm"
     * 
     * @param inputType
     */
    public void setMode(String inputType) {
        BQMMConstant.BQMM_EDITTYPE = inputType;
    }

    /**
     * 初始化一些表情与keyword的配置数据
     **/
    public void load() {
        // The keyword fetch throttles itself by the stored check time. A parser is created only
        // when none is set, so a parser set earlier through setMessageParser is kept.
        fetchKeywordPackage();
        if (messageParser == null) {
            messageParser = new com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DefaultMessageParser();
        }
    }

    public void setIsManualClearBQMMEditView(boolean flag) {
        // Written to the static field, so the setting is shared across the process.
        manualClearEditView = flag;
    }

    /** Clear BQMMEditView */
    public void clearBQMMEditView() {
        // Needs an edit view registered through setEditView that has not been garbage-collected,
        // since the weak reference can return null. Text and emoji list are both cleared so they
        // stay in step.
        BQMMEditView mEditView = getEditView();
        mEditView.setText("");
        mEditView.getEmojiList().clear();
    }

    /**
     * Destroy current kayboard.<br/>
     * Deprecated, use destroy instead.
     */
    @Deprecated
    public void destory() {
        destroy();
    }

    /**
     * Destroy current kayboard.
     */
    public void destroy() {
        // Only the keyboard is torn down. The edit view and send button references and the message
        // parser stay registered.
        BQMMKeyboard keyboard = getKeyboard();
        if (keyboard != null) {
            keyboard.destory();
        }
        sendMsgListener = null;
        unicodeEmojiProvider = null;
    }

    private void fetchKeywordPackage() {
        // Runs only once the stored next-check time has passed. A null stored timestamp means
        // nothing has been fetched yet, so "0" is sent to request the full package and the check
        // time is stored as "0"; otherwise the current time is stored.
        if (CacheVersionStore.getInstance().getNextKeywordCheckTime() < System.currentTimeMillis()) {
            String lastUpdateTimeStamp = CacheVersionStore.getInstance().getKeywordTimestamp();
            if (lastUpdateTimeStamp == null) {
                lastUpdateTimeStamp = "0";
                CacheVersionStore.getInstance().setKeywordCheckTime("0");
            } else {
                CacheVersionStore.getInstance().setKeywordCheckTime(String.valueOf(System.currentTimeMillis()));

            }
            KeywordPackageLoader keywordPackageLoader = new KeywordPackageLoader();
            keywordPackageLoader.loadKeywordPackage(lastUpdateTimeStamp, new ResponseCallback<KeywordPackage>() {
                @Override
                public void onSuccess(ApiResult<KeywordPackage> apiResult) {
                    // Code 0 marks success. The response timestamp is saved before the update flag
                    // is checked, so the next request uses it even when nothing changed.
                    if (apiResult.getCode().intValue() == 0) {
                        if (apiResult.getData() != null) {
                            KeywordPackage keywordPackage = apiResult.getData();
                            CacheVersionStore.getInstance().setKeywordTimestamp(apiResult.getTimestamp());
                            // Only an update flag of "1" leads to saving the keyword list; saving
                            // runs on its own thread, off the callback thread.
                            if (keywordPackage.getUpdate().equals("1")) {
                                new KeywordUpdateThread(keywordPackage).start();
                            } else {
                                KJLoger.debug("NOT UPDATE" + "when getEmojiKeywordList");
                            }

                        } else {
                            KJLoger.debug("getData() is null" + apiResult.getCode() + "when getEmojiKeywordList");
                        }
                    } else {
                        KJLoger.debug("errorcode=" + (apiResult.getCode()) + "when getEmojiKeywordList");
                    }


                }

                @Override
                public void onError(Throwable throwable) {
                    KJLoger.debug("onError" + "when getEmojiKeywordList" + throwable.getMessage());
                }
            });
        }

    }

    /**
     * Inner, non-static thread that writes one keyword package's list and base URL into the cache
     * store. A JSONException is only printed, and the thread then ends.
     */
    class KeywordUpdateThread extends Thread {

        private KeywordPackage keywordPackage;

        public KeywordUpdateThread(KeywordPackage keywordPackage) {
            this.keywordPackage = keywordPackage;
        }

        @Override
        public void run() {
            // A Thread built without a Runnable does nothing in super.run(), so the real work is
            // the save below.
            super.run();
            try {
                CacheVersionStore.getInstance().saveKeywords(keywordPackage.getDataList(), keywordPackage.getBaseUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 将输入文本或表情字符串解析成序列化数据
     * 
     * @param key 输入文本或表情字符串
     * @return List<Object> 序列化数据
     */
    @SuppressLint("NewApi")
    public List<Object> parseMsg(String key) {
        // An empty key returns null rather than an empty list; a null key throws at isEmpty.
        if (key.isEmpty()) {
            return null;
        }
        // The parser gets every emoji the repository offers for parsing. getMessageParser falls
        // back to a new default parser when none is set.
        List<Emoji> emojiList = EmojiRepository.getInstance().getEmojisForParsing();
        return getMessageParser().parse(key, emojiList);
    }

    /**
     * 在新线程中运行表情弹出任务
     * 
     * @param bt 即{@link com.ixdetec.bqmmplugin.rc.bqmmsdk.task.BQMMPopupViewTask BQMMPopupViewTask}对象
     */
    public void startEmojiPopupView(BQMMPopupViewTask bt) {
        // Each call starts a fresh thread; the shared pool is not used.
        new Thread(bt).start();
    }

    /**
     * Opens the detail screen with the code under the extra "Emoji_Detail_Code". No new-task flag
     * is added, so pass a context that can start activities directly, such as an Activity.
     */
    public void startOpenEmojiDetail(Context context, String eCode) {
        Intent intent = new Intent(context, EmojiDetail.class);
        Bundle bundle = new Bundle();
        bundle.putString("Emoji_Detail_Code", eCode);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Deprecated
    public void dismissShortcutPopupWindow(Context context) {
        dismissShortcutPopupWindow();
    }

    public void dismissShortcutPopupWindow() {
        BQMMPopupViewTask.create().dismissShortcutPopWindow();
    }

    @Deprecated
    public void startShortcutPopupWindow(Context context, String emojiText, View popupViewAnchor) {
        startShortcutPopupWindow(emojiText, popupViewAnchor);
    }

    @Deprecated
    public void startShortcutPopupWindow(String emojiText, View popupViewAnchor) {
        // The text and anchor are set on the task before its thread starts, because the task reads
        // them when it runs.
        BQMMPopupViewTask bt = BQMMPopupViewTask.create();
        bt.setEmojiEmoText(emojiText);
        bt.setPopupViewAnchor(popupViewAnchor);
        new Thread(bt).start();
    }

    @Deprecated
    public void startShortcutPopupWindowByoffset(Context context, String emojiText, View popupViewAnchor,
                                                 int offsetX, int offsetY) {
        startShortcutPopupWindowByoffset(emojiText, popupViewAnchor, offsetX, offsetY);
    }

    @Deprecated
    public void startShortcutPopupWindowByoffset(String emojiText, View popupViewAnchor, int offsetX, int offsetY) {
        BQMMPopupViewTask bt = BQMMPopupViewTask.create();
        bt.setEmojiEmoText(emojiText);
        // Same as the plain overload, but the offsets go to the task along with the anchor.
        bt.setPopupViewAnchor(popupViewAnchor, offsetX, offsetY);
        new Thread(bt).start();
    }

    /**
     * Static and forwards directly to GifSearchApi; results arrive through the callback.
     */
    public static void trendingGifsAt(int offset, int count, ResultCallback<BQMMGif> resultCallback) {
        GifSearchApi.getTrendingGifs(offset, count, resultCallback);
    }

    public static void searchGifsWithKey(String key, int offset, int count, ResultCallback<BQMMGif> resultCallback) {
        GifSearchApi.searchGifs(key, offset, count, resultCallback);
    }

    /**
     * 获取多个表情详情(根据codelist)
     * 
     * @param context
     * @param emojiCodeList
     * @param request
     */
    @Deprecated
    public void fetchEmojisByCodeList(Context context, List<String> emojiCodeList, IFetchEmojisByCodeListCallback request) {
        fetchEmojisByCodeList(emojiCodeList, request);
    }

    public void fetchEmojisByCodeList(List<String> emojiCodeList, IFetchEmojisByCodeListCallback request) {
        // Every deprecated code-list overload, the big and small variants included, ends up here;
        // their Context arguments are ignored.
        EmojiCodeFetcher.fetchByCodeList(emojiCodeList, request);
    }

    @Deprecated
    public void fetchBigEmojiByCodeList(Context context, List<String> emojiCodeList, IFetchEmojisByCodeListCallback request) {
        fetchEmojisByCodeList(emojiCodeList, request);
    }

    @Deprecated
    public void fetchSmallEmojiByCodeList(Context context, List<String> emojiCodeList, IFetchEmojisByCodeListCallback request) {
        fetchEmojisByCodeList(emojiCodeList, request);
    }

    /**
     * 清除表情缓存
     */
    public void clearCache() {
        // Clears the downloader cache first. For each emoji the thumbnail is deleted only when the
        // full image file exists, and then the full image is deleted. The list is written back,
        // and finally all cached gifs are removed in the background. A null emoji list returns
        // early, so in that case the gif cleanup does not run.
        com.ixdetec.bqmmplugin.rc.bqmmsdk.download.ImageDownloader2.clearCache();
        List<Emoji> allEmojiList = EmojiRepository.getInstance().getAllEmojis();
        if (allEmojiList == null) {
            return;
        }
        for (Iterator<Emoji> iterator = allEmojiList.iterator(); iterator.hasNext();) {
            Emoji emoji = iterator.next();
            File originalImageFile = new File(emoji.getPathofImage());
            if (originalImageFile.exists()) {
                File thumImage = new File(emoji.getPathofThumb());
                thumImage.delete();
            }
            File originalImageFile2 = new File(emoji.getPathofImage());
            if (originalImageFile2.exists()) {
                originalImageFile2 = new File(emoji.getPathofImage());
                originalImageFile2.delete();
            }
        }
        // The emoji objects are not changed in this method, so the same list is written back to
        // the repository.
        EmojiRepository.getInstance().updateEmojis(allEmojiList);
        clearBQMMGifCache(true);
    }

    /**
     * 清除下载过的BQMM gif
     * 
     * @param all 为true清除全部gif，为false仅清除过期gif
     */
    public void clearBQMMGifCache(final boolean all) {
        // Deletion runs on a new thread, so the caller is not blocked by database and file work.
        // The repository must return a non-null list, since its size is read directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<WebGifInfo> webGifInfoList = null;
                if (all) {
                    webGifInfoList = EmojiRepository.getInstance().getAllGifs();
                } else {
                    webGifInfoList = EmojiRepository.getInstance().getExpiredGifs();// get expired gifs
                }

                // Gif ids are grouped by package so deleteGifs is called once per package with a
                // batch. Gifs from any other package are left out of these record deletes, but
                // their files are still removed below.
                List<String> mainPackIDList = new ArrayList<String>();
                List<String> thumbPackIDList = new ArrayList<String>();
                for (int i = 0; i < webGifInfoList.size(); i++) {
                    WebGifInfo webGifInfo = webGifInfoList.get(i);
                    if (webGifInfo.getPackageGuid().equals("websticker_main_package")) {
                        mainPackIDList.add(webGifInfo.getGifGuid());
                    } else if (webGifInfo.getPackageGuid().equals("websticker_thumb_package")) {
                        thumbPackIDList.add(webGifInfo.getGifGuid());
                    }
                }
                if (mainPackIDList.size() > 0) {
                    CacheVersionStore.getInstance().deleteGifs("websticker_main_package", mainPackIDList);
                }
                if (thumbPackIDList.size() > 0) {
                    CacheVersionStore.getInstance().deleteGifs("websticker_thumb_package", thumbPackIDList);
                }
                // Files are removed for every listed gif: the preview "IMAGE_"+guid+"gif" under
                // mmemoji_cache/<package>, and one PNG per frame under bqmm_gif/<package>. For
                // example, guid "a1" with 3 frames gives a10.png, a11.png and a12.png.
                for (int index = 0; index < webGifInfoList.size(); index++) {
                    WebGifInfo webGifInfo = webGifInfoList.get(index);
                    String packgeID = webGifInfo.getPackageGuid();
                    String gifPreviewName = "IMAGE_" + webGifInfo.getGifGuid() + "gif";
                    EmojiFileUtils.deleteFile(appContext, "mmemoji_cache" + File.separator + packgeID
                            + File.separator + gifPreviewName);
                    String previewImagePath = null;
                    for (int frameIndex = 0; frameIndex < webGifInfo.getGifFrameCount(); frameIndex++) {
                        previewImagePath = "bqmm_gif" + File.separator + packgeID + File.separator
                                + webGifInfo.getGifGuid() + frameIndex + ".png";
                        EmojiFileUtils.deleteFile(appContext, previewImagePath);
                    }

                }

            }
        }).start();

    }

    /**
     * 获取当前的表情键盘
     * 
     * @return BQMMKeyboard 当前的表情键盘或null
     */
    public BQMMKeyboard getKeyboard() {
        // Null when no keyboard was set, when it was cleared, or when it has been
        // garbage-collected.
        if (keyboardRef != null) {
            return keyboardRef.get();
        }
        return null;
    }

    /**
     * 设置一个表情键盘
     * 
     * @param keyboard BQMMKeyboard
     * @param searchClickListener OnGifButtonClickListener（未使用）
     */
    public void setKeyboard(BQMMKeyboard keyboard, OnGifButtonClickListener searchClickListener) {
        // The previous keyboard is destroyed even when the same keyboard is passed again.
        // searchClickListener is not used.
        BQMMKeyboard preKeyboard = getKeyboard();
        if (preKeyboard != null) {
            preKeyboard.destory();
        }

        if (keyboard != null) {
            keyboardRef = new WeakReference<BQMMKeyboard>(keyboard);
        } else {
            keyboardRef = null;
        }
    }

    /**
     * 获取当前的表情编辑框
     * 
     * @return BQMMEditView 当前的表情编辑框或null
     */
    public BQMMEditView getEditView() {
        if (editViewRef != null) {
            return editViewRef.get();
        }
        return null;
    }

    /**
     * 设置当前的表情编辑框
     * 
     * @param editView BQMMEditView 表情编辑框
     */
    @SuppressLint("NewApi")
    public void setEditView(final BQMMEditView editView) {
        // The listener closes over this editView and is attached to it. Each call adds another
        // listener, and an earlier edit view keeps the listener it was given.
        if (editView != null) {
            editViewRef = new WeakReference<BQMMEditView>(editView);

            // 编辑框靠近屏幕底部时关闭快捷弹窗
            View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                           int oldTop, int oldRight, int oldBottom) {
                    // The guard only checks that some edit view is still registered, not
                    // necessarily this one; the measurement then uses this view.
                    if (getEditView() != null) {
                        int[] outLocation = new int[2];
                        editView.getLocationOnScreen(outLocation);
                        int y = outLocation[1];
                        // Gap below the view = screen height − top y − measured height. For
                        // example, screen 1920, y 1800 and height 90 give 30, which is under 40,
                        // so the shortcut popup is dismissed.
                        if ((DensityUtils.getScreenH() - y - editView.getMeasuredHeight()) < 40) {
                            getInstance().dismissShortcutPopupWindow();
                        }
                    }
                }
            };
            editView.addOnLayoutChangeListener(layoutChangeListener);
        } else {
            editViewRef = null;
        }
    }

    /**
     * 获取当前的表情发送按钮
     * 
     * @return BQMMSendButton 当前的表情发送按钮或null
     */
    public BQMMSendButton getSendButton() {
        if (sendButtonRef != null) {
            return sendButtonRef.get();
        }
        return null;
    }

    /**
     * 设置当前的表情发送按钮
     * 
     * @param sendButton BQMMSendButton 表情发送按钮
     */
    public void setSendButton(BQMMSendButton sendButton) {
        // Held weakly like the other widgets; null clears the registration.
        if (sendButton != null) {
            sendButtonRef = new WeakReference<BQMMSendButton>(sendButton);
        } else {
            sendButtonRef = null;
        }
    }

    /**
     * 设置一个 {@link IMessageParser}
     * 
     * @param parser {@link IMessageParser}
     */
    public void setMessageParser(IMessageParser parser) {
        messageParser = parser;
    }

    /**
     * 获取当前的{@link IMessageParser}，未设置时返回默认解析器
     * 
     * @return IMessageParser 消息解析器
     */
    public IMessageParser getMessageParser() {
        // Without a stored parser each call builds a new default one and does not keep it; load is
        // what stores one.
        if (messageParser == null) {
            return new com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DefaultMessageParser();
        }
        return messageParser;
    }

    /**
     * 设置发送消息监听器 {@link IBqmmSendMessageListener}
     * 
     * @param listener 发送消息监听器
     */
    public void setBqmmSendMsgListener(IBqmmSendMessageListener listener) {
        sendMsgListener = listener;
    }

    /**
     * 获取发送消息监听器
     * 
     * @return IBqmmSendMessageListener 发送消息监听器
     */
    public IBqmmSendMessageListener getBqmmSendMsgListener() {
        // destroy sets this back to null.
        return sendMsgListener;
    }

    /**
     * 设置 Unicode 表情提供者
     * 
     * @param provider {@link IBQMMUnicodeEmojiProvider}
     */
    public void setUnicodeEmojiProvider(IBQMMUnicodeEmojiProvider provider) {
        unicodeEmojiProvider = provider;
    }

    /**
     * 获取 Unicode 表情提供者
     * 
     * @return IBQMMUnicodeEmojiProvider Unicode 表情提供者
     */
    public IBQMMUnicodeEmojiProvider getUnicodeEmojiProvider() {
        return unicodeEmojiProvider;
    }

    public Map<String, Emoji> getmQuickEmojis() {
        // Returns the live map, not a copy, so a caller's edits change this instance's quick
        // emojis.
        return quickEmojis;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setUnicodeEmojiTabEnabled(boolean on) {
        // The field starts as true, so the unicode tab is shown unless turned off.
        this.showUnicodeEmoji = on;
    }

    public Boolean getShowUnicodeEmoji() {
        return showUnicodeEmoji;
    }

    public GifPanelToggle getSearchManager() {
        return searchManager;
    }

    public void setSearchManager(GifPanelToggle manager) {
        searchManager = manager;
    }

    public void reportGifSending(CharSequence keyword, String messageExtra) {
        // A null or empty keyword is reported as "_trending_".
        CharSequence q = TextUtils.isEmpty(keyword) ? "_trending_" : keyword;
        EmojiViewStats.sendGif(q.toString(), messageExtra);
    }

    /**
     * 获取当前的SDK的版本
     * 
     * @return 当前SDK版本
     */
    public String getVersion() {
        // A fixed string in this class.
        return "2.1.0";
    }

    /**
     * 不执行任何操作
     * 
     * @param on
     */
    public void setSearchModeEnabled(boolean on) {
    }

    /**
     * Empty body; calling it has no effect.
     */
    public void showTrending() {
        // do nothing
    }

    /**
     * Gif 按钮开关（不执行任何操作）
     *
     * @param on
     */
    public void setSearchUIEnabled(boolean on) {
        // does nothing
    }
}
