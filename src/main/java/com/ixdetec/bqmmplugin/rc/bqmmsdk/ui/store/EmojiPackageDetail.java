package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.ui.KJActivity;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.c;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.EmojiGridAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.DrawableFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.EmojiIntroView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.event.DownloadEvent;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.event.DownloadListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiPackageManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.event.EventReporter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DialogUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.CheckableGridView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.EmojiTextView2;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.WidgetResources;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Registered as the grid's check-change listener in setupEmojiGrid, so onCheckChanged moves or
 * closes the preview as the checked cell changes.
 */
public class EmojiPackageDetail extends KJActivity implements CheckableGridView.OnCheckChangeListener {
    private EmojiIntroView packageView;

    /**
     * Holds the copy read from the intent until loadPackage succeeds and replaces it with the
     * fetched package.
     */
    private EmojiPackage emojiPackage;
    /**
     * Starts empty and is replaced by the list loadPackage obtains, so the grid and the download
     * click work on the loaded emojis.
     */
    private List<Emoji> emojis = new ArrayList<Emoji>();

    private CheckableGridView emojiGrid;

    private ImageView bannerView;
    private TextView nameView, introView;
    private DownloadButton downloadButton;

    /**
     * Holds only the latest preview: each showEmojiPreview call overwrites it with a new
     * PopupWindow, and dismissPreview closes whatever it holds.
     */
    private PopupWindow previewPopup;

    private StoreCardView loadingView;

    /**
     * Registered only between onResume and onPause, so download events that arrive while the page
     * is paused do not touch the button.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadEvent(DownloadEvent event) {
            // Events for other packages are ignored by comparing their GUID with the shown
            // package's GUID.
            if (event.getPackage().getGuid().equals(emojiPackage.getGuid())) {

                if (event.state.equals(DownloadEvent.DownloadState.DOWNLOADING)) {
                    downloadButton.setEnabled(false);
                    downloadButton.setState(1);
                    // The ratio is scaled to a whole percentage for the button, for example 0.42
                    // becomes Math.round(42.0) = 42.
                    float progerss = event.getDownloadedSize() / event.getTotalSize();
                    downloadButton.setProgress(ResourceStrings.DownloadStrings.downloading, Math.round(progerss * 100));
                    downloadButton.setBackgroundProgressColor(WidgetResources.getColor2("bqmm_emoji_package_detail_download_button_progress_color", 0));
                    downloadButton.setBackgroundSecondColor(
                            WidgetResources.getColor2("bqmm_emoji_package_detail_download_button_progress_background_color", 0));
                } else if (event.state.equals(DownloadEvent.DownloadState.DONE)) {
                    // On completion the button takes the downloaded colours and stays disabled.
                    // The in-memory package is marked "1" so that it matches the downloaded case
                    // in refreshViews.
                    downloadButton.setProgress(ResourceStrings.DownloadStrings.downloadComplete, 0);
                    downloadButton.setCurrentText(ResourceStrings.DownloadStrings.downloaded);
                    downloadButton.setTextColor(WidgetResources.getColor2("bqmm_download_button_text_color_downloaded", 0xffbcbcbc));
                    downloadButton.setStockColor(WidgetResources.getColor2("bqmm_download_button_border_color_downloaded", 0xffbcbcbc));
                    downloadButton.setBackgroundColor(WidgetResources.getColor2("bqmm_download_button_background_color_downloaded", 0xffffffff));
                    downloadButton.setState(0);
                    downloadButton.setEnabled(false);
                    emojiPackage.setDownstate("1");
                } else if (event.state.equals(DownloadEvent.DownloadState.FAIL)) {
                    // On failure the button goes back to its idle state with the download colours
                    // and is enabled again, so the user can retry.
                    downloadButton.setState(0);
                    downloadButton.setCurrentText("下载");
                    downloadButton.setTextColor(WidgetResources.getColor2("bqmm_download_button_text_color_download", 0xff36cab6));
                    downloadButton.setStockColor(WidgetResources.getColor2("bqmm_download_button_border_color_download", 0xffbcbcbc));
                    downloadButton.setBackgroundColor(WidgetResources.getColor2("bqmm_download_button_background_color_download", 0));
                    downloadButton.setEnabled(true);
                }
            }
        }
    };

    @Override
    public void i() {
        packageView = new EmojiIntroView(this);
        setContentView(packageView);
    }

    @Override
    public void c() {
        // d and refreshViews both read emojiPackage, so the intent must carry the package under
        // this extra.
        emojiPackage = (EmojiPackage) getIntent().getSerializableExtra("EmojiPackages");
        super.c();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removeListener in onPause, so the listener is attached only while the page
        // is in front.
        DownloadManager.getInstance().addListener(downloadListener);

        // Reports the same event type as the trackEvent call in onPause, so the two calls bracket
        // the time the page is visible.
        EventReporter.trackEventWithId(EventReporter.EventType.visitTimeOnPackageDetailPage.toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        DownloadManager.getInstance().removeListener(downloadListener);

        EventReporter.trackEvent(EventReporter.EventType.visitTimeOnPackageDetailPage.toString());
    }

    @Override
    public void d() {
        super.d();

        {
            View titleBar = packageView.titleBar;

            // The title bar's tag maps element names to view ids, and the back button and title
            // text are looked up through it.
            Map<String, Integer> tagMap = (Map<String, Integer>) titleBar.getTag();

            LinearLayout back = (LinearLayout) titleBar.findViewById(tagMap.get("titleViewButtonBack"));
            back.setClickable(true);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("NewApi")
                public void onClick(View v) {
                    onBackPressed();

                    EventReporter.trackEventOnce(EventReporter.EventType.clickBackOnPackageDetailPage.toString());
                }
            });

            TextView title = (TextView) titleBar.findViewById(tagMap.get("titleViewTextViewText"));
            title.setText(ResourceStrings.DownloadStrings.packageDetailTitle);
        }

        emojiGrid = packageView.contentList;
        bannerView = packageView.coverImage;
        nameView = packageView.nameText;
        introView = packageView.descriptionText;

        downloadButton = packageView.downloadButton;
        loadingView = packageView.storeView;
        // The retry action on the loading card hides the card and reruns refreshViews, which
        // fetches the package again through loadPackage.
        loadingView.actionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                loadingView.setVisibility(View.GONE);

                refreshViews();
            }
        });
        downloadButton.setClickable(true);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {

                // The checks run in this order: limited notice, then network, then loaded emojis.
                // Any failing check returns before a download starts.
                if (DialogUtils.isLimited()) {
                    DialogUtils.showMessage(EmojiPackageDetail.this.a_4, ResourceStrings.DownloadStrings.limitedMessage);
                    return;
                }

                // no network connection
                if (!c.b(EmojiPackageDetail.this)) {
                    DialogUtils.showMessage(EmojiPackageDetail.this, ResourceStrings.DownloadStrings.networkUnavailable);
                    return;
                }

                if (emojis.size() <= 0)
                    return;

                // Attaches the loaded emoji list to the package before passing it to
                // DownloadManager. The button then switches to progress mode at 0 and stays
                // disabled until the listener reports DONE or FAIL.
                emojiPackage.setEmojis(emojis);
                DownloadManager.getInstance().startDownload(emojiPackage);
                downloadButton.setState(1);
                downloadButton.setProgress(ResourceStrings.DownloadStrings.download, 0);
                downloadButton.setEnabled(false);
                downloadButton.setTextColor(WidgetResources.getColor2("bqmm_download_button_text_color_download", 0xff36cab6));
                downloadButton.setStockColor(WidgetResources.getColor2("bqmm_download_button_border_color_download", 0xffbcbcbc));
                downloadButton.setBackgroundColor(WidgetResources.getColor2("bqmm_download_button_background_color_download", 0));

                BQMMEventParam param = new BQMMEventParam();
                param.setPackageId(emojiPackage.getGuid());
                EventReporter.trackEventWithParam(EventReporter.EventType.downloadPackageOnPackageDetailPage.toString(), param);
            }
        });

        // Built from the intent's package, because this runs before loadPackage replaces it.
        String copyright = "copyright © " + this.emojiPackage.getCopyright();
        packageView.noticeText.setText(copyright);

        packageView.footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EmojiPackageDetail.this, ServiceDeclaration.class);
                a(EmojiPackageDetail.this, intent);
            }
        });

        refreshViews();
    }

    private void refreshViews() {
        ImageLoader.load(bannerView).loadEmoji("bqmm_ui_image_bg").load((Object) this.emojiPackage.getBanner());

        nameView.setText(this.emojiPackage.getName());
        introView.setText(this.emojiPackage.getIntro());

        // A package that is already in EmojiPackageManager's list is treated as downloaded,
        // whatever downstate it arrived with. The loop stops at the first GUID match.
        List<EmojiPackage> downloadedPackages = EmojiPackageManager.getInstance().getPackages();
        for (EmojiPackage downloadedPackage : downloadedPackages) {
            if (TextUtils.equals(downloadedPackage.getGuid(), emojiPackage.getGuid())) {
                emojiPackage.setDownstate("1");
                break;
            }
        }
        // "0" shows an enabled download button, "1" a disabled downloaded one, and "2" a disabled
        // in-progress one. Any other value leaves the button as it was.
        switch (emojiPackage.getDownstate()) {
            case "0":
                downloadButton.setState(0);
                downloadButton.setEnabled(true);
                downloadButton.setTextColor(WidgetResources.getColor2("bqmm_download_button_text_color_download", 0xff36cab6));
                downloadButton.setStockColor(WidgetResources.getColor2("bqmm_download_button_border_color_download", 0xffbcbcbc));
                downloadButton.setBackgroundColor(WidgetResources.getColor2("bqmm_download_button_background_color_download", 0));
                downloadButton.setCurrentText(ResourceStrings.DownloadStrings.download);
                break;
            case "1":
                downloadButton.setState(0);
                downloadButton.setEnabled(false);
                downloadButton.setTextColor(WidgetResources.getColor2("bqmm_download_button_text_color_downloaded", 0xffbcbcbc));
                downloadButton.setStockColor(WidgetResources.getColor2("bqmm_download_button_border_color_downloaded", 0xffbcbcbc));
                downloadButton.setBackgroundColor(WidgetResources.getColor2("bqmm_download_button_background_color_downloaded", 0));
                downloadButton.setCurrentText(ResourceStrings.DownloadStrings.downloaded);
                break;
            case "2":
                downloadButton.setState(1);
                downloadButton.setEnabled(false);
                downloadButton.setCurrentText(ResourceStrings.DownloadStrings.downloading);
                break;
        }
        // Runs after the button is set, so the button shows the intent's package state while the
        // fetch is in progress.
        loadPackage();
    }

    private void loadPackage() {

        // On success, the fetched package replaces the field and the grid is built. On failure,
        // the loading card is shown so the user can retry through its action view.
        EmojiPackage.findByGUID(EmojiPackageDetail.this, this.emojiPackage.getGuid(), new EmojiPackage.FindOneCallback() {
            @Override
            public void onSuccess(EmojiPackage pkg) {
                emojiPackage = pkg;
                emojis = pkg.getEmojis();

                // If the fetched package carries no emojis, the code falls back to the
                // EmojiRepository list for the same GUID.
                if (emojis == null || emojis.size() < 1) {
                    EmojiRepository emojiRepository = EmojiRepository.getInstance();
                    emojis = emojiRepository.getEmojisByGuid(pkg.getGuid());
                }

                loadingView.setVisibility(View.GONE);
                setupEmojiGrid();

                packageView.setAuthor(pkg.getAuthorIcon(), pkg.getAuthorName());
                // The handler captures pkg, so the author page opens with the fetched package's
                // author fields. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                // AuthorDetail instance.
                packageView.authorLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(EmojiPackageDetail.this, AuthorDetail.class);
                        intent.putExtra("author_guid", pkg.getAuthorGUID());
                        intent.putExtra("author_icon", pkg.getAuthorIcon());
                        intent.putExtra("author_name", pkg.getAuthorName());
                        intent.putExtra("author_description", pkg.getAuthorDescription());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

                EventReporter.trackEventOnce(EventReporter.EventType.loadPackageDetailPageSuccess.toString());
            }

            @Override
            public void onFailure(String emsg) {
                loadingView.setVisibility(View.VISIBLE);
                EventReporter.trackEventOnce(EventReporter.EventType.loadPackageDetailPageFail.toString());
            }
        });
    }

    private void setupEmojiGrid() {
        // Emoji packages use 5 columns and other packages use 4. showEmojiPreview repeats this
        // rule to find an item's column, so both places must change together.
        boolean isEmoji = emojiPackage.is_emoji();
        emojiGrid.setAdapter(new EmojiGridAdapter(emojis, this, isEmoji));
        int gridCols = 4;
        if (isEmoji) {
            gridCols = 5;
        }
        emojiGrid.setNumColumns(gridCols);
        emojiGrid.setVisibility(View.VISIBLE);

        emojiGrid.setOnCheckChangeListener(this);
        emojiGrid.setSelector(DrawableFactory.createLongPressBackground(this));
        // A long press opens the preview and starts check mode at that cell. Returning true
        // consumes the event, so no item click follows it.
        emojiGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                showEmojiPreview(view, position);
                emojiGrid.startCheck(position);
                return true;
            }
        });
    }

    @SuppressLint({"ResourceAsColor", "NewApi"})
    private void showEmojiPreview(View view, int position) {
        LinearLayout popupLayout = new LinearLayout(this);

        popupLayout.setGravity(Gravity.CENTER);
        popupLayout.setBackgroundDrawable(DrawableFactory.loadAssetDrawable("bqmm_pop_1.9.png", this));
        popupLayout.setPadding(DensityUtils.dip2px(5), DensityUtils.dip2px(5), DensityUtils.dip2px(5), DensityUtils.dip2px(15));

        Emoji emoji = emojis.get(position);

        EmojiTextView2 emojiView = new EmojiTextView2(this);
        emojiView.setStickerSize(DensityUtils.dip2px(90));
        emojiView.setEmojiSize(DensityUtils.dip2px(40));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        emojiView.setLayoutParams(params);
        // The preview is drawn through showFaceMessage from a one-entry array holding [emoCode,
        // "2"].
        JSONArray emojisJsonArray = new JSONArray();
        JSONArray emoExt = new JSONArray();
        emoExt.put(emoji.getEmoCode());
        emoExt.put("2");
        emojisJsonArray.put(emoExt);
        emojiView.showFaceMessage(emojisJsonArray);
        popupLayout.addView(emojiView);

        // The popup is a fixed 120dp square and is not focusable, so the grid keeps receiving
        // touches while it is shown.
        previewPopup = new PopupWindow(popupLayout, DensityUtils.dip2px(120), DensityUtils.dip2px(120));
        previewPopup.setFocusable(false);
        previewPopup.setOutsideTouchable(true);

        int xy[] = new int[2];
        view.getLocationOnScreen(xy);

        // keep the preview on screen for the first and last grid column
        int columns = emojiPackage.is_emoji() ? 5 : 4;
        // With 4 columns, position 7 gives column 3, so the popup's right edge lines up with the
        // cell's right edge. Column 0 lines up the left edges. A middle column centres the popup,
        // for example a 120px popup over an 80px cell shifts left by 20px. In every case y is the
        // cell top minus the popup height, which places the popup above the cell.
        int column = position % columns;
        if (column == 0) {
            previewPopup.showAtLocation(view, 0, xy[0], xy[1]
                    - previewPopup.getHeight());
        } else if (column == columns - 1) {
            previewPopup.showAtLocation(view, 0,
                    (xy[0] - (previewPopup.getWidth() - view.getWidth())),
                    xy[1] - previewPopup.getHeight());
        } else {
            previewPopup.showAtLocation(view, 0,
                    (xy[0] - (previewPopup.getWidth() - view.getWidth()) / 2),
                    xy[1] - previewPopup.getHeight());
        }

        // Every preview reports this event with the package and emoji GUIDs, including previews
        // reopened from onCheckChanged.
        BQMMEventParam param = new BQMMEventParam();
        param.setPackageId(emojiPackage.getGuid());
        param.setEmojiId(emoji.getGuid());
        EventReporter.trackEventWithParam(EventReporter.EventType.longPressEmojiOnPackageDetailPage.toString(), param);
    }

    private void dismissPreview() {
        if (previewPopup != null) {
            previewPopup.dismiss();
        }
    }

    @Override
    public void onCheckChanged(int positon) {
        // A position of -1 closes the preview. Any other position replaces it with a preview over
        // that cell.
        if (positon == -1) {
            dismissPreview();
        } else {
            // getChildAt counts visible children, so the position is offset by the first visible
            // one.
            View emojiView = emojiGrid.getChildAt(positon - emojiGrid.getFirstVisiblePosition());
            // The old popup is closed first because showEmojiPreview always creates a new one, so
            // only one stays open.
            dismissPreview();
            showEmojiPreview(emojiView, positon);
        }

    }
}
