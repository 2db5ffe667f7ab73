/*
 * Bridges WebView JavaScript to native actions: closing the page, opening URLs, sharing, saving an
 * image to the gallery and copying text. Each @JavascriptInterface method is called by page
 * script, and Android calls these on a WebView background thread, not the UI thread. The activity
 * given to the constructor is used to start activities and show share UI. Download progress
 * dialogs cast that activity to FActivity, so this handler should only be attached to FActivity
 * hosts when savePhotoToLocal is used. The clipboard method keeps a per-instance timestamp for its
 * delay check.
 */
package com.raltedex.im.jshandle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.raltedex.im.R;
import com.raltedex.im.activity.AppWebViewActivity;
import com.raltedex.im.activity.MainActivity;
import com.raltedex.im.jshandle.model.OpenTypeModel;
import com.raltedex.im.jshandle.model.SdkShareModel;
import com.raltedex.im.umeng.UmengSocialManager;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.http.callback.FileRequestCallback;
import com.sd.lib.http.impl.httprequest.GetRequest;
import com.sd.lib.http.utils.TransmitParam;
import com.sd.lib.utils.FIntentUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.json.FJson;
import com.sd.libcore.activity.FActivity;
import com.sd.libcore.utils.FActivityStack;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Calendar;

public class AppJsHandler {

    /**
     * The activity that owns the WebView. It is used for navigation, and it is cast to FActivity
     * for dialogs and strings.
     */
    private Activity mActivity;
    private static final String DEFALUT_NAME = "App";

    public AppJsHandler(Activity mActivity){
        this.mActivity = mActivity;
    }

    protected void finish() {
        // Null guard, since callers may build the handler without an activity.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 关闭当前页
     */
    @JavascriptInterface
    public void close_page() {
        // The main screen is never closed from a page. The check is an exact class match, so
        // subclasses of MainActivity still close.
        if (mActivity.getClass() == MainActivity.class) {
            return;
        }
        finish();
    }

    /**
     * 打开一个新tabs
     *
     * @param json
     */
    @JavascriptInterface
    public void open_type(String json) {
        // open_url_type 1 opens the system browser. Any other value loads the URL in
        // AppWebViewActivity.
        OpenTypeModel model = FJson.jsonToObject(json, OpenTypeModel.class);
        if (model.getOpen_url_type() == 1) {
            Intent intent = FIntentUtil.getIntentOpenBrowser(model.getUrl());
            mActivity.startActivity(intent);
        } else {

            Intent intent = new Intent(mActivity, AppWebViewActivity.class);
            intent.putExtra("extra_url", model.getUrl());
            // Any non-zero hide_navigationbar hides the bar. For example, 2 hides it just as 1
            // does.
            intent.putExtra("extra_boolean_hide_nav_bar", model.getHide_navigationbar() == 0 ? false : true);
            mActivity.startActivity(intent);
        }
    }

    /**
     * SDK分享函数
     *
     * @param json
     */
    @JavascriptInterface
    public void sdk_share(String json) {
        // All share callbacks are empty, so the page gets no result or error back.
        SdkShareModel model = FJson.jsonToObject(json, SdkShareModel.class);
        UmengSocialManager
                .openShare(model.getShare_title(), model.getShare_content(), model.getShare_imageUrl(), model.getShare_url(), mActivity, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                });
    }

    /**
     * 保存图片到相册
     *
     * @param url 图片地址
     */
    @JavascriptInterface
    public void savePhotoToLocal(String url) {
        //文件路径
        String filePath = Environment.getExternalStorageDirectory() + File.separator +
                Environment.DIRECTORY_DCIM + File.separator + "Camera" +
                File.separator;
        // Despite its name, dir is the target file. It is named by the current millisecond time,
        // so saves in different milliseconds never collide.
        final File dir = new File(filePath, System.currentTimeMillis() + ".png");

        // The image URL is used as the request's base URL, and FileRequestCallback writes the
        // response into dir.
        GetRequest getRequest = new GetRequest().setBaseUrl(url);
        getRequest.execute(new FileRequestCallback(dir) {
            @Override
            public void onSuccess() {
                // 其次把文件插入到系统图库
                //notify system the file is changed so we have it. and we can read it from MediaStore.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The scan broadcast lets the system gallery index the new file.
                Uri uri = Uri.fromFile(dir);
                intent.setData(uri);
                getBaseActivity().sendBroadcast(intent);

                FToast.show(getBaseActivity().getString(R.string.view_my_text_24));
            }

            @Override
            public void onError(Exception e) {
                // The superclass handling runs before the failure toast.
                super.onError(e);

                FToast.show(getBaseActivity().getString(R.string.view_my_text_23));
            }

            // Download progress is not shown beyond the progress dialog.
            @Override
            protected void onProgressDownload(TransmitParam param) {

            }

            @Override
            public void onStart() {
                super.onStart();

                // The dialog opens when the request starts, and onFinish closes it after either
                // success or error.
                getBaseActivity().showProgressDialog("");
            }

            @Override
            public void onFinish() {
                super.onFinish();

                getBaseActivity().dismissProgressDialog();
            }
        });
    }

    private long lastClickTime = 0;
    /**
     * Delay in milliseconds that must pass after lastClickTime before a copy is accepted.
     */
    public static final int MIN_CLICK_DELAY_TIME = 2000;

    /**
     * 复制内容到粘贴板
     *
     * @param clipboardText
     */
    @JavascriptInterface
    public void setTextToClipBoard(String clipboardText) {
        //防止粘贴板粘贴失败
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // A copy runs only when more than 2000 ms separate now from lastClickTime.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            // The clipboard service is taken from the top activity on FActivityStack, not from
            // mActivity.
            android.content.ClipboardManager c = (android.content.ClipboardManager) FActivityStack.getInstance().getLastActivity().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            // Null or empty text copies nothing and posts no event.
            if (!TextUtils.isEmpty(clipboardText)) {
                c.setText(clipboardText);
                // Subscribers are told a copy happened through the EVENT_CLIPBOARDTEXT_COPY tag
                // (29).
                FEventBus.getDefault().post(new SDBaseEvent(android.R.attr.text, EventTag.EVENT_CLIPBOARDTEXT_COPY));
            }
        }
    }

    /**
     * 获取当前Activity
     *
     * @return
     */
    private FActivity getBaseActivity() {
        // Throws ClassCastException if the host activity is not an FActivity.
        return ((FActivity) mActivity);
    }

}
