/*
 * Shows a landing page for one item picked from the launching intent: a sticker by code, a GIF, a
 * web page or a video player, checked in that order. For stickers, the emoji is looked up locally
 * and then remotely, and its package is loaded asynchronously and bound into the header. The
 * download button is set first by its click handler and then by events from the shared download
 * manager. That manager's listener is registered only between onResume and onPause. Visible time
 * is summed over resume/pause pairs and reported on destroy with a success or failure event, while
 * videos skip the detail view and keep their full-screen flag and progress in the intent extras.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.ui.KJActivity;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.NetworkUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.event.DownloadEvent;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.event.DownloadListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.EmojiDetailView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.VideoPlayerView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.event.EventReporter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.CacheVersionStore;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DialogUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.EmojiConverter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.EmojiTextView2;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.WidgetResources;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.emoticon.EmoticonByCodeApi;
import com.ixdetec.bqmmplugin.rc.sop.api.emoticon2.EmoticonPackageLoader;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 类说明：表情包详细页面
 */
@SuppressLint("NewApi")
public class EmojiDetail extends KJActivity {
    /**
     * Set once in setRootView and read by the lifecycle methods and initWidget to choose which
     * views and listeners exist, so later code must check it before touching sticker-only fields.
     */
    private ContentType contentType;
    private String emojiCode;
    /**
     * These defaults are replaced in setRootView by getStringExtra, which returns null for an
     * absent extra, so at runtime they may be null rather than empty.
     */
    private String url = "";
    private String gifId = "";
    private String gifUrl = "";

    private EmojiDetailView detailView;

    private ImageView coverImage;
    private TextView nameText, introText;
    private EmojiTextView2 stickerView;
    private DownloadButton downloadButton;
    private ImageView promotionBadge;
    private RelativeLayout contentLayout, failLayout;
    /**
     * Replaced, not appended to, when loadPackageDetail converts the fetched emoticons and
     * attaches them to the package.
     */
    private List<Emoji> emojis = new ArrayList<>();
    /**
     * Stays null until loadPackage succeeds; the download listener, onResume, bindPackage and the
     * bottom-bar click all branch on this null to decide whether package details exist yet.
     */
    private EmojiPackage emojiPackage;
    private Emoji currentEmoji;
    private ProgressBar loadingBar;
    private EmojiRepository emojiSdk;
    /**
     * Timestamp of the latest onResume, in milliseconds; onPause subtracts it to add one visible
     * interval to viewDuration.
     */
    private long resumeTime = -1;
    private long viewDuration = 0;
    /**
     * Set only by a failed package lookup in loadPackage; onDestroy uses it to choose which
     * landing-page event to send.
     */
    private boolean openFailed = false;
    /**
     * Shared reporting parameters: filled in setRootView by content type, given the duration in
     * onDestroy, then sent once.
     */
    private BQMMEventParam eventParam = new BQMMEventParam();

    public enum ContentType {
        STICKER, GIF, WEB, VIDEO
    }

    @Override
    public void setRootView() {
        // The extras are read in a fixed order of precedence: a non-empty sticker code wins over a
        // GIF URL, which wins over a video URL; anything else is treated as a web page.
        emojiCode = getIntent().getStringExtra("Emoji_Detail_Code");
        gifUrl = getIntent().getStringExtra("gif_url");
        url = getIntent().getStringExtra("url");
        gifId = getIntent().getStringExtra("gif_id");
        String videoUrl = getIntent().getStringExtra("video_url");
        String extraEmojiCode = getIntent().getStringExtra("emoji_code");
        if (!TextUtils.isEmpty(emojiCode)) {
            contentType = ContentType.STICKER;
            eventParam.setEmojiCode(emojiCode);
        } else if (!TextUtils.isEmpty(gifUrl)) {
            contentType = ContentType.GIF;
            eventParam.setGifId(gifId);
        } else {
            if (!TextUtils.isEmpty(videoUrl)) {
                contentType = ContentType.VIDEO;
                // Missing size extras default to -1, so when both are absent the
                // width-greater-than-height test below is false and the player goes full screen in
                // place.
                int videoWidth = getIntent().getIntExtra("video_width", -1);
                int videoHeight = getIntent().getIntExtra("video_height", -1);
                String videoTitle = getIntent().getStringExtra("video_title");
                boolean fullscreen = getIntent().getBooleanExtra("is_entering_video_fullscreen", false);
                int savedProgress = getIntent().getIntExtra("saved_video_progress", 0);
                // Copies captured by the close listener so it compares the size the player was
                // built with.
                final int videoWidth1 = videoWidth;
                final int videoHeight1 = videoHeight;
                final VideoPlayerView player = new VideoPlayerView(EmojiDetail.this, videoWidth, videoHeight, videoTitle);
                // A true flag here comes from onEnterFullScreen writing it into this same intent,
                // so a rebuilt page opens straight in full screen.
                if (fullscreen) {
                    player.enterFullScreen();
                }
                setContentView(player);
                // Resumes from the saved progress, which is 0 on first launch and later whatever
                // the full-screen callbacks stored.
                player.playVideo(videoUrl, savedProgress);
                player.setOnCloseListener(new VideoPlayerView.CloseListener() {

                    @Override
                    public void onCloseClicked() {
                        // Pauses before finishing so playback stops at once instead of running
                        // until the activity is torn down.
                        player.pause();
                        EmojiDetail.this.finish();
                    }

                    @Override
                    public void onEnterFullScreen(int progress) {
                        // Wide videos rotate the activity to landscape and store the flag and
                        // progress in the intent for the next setRootView. For example, 1280x720
                        // takes this branch, while 720x1280 or an unknown -1x-1 size only switches
                        // the player to full screen.
                        if (videoWidth1 > videoHeight1) {
                            EmojiDetail.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            EmojiDetail.this.getIntent().putExtra("is_entering_video_fullscreen", true);
                            EmojiDetail.this.getIntent().putExtra("saved_video_progress", progress);
                        } else {
                            player.enterFullScreen();
                        }

                    }

                    @Override
                    public void onExitFullScreen(int progress) {
                        // Tests the flag as read when this player was created: a player built in
                        // full screen returns to portrait and clears the flag, and any other
                        // player just leaves full screen in place.
                        if (fullscreen) {
                            EmojiDetail.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            EmojiDetail.this.getIntent().putExtra("is_entering_video_fullscreen", false);
                            EmojiDetail.this.getIntent().putExtra("saved_video_progress", progress);
                        } else {
                            player.exitFullScreen();
                        }

                    }
                });

                // Returns before the detail view is created, so detailView stays null for videos;
                // initWidget skips all its work for VIDEO for that reason.
                return;
            } else {
            // The web event carries the GIF id when one was passed, otherwise the separate
            // emoji_code extra, plus the page URL.
            contentType = ContentType.WEB;
            if (!TextUtils.isEmpty(gifId)){
                eventParam.setGifId(gifId);
            }else {
                eventParam.setEmojiCode(extraEmojiCode);
            }
            eventParam.setUrl(url);
            }
        }
        // Sticker, GIF and web pages all share this one detail view; initWidget decides which of
        // its parts are shown.
        detailView = new EmojiDetailView(this);
        setContentView(detailView);
    }

    @Override
    public void initData() {
        // initWidget calls emojiSdk.findEmojis for stickers, so the repository must be assigned
        // before that runs.
        emojiSdk = EmojiRepository.getInstance();

        super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new visible interval; it pairs with the subtraction in onPause.
        resumeTime = System.currentTimeMillis();

        if (contentType == ContentType.STICKER) {
            // The listener is registered only while the page is in the foreground, and onPause
            // removes it, so progress events that arrive while paused are missed.
            DownloadManager.getInstance().addListener(downloadListener);

            if (emojiPackage != null) {
                // A package not yet marked "1" may have been downloaded elsewhere, for example
                // from the package detail page opened from the bottom bar. Finding it in the local
                // repository by guid syncs the button on return.
                if (!TextUtils.equals(emojiPackage.getDownstate(), "1")) {
                    List<EmojiPackage> pp = EmojiRepository.getInstance().findPackages(emojiPackage.getGuid());
                    if (pp != null && pp.size() > 0) {

                        // 本地已有该表情包时同步下载状态
                        markDownloaded();
                    }
                }
            }
        }
    }

    /**
     * Puts the button into its final disabled "downloaded" look, the same as the DONE branch of
     * downloadListener. It needs downloadButton and emojiPackage, which exist only for stickers
     * after the package has loaded.
     */
    private void markDownloaded() {
        downloadButton.setProgressText(ResourceStrings.DownloadStrings.progressText, 0);
        downloadButton.setCurrentText(ResourceStrings.DownloadStrings.downloadedText);
        downloadButton.setTextColor(WidgetResources.getColor2("bqmm_download_button_text_color_downloaded", 0xFFBCBCBC));
        downloadButton.setStockColor(WidgetResources.getColor2("bqmm_download_button_border_color_downloaded", 0xFFBCBCBC));
        downloadButton.setBackgroundColor(WidgetResources.getColor2("bqmm_download_button_background_color_downloaded", Color.TRANSPARENT));
        downloadButton.setState(0);
        downloadButton.setEnabled(false);
        // Marking the state "1" stops onResume from querying the repository again on later
        // resumes.
        emojiPackage.setDownstate("1");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds this foreground interval in milliseconds, for example resumed at 10000 and paused
        // at 13500 adds 3500.
        viewDuration += (System.currentTimeMillis() - resumeTime);
        if (contentType == ContentType.STICKER) {
            // Mirrors the registration in onResume so the shared download manager does not keep
            // calling this page.
            DownloadManager.getInstance().removeListener(downloadListener);
        }
    }

    @Override
    protected void onDestroy() {
        // The summed visible time in milliseconds is sent as a string on the shared parameters.
        eventParam.setDuration(String.valueOf(viewDuration));
        // Success is reported unless loadPackage hit a failure; the other failure paths do not set
        // openFailed.
        if (!openFailed) {
            EventReporter.trackEventWithParam("openLandingPageSuccess", eventParam);
        } else {
            EventReporter.trackEventWithParam("openLandingPageFail", eventParam);
        }
        super.onDestroy();
    }

    /**
     * Looks up the package asynchronously by guid. On success it stores the package and rebinds
     * the header with its real download state; on failure it shows only the sticker plus the error
     * bar.
     */
    private void loadPackage(String packageId){
        EmojiPackage.findByGUID(this,  packageId, new EmojiPackage.FindOneCallback() {

            @Override
            public void onSuccess(EmojiPackage data) {
                // The loading bar shown in initWidget is hidden here, once the package is known.
                loadingBar.setVisibility(View.GONE);

                emojiPackage = data;

                // This second bind replaces the placeholder bind from initWidget, now that
                // emojiPackage is non-null.
                bindPackage(data.isIshaddown());
            }

            @Override
            public void onFailure(String error) {
                KJLoger.debug(error);
                // The sticker is drawn before the error bar is shown, because showSticker does not
                // touch the bars.
                showSticker(emojiCode);
                showFailure();
                openFailed = true;
            }
        });
    }

    /**
     * 下载监听
     */
    private DownloadListener downloadListener = new DownloadListener() {
        // Last computed fraction from 0 to 1; it is reset to 0 when a download finishes.
        private float progress;

        @Override
        public void onEvent(DownloadEvent event) {

            // Events can arrive before the package has loaded; they are ignored until then.
            if (emojiPackage == null) {
                return;
            }
            // The download manager is shared, so events for other packages are filtered out by
            // comparing guids.
            if (event.getPackage().getGuid().equals(emojiPackage.getGuid())) {
                if (event.state.equals(DownloadEvent.DownloadState.DOWNLOADING)) {
                    downloadButton.setEnabled(false);
                    downloadButton.setState(1);
                    progress = event.getReceived() / event.getTotal();

                    // The fraction is shown as a rounded percentage, for example a progress of
                    // 0.375 gives Math.round(37.5) = 38.
                    downloadButton.setProgressText(ResourceStrings.DownloadStrings.downloadingText, Math.round(progress * 100));
                    downloadButton.setBackgroundProgressColor(WidgetResources.getColor2("bqmm_emoji_detail_download_button_progress_color", 0));
                    downloadButton.setBackgroundSecondColor(WidgetResources.getColor2("bqmm_emoji_detail_download_button_progress_background_color", 0));
                } else if (event.state.equals(DownloadEvent.DownloadState.DONE)) {
                    progress = 0;
                    downloadButton.setProgressText(ResourceStrings.DownloadStrings.progressText, 0);
                    downloadButton.setCurrentText(ResourceStrings.DownloadStrings.downloadedText);
                    downloadButton.setTextColor(WidgetResources.getColor2("bqmm_download_button_text_color_downloaded", 0xFFBCBCBC));
                    downloadButton.setStockColor(WidgetResources.getColor2("bqmm_download_button_border_color_downloaded", 0xFFBCBCBC));
                    downloadButton.setBackgroundColor(WidgetResources.getColor2("bqmm_download_button_background_color_downloaded", Color.TRANSPARENT));
                    downloadButton.setState(0);
                    downloadButton.setEnabled(false);
                    emojiPackage.setDownstate("1");
                } else if (event.state.equals(DownloadEvent.DownloadState.FAIL)) {
                    downloadButton.setState(0);
                    downloadButton.setCurrentText("下载");
                    downloadButton.setTextColor(WidgetResources.getColor2("bqmm_download_button_text_color_download", 0xFF36CAB6));
                    downloadButton.setStockColor(WidgetResources.getColor2("bqmm_download_button_border_color_download", 0xFFBCBCBC));
                    downloadButton.setBackgroundColor(WidgetResources.getColor2("bqmm_download_button_background_color_download", Color.TRANSPARENT));
                    downloadButton.setEnabled(true);
                }
            }
        }
    };

    @Override
    public void initWidget() {
        super.initWidget();
        if (contentType != ContentType.VIDEO) {
            // The title bar keeps a map of view ids in its tag; the back button's id is found
            // under "titleViewButtonBack" and then looked up in the detail view.
            Map originalData = (Map) detailView.titleBar.getTag();
            LinearLayout titleViewButtonBack = (LinearLayout) detailView.findViewById((Integer) originalData.get("titleViewButtonBack"));
            titleViewButtonBack.setClickable(true);
            titleViewButtonBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Goes back first, then records the back click through trackEventOnce.
                    EmojiDetail.this.onBackPressed();
                    //trackEvent  发送事件
                    EventReporter.trackEventOnce(EventReporter.EventType.clickBackOnEmojiPreviewPage.toString());
                }
            });


            // Web pages use only the web view; the sticker and download parts stay as the view
            // created them.
            if (contentType == ContentType.WEB) {
                detailView.webView.setVisibility(View.VISIBLE);
                detailView.webView.loadUrl(url);

            } else if (contentType == ContentType.STICKER) {

                // The sticker-only fields are assigned only in this branch, so markDownloaded,
                // bindPackage and the listeners depend on contentType being STICKER.
                coverImage = detailView.thumbnail;
                nameText = detailView.titleText;
                introText = detailView.subtitleText;
                stickerView = detailView.packageView;
                promotionBadge = detailView.newBadge;
                downloadButton = detailView.downloadButton;
                contentLayout = detailView.downloadBar;
                failLayout = detailView.errorBar;
                loadingBar = detailView.loadingBar;
                // The loading bar stays visible until loadPackage succeeds.
                loadingBar.setVisibility(View.VISIBLE);
                // emojiPackage is still null here, so this first bind hides the package details and
                // just shows the sticker. It comes before the lookups below, so a failure bar that
                // they show is not hidden again; the callback in loadPackage binds again once the
                // package is known.
                bindPackage(true);
                // The first locally stored emoji for the code supplies the package id. A missing
                // emoji, a null entry or an empty package id all fall back to a remote lookup by
                // code.
                Boolean needFallback = false;
                List<Emoji> emojiList = emojiSdk.findEmojis(emojiCode);
                if (emojiList != null && emojiList.size() > 0) {
                    currentEmoji = emojiList.get(0);
                    if (currentEmoji!=null){
                        if (!TextUtils.isEmpty(currentEmoji.getPackageId())){
                            loadPackage(currentEmoji.getPackageId());
                        }else{
                            needFallback = true;
                        }

                    }else{
                        needFallback = true;
                    }

                }else{
                    needFallback = true;
                }
                if (needFallback){
                    loadEmoji(emojiCode);
                }


                detailView.bottomBar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clicks do nothing until the package has loaded.
                        if (emojiPackage != null) {
                            if (emojiPackage.getDownstate() == null) {
                                // A null download state is replaced with "0" before the package is
                                // serialized into the intent.
                                emojiPackage.setDownstate("0");
                            }
                            Intent intent = new Intent(EmojiDetail.this, EmojiPackageDetail.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("EmojiPackages", emojiPackage);
                            intent.putExtras(bundle);
                            showActivity(EmojiDetail.this, intent);

                            // A fresh parameter object, separate from the field, so this click
                            // event carries only the package and emoji ids.
                            BQMMEventParam eventParam = new BQMMEventParam();
                            eventParam.setPackageId(emojiPackage.getGuid());
                            eventParam.setEmojiId(currentEmoji.getGuid());

                            EventReporter.trackEventWithParam(EventReporter.EventType.clickPackageItemOnEmojiPreviewPage.toString(), eventParam);
                        }

                    }
                });
            } else if (contentType == ContentType.GIF) {
                // INVISIBLE keeps the container's space in the layout while only the GIF is shown.
                detailView.contentContainer.setVisibility(View.INVISIBLE);
                showGif(gifUrl);
            }
        }

    }

    private void loadEmoji(final String code){
        // When offline, no request is made and the sticker is shown with the error bar at once.
        if (!NetworkUtils.isConnected(activity)) {
            showSticker(emojiCode);
            showFailure();
            return;
        }
        new EmoticonByCodeApi().fetchByCode(code, new ResponseCallback<Emoticon>() {

            @Override
            public void onSuccess(ApiResult<Emoticon> data) {
                Boolean needFallback = false;
                // Only result code 0 with a non-null emoticon and a non-null package id goes on to
                // loadPackage. Every other response, and any request failure, shows the error bar.
                if (data.getCode()==0){
                    Emoticon emoticon = data.getData();
                    if (emoticon!=null){
                        currentEmoji = EmojiConverter.toEmoji(emoticon);
                        if (currentEmoji.getPackageId()!=null){
                            loadPackage(currentEmoji.getPackageId());
                            return;
                        }else{
                            needFallback = true;
                        }
                    }else{
                        needFallback = true;
                    }

                }else{
                    needFallback = true;
                }

                if (needFallback){

                    // The sticker drawn by the earlier placeholder bind stays visible under the
                    // error bar.
                    showFailure();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                showFailure();
            }
        });
    }

    /**
     * Swaps the package bar for the error bar. bindPackage does the reverse, so whichever of the
     * two runs last decides what is visible.
     */
    private void showFailure() {
        contentLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the header for the current package, or hides it when there is none. isHasDown chooses
     * between the disabled "downloaded" button and a download button, which may show as in
     * progress if the cache reports an active download.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void bindPackage(boolean isHasDown) {
        // Every bind clears any earlier failure view first, which is why initWidget binds before
        // starting its lookups.
        contentLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        if (emojiPackage != null) {
            detailView.bottomBar.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            introText.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            if (!isHasDown) {

                // A download already running, perhaps started from another page, is shown as in
                // progress and disabled, without a click handler.
                String state = CacheVersionStore.getInstance().getDownloadState(emojiPackage.getGuid());
                if (state != null && state.equals("downloading")) {
                    downloadButton.setEnabled(false);
                    downloadButton.setState(1);
                    downloadButton.setCurrentText(ResourceStrings.DownloadStrings.downloadingText);
                } else {
                    downloadButton.setCurrentText(ResourceStrings.DownloadStrings.downloadText);
                    downloadButton.setTextColor(WidgetResources.getColor2("bqmm_download_button_text_color_download", 0xFF36CAB6));
                    downloadButton.setStockColor(WidgetResources.getColor2("bqmm_download_button_border_color_download", 0xFFBCBCBC));
                    downloadButton.setBackgroundColor(WidgetResources.getColor2("bqmm_download_button_background_color_download", Color.TRANSPARENT));
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the mobile-data warning applies, the tip is shown and the
                            // download does not start.
                            if (DialogUtils.shouldWarnMobileData()) {
                                DialogUtils.showTip(activity, ResourceStrings.DownloadStrings.mobileDataWarning);
                                return;
                            }
                            // A null or empty guid leaves the click without effect.
                            if (emojiPackage.getGuid() != null && !emojiPackage.getGuid().equals("")) {
                                if (NetworkUtils.isConnected(activity)) {
                                    // The request is asynchronous; the button is set to its
                                    // in-progress state at once, and loadPackageDetail restores it
                                    // if fetching the contents fails.
                                    loadPackageDetail(emojiPackage.getGuid());
                                    downloadButton.setState(1);
                                    downloadButton.setProgressText(ResourceStrings.DownloadStrings.downloadText, 0);
                                    downloadButton.setEnabled(false);
                                    downloadButton.setTextColor(WidgetResources.getColor2("bqmm_download_button_text_color_download", 0xFF36CAB6));
                                    downloadButton.setStockColor(WidgetResources.getColor2("bqmm_download_button_border_color_download", 0xFFBCBCBC));
                                    downloadButton.setBackgroundColor(WidgetResources.getColor2("bqmm_download_button_background_color_download", Color.TRANSPARENT));

                                    // Separate from the field, so this download event carries only
                                    // the package id.
                                    BQMMEventParam eventParam = new BQMMEventParam();
                                    eventParam.setPackageId(emojiPackage.getGuid());
                                    EventReporter.trackEventWithParam(EventReporter.EventType.downloadPackageOnEmojiPreviewPage.toString(), eventParam);
                                } else {
                                    DialogUtils.showTip(activity, ResourceStrings.DownloadStrings.networkUnavailableText);
                                }
                            }
                        }
                    });
                }
            } else {
                // Already-downloaded packages get a white background here, while markDownloaded
                // and the DONE event use a transparent one.
                downloadButton.setEnabled(false);
                downloadButton.setState(0);
                downloadButton.setCurrentText(ResourceStrings.DownloadStrings.downloadedText);
                downloadButton.setTextColor(WidgetResources.getColor2("bqmm_download_button_text_color_downloaded", 0xFFBCBCBC));
                downloadButton.setStockColor(WidgetResources.getColor2("bqmm_download_button_border_color_downloaded", 0xFFBCBCBC));
                downloadButton.setBackgroundColor(WidgetResources.getColor2("bqmm_download_button_background_color_downloaded", Color.WHITE));
            }

            // Activity.isDestroyed exists only from API 17. On a destroyed page the image load,
            // text, badge and sticker steps are all skipped.
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) return;

            // Loads the cover into the thumbnail, passing "bqmm_ui_image_bg" to loadEmoji before
            // the cover itself.
            ImageLoader.load(coverImage).loadEmoji("bqmm_ui_image_bg").load((Object) emojiPackage.getCover());
            nameText.setText(emojiPackage.getName());
            introText.setText(emojiPackage.getIntro());

            // 推荐表情包显示角标
            if (emojiPackage.getPromotion() == 1) {
                // Values other than 1 and 0 leave the badge's visibility as it was.
                promotionBadge.setVisibility(View.VISIBLE);
            } else if (emojiPackage.getPromotion() == 0) {
                promotionBadge.setVisibility(View.GONE);
            }

            // The sticker is drawn on both branches, so it appears whether or not the package is
            // known.
            showSticker(emojiCode);
        } else {
            coverImage.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            introText.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the button's space in the bar while the package is
            // unknown.
            downloadButton.setVisibility(View.INVISIBLE);
            showSticker(emojiCode);
        }

    }

    /**
     * Renders one sticker by code through the face-message view, then fixes its size at 120 dp
     * converted to pixels.
     */
    private void showSticker(String code) {
        JSONArray list = new JSONArray();
        JSONArray emoji = new JSONArray();
        // Builds a single entry of the form [[code, "2"]], the list format showFaceMessage takes.
        emoji.put(code);
        emoji.put("2");
        list.put(emoji);
        stickerView.showFaceMessage(list);
        int size = DensityUtils.dip2px(120);
        stickerView.setStickerSize(size);
    }

    private void showGif(String url) {
        int size = DensityUtils.dip2px(120);
        // The GIF is drawn as a square of 120 dp, converted to pixels, in the same package view
        // that stickers use.
        detailView.packageView.showWebSticker(gifId, url, size, size, 1);
    }

    /**
     * Fetches the package's emoticon list so it can be handed to the download manager. Progress
     * and completion then reach this page only through downloadListener.
     */
    private void loadPackageDetail(final String guid) {
        EmoticonPackageLoader loader = new EmoticonPackageLoader();
       loader.loadEmoticonPackage(guid, new ResponseCallback<EmoticonPackage>() {
           @Override
           public void onSuccess(ApiResult<EmoticonPackage> data) {
               // Code 0 with data attaches the converted emojis to the package before queuing it,
               // since the package is queued with its emoji list set.
               if (data.getCode() == 0) {
                   if (data.getData()!=null){
                       List<Emoticon> emoticons = data.getData().getEmoticons();
                       emojis = EmojiConverter.toEmojis(emoticons);
                       emojiPackage.setEmojis(emojis);
                       // From here the shared download manager owns the download; its events
                       // update the button.
                       DownloadManager.getInstance().enqueue(emojiPackage);
                   }
               } else {
                   KJLoger.debug("errorcode=" + data.getCode() + "when getPackageDetail");
                   // A non-zero result code undoes the in-progress state from the click handler so
                   // the user can try again.
                   downloadButton.setState(0);
                   downloadButton.setCurrentText(ResourceStrings.DownloadStrings.downloadText);
                   downloadButton.setEnabled(true);
                   downloadButton.setTextColor(WidgetResources.getColor2("bqmm_download_button_text_color_download", 0xFF36CAB6));
                   downloadButton.setStockColor(WidgetResources.getColor2("bqmm_download_button_border_color_download", 0xFFBCBCBC));
                   downloadButton.setBackgroundColor(WidgetResources.getColor2("bqmm_download_button_background_color_download", Color.TRANSPARENT));
               }
           }

           @Override
           public void onFailure(Throwable error) {
               KJLoger.debug("there are a error when getPackageDetail");
               // A request failure restores the button the same way as a non-zero result code.
               downloadButton.setState(0);
               downloadButton.setCurrentText(ResourceStrings.DownloadStrings.downloadText);
               downloadButton.setEnabled(true);
               downloadButton.setTextColor(WidgetResources.getColor2("bqmm_download_button_text_color_download", 0xFF36CAB6));
               downloadButton.setStockColor(WidgetResources.getColor2("bqmm_download_button_border_color_download", 0xFFBCBCBC));
               downloadButton.setBackgroundColor(WidgetResources.getColor2("bqmm_download_button_background_color_download", Color.TRANSPARENT));
           }
       });
    }
}
