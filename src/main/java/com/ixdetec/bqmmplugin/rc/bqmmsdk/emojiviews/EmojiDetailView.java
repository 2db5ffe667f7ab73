/*
 * Builds, all in code, a white vertical screen with the details of one emoji package. A title bar
 * sits on top, and below it is a frame where a package preview, a bottom area and a full-size
 * WebView overlap. Inside the frame, a padded RelativeLayout places the preview area above
 * contentContainer, which is pinned to the bottom. That container stacks a download row
 * (thumbnail, two texts, download button, divider, optional badge) and an error row. The
 * constructor only assembles views and sets their starting visibility, and callers fill data and
 * switch visibility through the public final fields.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ViewIds;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.EmojiTextView2;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.WidgetResources;

public class EmojiDetailView extends LinearLayout {
    /**
     * Made by TitleBarFactory and added as the first child, so it stays above the frame.
     */
    public final View titleBar;
    /**
     * Bottom-pinned holder for bottomBar and errorBar; its generated id is what the preview area
     * is placed ABOVE.
     */
    public final RelativeLayout contentContainer;
    /**
     * Wraps downloadBar, the divider and newBadge; starts GONE, so at first contentContainer shows
     * only errorBar.
     */
    public final RelativeLayout bottomBar;
    /**
     * Row holding the spinner, thumbnail, texts and button; it is aligned to bottomBar's bottom,
     * which leaves the divider placed ABOVE it at the top of bottomBar.
     */
    public final RelativeLayout downloadBar;
    /**
     * A 25dp spinner centred in the same row as the thumbnail, texts and button, so it overlaps
     * them when both are visible.
     */
    public final ProgressBar loadingBar;
    public final ImageView thumbnail;
    public final DownloadButton downloadButton;
    public final TextView titleText;
    public final TextView subtitleText;
    /**
     * 40dp image placed BELOW the divider in bottomBar; added after downloadBar, so it draws over
     * the row's left side, where the thumbnail sits. Starts GONE.
     */
    public final ImageView newBadge;
    /**
     * 82dp row with an icon and a failure message, a sibling of bottomBar inside contentContainer.
     */
    public final RelativeLayout errorBar;
    /**
     * Centred in the area that stays free above contentContainer.
     */
    public final EmojiTextView2 packageView;
    /**
     * Added to the frame after the content tree, so when shown it draws over the preview and both
     * bottom rows.
     */
    public final WebView webView;

    public EmojiDetailView(Context context) {
        super(context);

        this.setBackgroundColor(Color.WHITE);
        this.setOrientation(LinearLayout.VERTICAL);

        titleBar = TitleBarFactory.createTitleBar(context);
        this.addView(titleBar);

        // The FrameLayout lets webView overlay the content. With MATCH_PARENT height as the second
        // child, it takes the height left under the title bar.
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams frameParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(frameParams);

        RelativeLayout content = new RelativeLayout(context);
        LinearLayout.LayoutParams contentParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        content.setLayoutParams(contentParams);
        // The 14dp side padding applies to the preview and the bottom rows but not to webView,
        // which is a sibling of this view in the frame.
        content.setPadding(DensityUtils.dip2px(14), 0,
                DensityUtils.dip2px(14), 0);

        contentContainer = new RelativeLayout(context);
        // emotionPackageContainer is laid out ABOVE contentContainer, which holds bottomBar.
        // That rule only resolves among siblings in the same RelativeLayout.
        contentContainer.setId(ViewIds.generateId());
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With WRAP_CONTENT height and bottom alignment, the container's height follows its
        // visible rows, and the preview area gets whatever height remains above it.
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentContainer.setLayoutParams(containerParams);

        bottomBar = new RelativeLayout(context);
        bottomBar.setId(ViewIds.generateId());
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomBar.setLayoutParams(bottomParams);
        // Starts hidden until package data is known.
        bottomBar.setVisibility(GONE);

        downloadBar = new RelativeLayout(context);
        downloadBar.setId(ViewIds.generateId());
        RelativeLayout.LayoutParams downloadBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        downloadBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        downloadBar.setLayoutParams(downloadBarParams);
        // The 10dp padding on the row comes on top of the 5dp margins of the thumbnail and the
        // 20dp margins of the spinner.
        downloadBar.setPadding(0, DensityUtils.dip2px(10), 0, DensityUtils.dip2px(10));

        loadingBar = new ProgressBar(context);
        RelativeLayout.LayoutParams loadingBarParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(25), DensityUtils.dip2px(25));
        loadingBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingBarParams.setMargins(0, DensityUtils.dip2px(20), 0, DensityUtils.dip2px(20));
        loadingBar.setLayoutParams(loadingBarParams);
        downloadBar.addView(loadingBar);

        thumbnail = new ImageView(context);
        thumbnail.setId(ViewIds.generateId());
        RelativeLayout.LayoutParams thumbnailParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(55), DensityUtils.dip2px(55));
        thumbnailParams.addRule(RelativeLayout.CENTER_VERTICAL);
        thumbnailParams.setMargins(0, DensityUtils.dip2px(5), 0, DensityUtils.dip2px(5));
        thumbnail.setLayoutParams(thumbnailParams);
        downloadBar.addView(thumbnail);

        downloadButton = new DownloadButton(context);
        downloadButton.setId(ViewIds.generateId());
        // Starts with the disabled background from DrawableFactory; other code has to swap it to
        // show an enabled state.
        downloadButton.setBackgroundDrawable(DrawableFactory.createDisabledBackground(context));
        downloadButton.setGravity(Gravity.CENTER);
        downloadButton.setPadding(0, 0, 0, 0);
        downloadButton.setTextColor(0xff36cab6);
        // The covering text colour comes from the resource key, with white passed as the second
        // argument; the plain text colour stays the fixed teal set above.
        downloadButton.setTextCoverColor(WidgetResources.getColor2("bqmm_download_button_text_color_downloading", 0xffffffff));
        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RelativeLayout.LayoutParams downloadButtonParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(65), DensityUtils.dip2px(35));
        downloadButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        downloadButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        downloadButton.setLayoutParams(downloadButtonParams);
        downloadBar.addView(downloadButton);

        LinearLayout textArea = new LinearLayout(context);
        textArea.setOrientation(VERTICAL);
        RelativeLayout.LayoutParams textAreaParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textAreaParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // RIGHT_OF and LEFT_OF squeeze the text block between the thumbnail and the button, so its
        // width is whatever is left between them. The single-line title and the two-line subtitle
        // are cut with an ellipsis instead of running under the button.
        textAreaParams.addRule(RelativeLayout.RIGHT_OF, thumbnail.getId());
        textAreaParams.addRule(RelativeLayout.LEFT_OF, downloadButton.getId());
        // The 2dp right margin keeps the text off the button's left edge.
        textAreaParams.setMargins(0, 0, DensityUtils.dip2px(2), 0);
        textArea.setLayoutParams(textAreaParams);

        titleText = new TextView(context);
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleText.setLayoutParams(titleTextParams);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setTextColor(0xff303030);
        titleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        titleText.setGravity(Gravity.START);
        // One line only, so with END ellipsizing a long package name ends in "…".
        titleText.setSingleLine(true);
        textArea.addView(titleText);

        subtitleText = new TextView(context);
        RelativeLayout.LayoutParams subtitleTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subtitleText.setTextColor(0xffbcbcbc);
        subtitleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        subtitleTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        subtitleText.setMaxLines(2);
        subtitleText.setGravity(Gravity.START);
        subtitleText.setLayoutParams(subtitleTextParams);
        textArea.addView(subtitleText);
        downloadBar.addView(textArea);
        // Only the row is added here; the divider and the badge join bottomBar below, once the
        // row's id is set and can serve as their anchor.
        bottomBar.addView(downloadBar);


        View line = new TextView(context);
        line.setId(ViewIds.generateId());
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        lineParams.addRule(RelativeLayout.ABOVE, downloadBar.getId());
        line.setBackgroundColor(0xffbcbcbc);
        line.setLayoutParams(lineParams);

        newBadge = new ImageView(context);
        RelativeLayout.LayoutParams newBadgeParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(40), DensityUtils.dip2px(40));
        // BELOW the divider puts the badge at the top-left corner of the download row.
        newBadgeParams.addRule(RelativeLayout.BELOW, line.getId());
        newBadge.setLayoutParams(newBadgeParams);
        // Left and right alignment rules do not matter to a FrameLayout child; the webView fills
        // the frame through its MATCH_PARENT size.
        newBadge.bringToFront();
        newBadge.setVisibility(GONE);
        newBadge.setImageDrawable(DrawableFactory.loadAssetDrawable("bqmm_new3x.png", context));
        bottomBar.addView(newBadge);
        bottomBar.addView(line);
        contentContainer.addView(bottomBar);

        errorBar = new RelativeLayout(context);
        errorBar.setId(ViewIds.generateId());
        RelativeLayout.LayoutParams errorBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(82));
        errorBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        errorBar.setLayoutParams(errorBarParams);
        errorBar.setBackgroundColor(0xbcbcbc);

        View line2 = new TextView(context);
        RelativeLayout.LayoutParams line2Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        line2Params.addRule(RelativeLayout.ALIGN_PARENT_TOP, errorBar.getId());
        line2.setBackgroundColor(0xffbcbcbc);
        line2.setLayoutParams(line2Params);
        errorBar.addView(line2);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(linearLayoutParams);

        ImageView errorIcon = new ImageView(context);
        errorIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams errorIconParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorIconParams.gravity = Gravity.CENTER;
        errorIcon.setLayoutParams(errorIconParams);
        errorIcon.setBackgroundDrawable(DrawableFactory.loadAssetDrawable("bqmm_emoji_detail_error.png", context));
        linearLayout.addView(errorIcon);


        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tvParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.CENTER_VERTICAL;
        tvParams.setMargins(DensityUtils.dip2px(5), 0, 0, 0);
        tv.setLayoutParams(tvParams);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The failure message is looked up by resource key, with the ResourceStrings text as the
        // fallback and an empty format-argument array.
        tv.setText(WidgetResources.getString2("bqmm_failed_get_package_text",
                ResourceStrings.Texts.failedGetPackageText, new Object[0]));
        tv.setTextColor(WidgetResources.getColor2("bqmm_failed_get_package_text_color", 0xffbcbcbc));
        linearLayout.addView(tv);
        errorBar.addView(linearLayout);
        // errorBar is added after bottomBar, so where both show at the container's bottom, the
        // error row draws on top.
        contentContainer.addView(errorBar);

        // contentContainer has to be in content before the preview area's ABOVE rule is resolved
        // at layout time.
        content.addView(contentContainer);


        RelativeLayout emotionPackageContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams emotionPackageContainerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Fills the content area above contentContainer, so the package preview never sits under the
        // download row. This only works because both share the parent "content".
        emotionPackageContainerParams.addRule(RelativeLayout.ABOVE, contentContainer.getId());
        emotionPackageContainer.setLayoutParams(emotionPackageContainerParams);

        packageView = new EmojiTextView2(context);
        RelativeLayout.LayoutParams packageViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        packageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        packageView.setLayoutParams(packageViewParams);

        emotionPackageContainer.addView(packageView);
        // Added after contentContainer; a RelativeLayout resolves sibling rules by id, not by the
        // order the children were added.
        content.addView(emotionPackageContainer);

        frameLayout.addView(content);

        webView = new WebView(context);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        webViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        webViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        webViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webView.setLayoutParams(webViewParams);
        // Starts hidden; the WebView only appears when other code makes it visible and loads a
        // page.
        webView.setVisibility(GONE);
        // Only http(s) links are loaded in place; every other scheme is swallowed.
        webView.setWebViewClient(new WebViewClient() {
            // The API 21+ callback always returns true, so the WebView never navigates by itself.
            // An exact scheme of http or https is reloaded in this same view, and a link such as
            // mailto: does nothing.
            @Override
            @TargetApi(21)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl().getScheme().matches("https?")) {
                    view.loadUrl(request.getUrl().toString());
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.matches("^https?:.*")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage and the database API are on so that pages shown here can use
        // them; LOAD_DEFAULT uses cached copies when they are valid.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(false);

        frameLayout.addView(webView);
        // The frame is added as the second and last child of this vertical layout, below titleBar.
        this.addView(frameLayout);
    }
}
