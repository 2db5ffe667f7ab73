/*
 * Builds, all in code, a white vertical intro screen for an emoji package. A title bar comes
 * first, then a StoreCardView that starts GONE, then a ScrollView. The ScrollView holds the cover,
 * a header row with name and buttons, the description, a section heading between two rules, a grid
 * of contents, an author row, a notice and a footer. Callers fill text and images and switch
 * visibility through the public final fields. The author avatar and name are private and are set
 * only through setAuthor.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ViewIds;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.StoreCardView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.CheckableGridView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.WidgetResources;

public class EmojiIntroView extends LinearLayout {

    public final View titleBar;
    /**
     * Full-height card that starts GONE; it asks for MATCH_PARENT height in the same vertical
     * layout as the scroll area that follows it.
     */
    public final StoreCardView storeView;
    public final ImageView coverImage;
    public final TextView nameText;
    /**
     * Small button that starts GONE; it is centred in the header row, so it sits between nameText
     * on the left and downloadButton on the right.
     */
    public final Button actionButton;
    public final DownloadButton downloadButton;
    public final TextView descriptionText;
    public final TextView sectionTitle;
    /**
     * The grid of the package's items, padded by 14dp on every side and with no vertical scroll
     * bar.
     */
    public final CheckableGridView contentList;
    /**
     * Clickable row showing the author's avatar, name and a fixed hint; it has no click listener
     * in this class.
     */
    public final RelativeLayout authorLink;
    /**
     * Private, so the avatar changes only through setAuthor.
     */
    private final ImageView authorAvatar;
    private final TextView authorName;
    public final TextView noticeText;
    public final TextView footerText;


    public EmojiIntroView(Context context) {
        super(context);

        this.setBackgroundColor(Color.WHITE);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleBar = TitleBarFactory.createTitleBar(context);
        this.addView(titleBar);

        storeView = new StoreCardView(context);
        LinearLayout.LayoutParams container = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        storeView.setLayoutParams(container);
        storeView.setVisibility(View.GONE);
        this.addView(storeView);


        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout contentArea = new LinearLayout(context);
        contentArea.setOrientation(LinearLayout.VERTICAL);
        contentArea.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        double coverRatio = 1.8;
        // The cover keeps a width-to-height ratio of 1.8 based on the screen width, not the view
        // width. For example, a 1080px-wide screen gives 1080 / 1.8 = 600px, and the int cast
        // drops any fraction.
        double coverHeight = DensityUtils.getScreenW() / coverRatio;
        coverImage.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)coverHeight));
        contentArea.addView(coverImage);

        RelativeLayout headerArea = new RelativeLayout(context);
        headerArea.setPadding(DensityUtils.dip2px(14), 0, DensityUtils.dip2px(14), 0);
        // The header has a fixed height of 58dp; the name and both buttons are centred vertically
        // inside it.
        int headerHeight = DensityUtils.dip2px(58);
        headerArea.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, headerHeight));

        nameText = new TextView(context);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        nameText.setTextColor(0xff303030);
        RelativeLayout.LayoutParams nameTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        nameTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        nameText.setLayoutParams(nameTextParams);
        headerArea.addView(nameText);

        actionButton = new Button(context);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        actionButton.setTextColor(0xffacacac);
        actionButton.setVisibility(View.GONE);
        int height = DensityUtils.dip2px(24);
        RelativeLayout.LayoutParams nameButtonParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, height);
        nameButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nameButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        actionButton.setLayoutParams(nameButtonParams);
        headerArea.addView(actionButton);

        downloadButton = new DownloadButton(context);
        // Starts with the disabled background from DrawableFactory, like the download button on
        // the detail screen.
        downloadButton.setBackgroundDrawable(DrawableFactory.createDisabledBackground(context));
        downloadButton.setGravity(Gravity.CENTER);
        downloadButton.setPadding(0, 0, 0, 0);
        downloadButton.setTextColor(0xff36cab6);
        downloadButton.setTextCoverColor(WidgetResources.getColor2("bqmm_download_button_text_color_downloading", 0xffffffff));
        int btnWidth = DensityUtils.dip2px(65);
        int btnHeight = DensityUtils.dip2px(35);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        downloadButton.setLayoutParams(btnParams);
        headerArea.addView(downloadButton);

        contentArea.addView(headerArea);

        descriptionText = new TextView(context);
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descriptionText.setTextColor(0xffbcbcbc);
        // Adds 5px of extra space between lines and keeps the line-height multiplier at 1.
        descriptionText.setLineSpacing(5, 1);
        descriptionText.setPadding(DensityUtils.dip2px(14), 0, DensityUtils.dip2px(14), 0);
        LayoutParams desParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descriptionText.setLayoutParams(desParams);
        contentArea.addView(descriptionText);


        RelativeLayout sectionTitleArea = new RelativeLayout(context);
        sectionTitleArea.setPadding(DensityUtils.dip2px(14), 0,
                DensityUtils.dip2px(14), 0);
        LayoutParams sectionTitleAreaParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sectionTitleAreaParams.setMargins(0, DensityUtils.dip2px(20), 0, 0);
        sectionTitleArea.setLayoutParams(sectionTitleAreaParams);

        sectionTitle = new TextView(context);
        // The id is kept in a local variable so both rules can anchor LEFT_OF and RIGHT_OF the
        // centred heading.
        int sectionTitleId = ViewIds.generateId();
        sectionTitle.setId(sectionTitleId);
        sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        sectionTitle.setTextColor(0xffbcbcbc);
        sectionTitle.setText(ResourceStrings.Texts.emojiSectionTitle);
        RelativeLayout.LayoutParams sectionTitleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sectionTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        sectionTitle.setLayoutParams(sectionTitleParams);
        sectionTitleArea.addView(sectionTitle);

        TextView frontline = new TextView(context);
        frontline.setBackgroundColor(0xffbcbcbc);
        RelativeLayout.LayoutParams frontlineParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        frontlineParams.addRule(RelativeLayout.CENTER_VERTICAL);
        frontlineParams.addRule(RelativeLayout.LEFT_OF, sectionTitleId);
        frontlineParams.setMargins(0, 0, DensityUtils.dip2px(10), 0);
        frontline.setLayoutParams(frontlineParams);
        sectionTitleArea.addView(frontline);

        TextView tailline = new TextView(context);
        tailline.setBackgroundColor(0xffbcbcbc);
        RelativeLayout.LayoutParams taillineParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        taillineParams.addRule(RelativeLayout.CENTER_VERTICAL);
        taillineParams.addRule(RelativeLayout.RIGHT_OF, sectionTitleId);
        taillineParams.setMargins(DensityUtils.dip2px(10), 0, 0, 0);
        tailline.setLayoutParams(taillineParams);
        sectionTitleArea.addView(tailline);

        contentArea.addView(sectionTitleArea);

        contentList = new CheckableGridView(context);
        contentList.setGravity(Gravity.CENTER_HORIZONTAL);
        contentList.setPadding(DensityUtils.dip2px(14),
                DensityUtils.dip2px(14), DensityUtils.dip2px(14), DensityUtils.dip2px(14));
        contentList.setVerticalScrollBarEnabled(false);
        contentList.setScrollingCacheEnabled(true);
        contentList.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentArea.addView(contentList);


        authorLink = new RelativeLayout(context);
        authorLink.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The author row is sized with DensityUtils' pt conversions instead of dp, unlike the rest
        // of the screen.
        int authorLinkPadding = DensityUtils.pt2px(8);
        int authorLinkPaddingHorizontal = DensityUtils.pt2px(20);
        authorLink.setPadding(authorLinkPaddingHorizontal, authorLinkPadding, authorLinkPaddingHorizontal, authorLinkPadding);
        authorLink.setClickable(true);

        int authorAvatarId = ViewIds.generateId();
        authorAvatar = new ImageView(context);
        authorAvatar.setId(authorAvatarId);
        // The float size is truncated to an int before it is used for the square avatar's width
        // and height.
        int avatarSize = (int) DensityUtils.pt2pxf(36);
        RelativeLayout.LayoutParams authorAvatarParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
        authorAvatar.setLayoutParams(authorAvatarParams);
        authorLink.addView(authorAvatar);

        authorName = new TextView(context);
        authorName.setTextColor(0xff333333);
        // The size is already converted to pixels, so it is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        authorName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.pt2pxf(18));
        RelativeLayout.LayoutParams authorNameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        authorNameParams.addRule(RelativeLayout.RIGHT_OF, authorAvatarId);
        authorNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        authorNameParams.leftMargin = DensityUtils.pt2px(10);
        authorName.setLayoutParams(authorNameParams);
        authorLink.addView(authorName);

        TextView authorHint = new TextView(context);
        // A fixed label rather than a ResourceStrings value, right-aligned in the author row.
        authorHint.setText("表情作者主页 >");
        authorHint.setTextColor(0xff656565);
        authorHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.pt2pxf(14));
        RelativeLayout.LayoutParams authorHintParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        authorHintParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        authorHintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        authorHint.setLayoutParams(authorHintParams);
        authorLink.addView(authorHint);

        contentArea.addView(authorLink);

        View authorLine = new View(context);
        authorLine.setBackgroundColor(0xfffbfbfb);
        LinearLayout.LayoutParams authorLineParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        // The margins match the author row's horizontal padding, so the 1px divider lines up with
        // the row's content.
        authorLineParams.leftMargin = authorLinkPaddingHorizontal;
        authorLineParams.rightMargin = authorLinkPaddingHorizontal;
        authorLine.setLayoutParams(authorLineParams);
        contentArea.addView(authorLine);

        noticeText = new TextView(context);
        LayoutParams noticeTextParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        noticeText.setLayoutParams(noticeTextParams);
        noticeText.setTextColor(0xffbcbcbc);
        noticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        noticeText.setText(ResourceStrings.Texts.noticeText);
        noticeText.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding20 = DensityUtils.dip2px(20);
        // padding20 is shared with the footer, which uses it for its sides and bottom.
        noticeText.setPadding(padding20, padding20, padding20, DensityUtils.dip2px(10));

        contentArea.addView(noticeText);

        footerText = new TextView(context);
        LayoutParams footerTextParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        footerText.setLayoutParams(footerTextParams);
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        footerText.setText(ResourceStrings.Texts.footerText);
        footerText.setTextColor(0xff000080);
        footerText.setGravity(Gravity.CENTER_HORIZONTAL);
        footerText.setPadding(padding20, DensityUtils.dip2px(5), padding20, padding20);
        contentArea.addView(footerText);

        scrollView.addView(contentArea);

        this.addView(scrollView);
    }

    /**
     * Loads the avatar from the given URL through ImageLoader and shows the nickname. The (Object)
     * cast makes the call bind to the load overload that takes an Object. Nothing here checks
     * either argument.
     */
    public void setAuthor(String url, String nick) {
        ImageLoader.load(authorAvatar)
                .load((Object) url);
        authorName.setText(nick);
    }
}
