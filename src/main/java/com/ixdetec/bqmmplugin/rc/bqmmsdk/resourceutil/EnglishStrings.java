/*
 * Supplies the English counterpart of ChineseStrings, filling the same 28 inherited
 * ResourceStrings fields in its constructor so either subclass can stand in for the other.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil;

public class EnglishStrings extends ResourceStrings {
    /**
     * The superclass constructor finishes before this body runs, so each assignment here replaces
     * any value ResourceStrings gave the field.
     */
    public EnglishStrings() {
        loadFailedMessage = "Loading failed, please check your network and connect later";
        reloadButton = "Reload";
        refreshButton = "Try Again";
        getPackInfoFailed = "Failed to get sticker pack";
        keyboardInitFailed = "Initialize failed, please check your network and connect later";
        noDataMessage = "Oops, no data. Touch to retry.";
        loading = "Loading";
        checkNetwork = "Please check your network and connect later";
        download = "Download";
        zeroPercent = "0 %";
        downloadComplete = "Download Completed";
        downloaded = "Downloaded";
        downloadedStickers = "Downloaded Stickers";
        favoriteStickers = "Favored Stickers";
        // Uses the same text as downloadedStickers, so the two labels read identically in English
        // although the Chinese set words them differently.
        downloadedStickerList = "Downloaded Stickers";
        remove = "Delete";
        longPressPreview = "Long Press to Preview";
        copyright = "Copyright © StickerHub";
        serviceTerms = "Service Terms";
        stickerStore = "Sticker Store";
        myStickers = "My Stickers";
        stickerMm = "Sticker Cloud";
        sort = "Sort";
        done = "Done";
        dragSortHint = "Hold and drag to sort";
        deleting = "deleting...";
        notDownloaded = "You haven't downloaded any package";
        storageInsufficient = "Not Enough Storage";
    }
}
