/*
 * Maps one language's texts onto the static fields the views read. The of method picks an instance
 * for a language. The apply method copies its fields, plus two texts written inline, into Texts,
 * the nested DownloadStrings and the top-level DownloadStrings of this package. The static fields
 * hold whatever the last apply call wrote, so every view sees one language at a time. The static
 * block fills them on first use, and SdkConfig.setLanguage calls apply again.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil;

/**
 * User texts of the plugin. A language is an instance ({@link ChineseStrings},
 * {@link EnglishStrings}); the views read the static texts of {@link Texts} and
 * {@link DownloadStrings}, which {@link #apply(String)} fills for the chosen language.
 */
public class ResourceStrings
{
    /**
     * Set by each language subclass; fields that apply does not copy can only be reached through
     * an instance from of.
     */
    public String loadFailedMessage;
    public String reloadButton;
    public String refreshButton;
    public String getPackInfoFailed;
    public String keyboardInitFailed;
    public String noDataMessage;
    public String loading;
    public String checkNetwork;
    public String download;
    public String zeroPercent;
    public String downloadComplete;
    public String downloaded;
    public String downloadedStickers;
    public String favoriteStickers;
    public String downloadedStickerList;
    public String remove;
    public String longPressPreview;
    public String copyright;
    public String serviceTerms;
    public String stickerStore;
    public String myStickers;
    public String stickerMm;
    public String sort;
    public String done;
    public String dragSortHint;
    public String deleting;
    public String notDownloaded;
    public String storageInsufficient;

    public static class Texts
    {
        public static String failedGetPackageText;
        public static String emojiSectionTitle;
        public static String noticeText;
        public static String footerText;
        public static String sectionListTitle;
    }

    /**
     * Shares its simple name with the top-level DownloadStrings of this package; inside this class
     * the short name means this nested class, so apply writes the top-level one by its full name.
     */
    public static class DownloadStrings
    {
        public static String progressText;
        public static String downloadedText;
        public static String downloadingText;
        public static String downloadText;
        public static String mobileDataWarning;
        public static String networkUnavailableText;
        public static String downloading;
        public static String downloadComplete;
        public static String downloaded;
        public static String download;
        public static String packageDetailTitle;
        public static String limitedMessage;
        public static String networkUnavailable;
        public static String sortText;
        public static String myEmojisTitle;
    }

    static
    {
        apply(com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.SdkConfig.getLanguage());
    }

    /**
     * The texts of a language: "English", or Chinese for anything else.
     */
    public static ResourceStrings of(String language)
    {
        // A null language also gets the Chinese texts, because equals is called on the literal and
        // null never throws here.
        return "English".equals(language) ? new EnglishStrings() : new ChineseStrings();
    }

    /**
     * Fills the static texts for the language.
     */
    public static void apply(String language)
    {
        // Decided once here because two texts are chosen inline rather than taken from the
        // instance.
        boolean english = "English".equals(language);
        ResourceStrings s = of(language);
        Texts.failedGetPackageText = s.getPackInfoFailed;
        Texts.emojiSectionTitle = s.longPressPreview;
        Texts.noticeText = s.copyright;
        Texts.footerText = s.serviceTerms;
        Texts.sectionListTitle = s.downloadedStickerList;
        // progressText gets the download-complete text, the same value as downloadComplete below.
        DownloadStrings.progressText = s.downloadComplete;
        DownloadStrings.downloadedText = s.downloaded;
        // The instances have no field for the downloading text, so both languages are written
        // here.
        DownloadStrings.downloadingText = english ? "Downloading" : "下载中";
        DownloadStrings.downloadText = s.download;
        DownloadStrings.mobileDataWarning = english
                ? "You are on mobile data. Tap again to download anyway." : "当前为移动网络，再次点击将使用流量下载";
        DownloadStrings.networkUnavailableText = s.checkNetwork;
        // Must come after downloadingText is set above; moved earlier it would keep the previous
        // language's text, or null on first use.
        DownloadStrings.downloading = DownloadStrings.downloadingText;
        DownloadStrings.downloadComplete = s.downloadComplete;
        DownloadStrings.downloaded = s.downloaded;
        DownloadStrings.download = s.download;
        DownloadStrings.packageDetailTitle = s.stickerStore;
        DownloadStrings.limitedMessage = s.storageInsufficient;
        DownloadStrings.networkUnavailable = s.checkNetwork;
        DownloadStrings.sortText = s.sort;
        DownloadStrings.myEmojisTitle = s.myStickers;
        // The full name reaches the top-level class, not the nested DownloadStrings above.
        com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.DownloadStrings.networkErrorText = s.loadFailedMessage;
        com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.DownloadStrings.reloadButtonText = s.reloadButton;
    }
}
