/*
 * Supplies the Chinese text for the user-facing messages by assigning all 28 string fields
 * inherited from ResourceStrings in its constructor, so an instance is fully populated as soon as
 * it is created.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil;

public class ChineseStrings extends ResourceStrings {
    /**
     * Sets exactly the same fields as EnglishStrings, one for one, so a field added to
     * ResourceStrings needs a value here as well.
     */
    public ChineseStrings() {
        loadFailedMessage = "页面加载失败，请检查网络后重试";
        reloadButton = "重新加载";
        refreshButton = "点击刷新";
        getPackInfoFailed = "获取表情包信息失败";
        keyboardInitFailed = "表情键盘初始化失败，请检查网络后重试";
        noDataMessage = "糟糕，取不到数据勒，点击重试下吧~";
        loading = "加载中…";
        checkNetwork = "请检查您的网络连接";
        download = "下载";
        zeroPercent = "0 %";
        downloadComplete = "下载完成";
        downloaded = "已下载";
        downloadedStickers = "已下载表情";
        favoriteStickers = "我收藏的表情";
        downloadedStickerList = "表情下载列表";
        remove = "移除";
        longPressPreview = "长按表情可预览";
        copyright = "Copyright © StickerHub";
        serviceTerms = "服务声明";
        stickerStore = "表情商店";
        myStickers = "我的表情";
        stickerMm = "StickerHub";
        sort = "排序";
        done = "完成";
        dragSortHint = "拖动调整表情在键盘中的顺序";
        deleting = "删除中...";
        notDownloaded = "未下载表情";
        storageInsufficient = "手机存储空间不足";
    }
}
