/*
 * Drives GIF suggestions for the RongExtension input. It shows trending GIFs when the panel is
 * opened, searches as the user types, pages in more results on scroll and hands a tapped GIF to a
 * GifSelectListener. It is a lazily created singleton that owns one GifPopupWindow. bindExtension
 * has to come before attachListeners, showTrending or startSearch, because all three read
 * extensionRef. A request is made only while textEnabled and panelEnabled are both on, and turning
 * either off dismisses the panel. Results are posted to a main-looper Handler, which drops pages
 * from superseded requests and then shows or appends the rest.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.BQMMGif;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.GifPanelToggle;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.ResultCallback;

import io.rong.imkit.RongExtension;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

public class GifSearchController implements GifPanelToggle {
    private static GifSearchController instance;

    private WeakReference<RongExtension> extensionRef;
    private GifSelectListener listener;
    private GifPopupWindow panel;

    /**
     * Both flags start false, so no request is made until showTrending turns them on.
     */
    private boolean textEnabled = false;
    private boolean panelEnabled = false;
    private boolean trending = true;
    private String searchKey = null;

    /**
     * Incremented by each new trending or search start; results tagged with an older value are
     * discarded by the handler.
     */
    private int requestId = 0;
    /**
     * Number of pages already applied; 0 means the next result replaces the panel contents rather
     * than appending to them.
     */
    private int pageIndex = 0;
    private boolean hasMore = true;
    private boolean loading = false;

    private GifSearchController(Context context) {
        panel = new GifPopupWindow(context,
                DensityUtils.dip2px(95));
        panel.setOnLoadMoreListener(new GifPopupWindow.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // loading blocks overlapping requests, which matters because the popup calls this
                // on every scroll event near the end. pageIndex <= 5 allows pages up to 6, so at
                // most 120 GIFs load per query at 20 per page.
                if (!loading && hasMore && pageIndex <= 5) {
                    if (trending) {
                        loadTrending();
                    } else {
                        loadSearch();
                    }
                }
            }
        });
        panel.getAdapter().setOnGifClickListener(new GifListAdapter.OnGifClickListener() {
            @Override
            public void onGifClick(BQMMGif gif) {
                RongExtension extension = extensionRef.get();
                if (extension != null) {
                    // The report reads the input text before the field is cleared below.
                    BQMM.getInstance()
                            .reportGifSending(extension.getInputEditText().getText(),
                                    gif.getSticker_id());
                    listener.onGifSelected(gif);
                    EditText editText = extension.getInputEditText();
                    if (editText != null) {
                        editText.setText("");
                    }
                }
                // After a send, both flags go off, which dismisses the panel.
                handleEvent(10004);
            }
        });
    }

    public static GifSearchController getInstance() {
        if (instance == null) {
            // Built with the application context, so the popup's context is not tied to any one
            // activity.
            instance = new GifSearchController(BQMM.getInstance().getApplicationContext());
        }
        return instance;
    }

    public void bindExtension(RongExtension extension) {
        this.extensionRef = new WeakReference<>(extension);
    }

    /*监听输入框文字的变化 当为空时关闭show trending
      非空时才开始search 并将结果传递给panel
      */
    @SuppressLint("ObsoleteSdkInt")
    public void attachListeners() {
        RongExtension extension = extensionRef.get();
        if (extension != null) {
            EditText editText = extension.getInputEditText();
            if (editText != null) {
                /*
                 *监听输入内容变化，触发搜索，掉close时隐藏出面
                 * */
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        handleEvent(10002);
                        // Non-empty text starts a new search, which supersedes any pending
                        // results. Empty text turns both flags off. startSearch makes a request
                        // only while both flags are on, so typing alone never opens the panel
                        // before showTrending has run.
                        if (s.length() != 0) {
                            startSearch(s.toString());
                        } else {
                            handleEvent(10003);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };

                editText.addTextChangedListener(watcher);
                /*
                * 监听软键盘高度变化，遮挡表情面板时关闭表情面板
                * */
                if (Build.VERSION.SDK_INT >= 11) {
                    // Registered on the root view, so it fires on any layout pass of the window,
                    // such as when the soft keyboard resizes it.
                    View view = editText.getRootView();
                    class EditLayoutChangeListener
                            implements View.OnLayoutChangeListener {

                        @Override
                        public void onLayoutChange(View v, int left,
                                                   int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            View edit = BQMM.getInstance().getEditView();
                            if (edit != null) {
                                int[] location = new int[2];
                                BQMM.getInstance().getEditView().getLocationOnScreen(location);
                                int editBottom = location[1];
                                // Pixels left below the edit view: screen height minus its top on
                                // screen minus its measured height. For example, 1920 − 1800 − 100
                                // = 20, which is under 40, so the panel is turned off.
                                int remaining =
                                        DensityUtils.getScreenH() - editBottom - BQMM.getInstance().getEditView().getMeasuredHeight();
                                if (remaining < 40) {
                                    // Only panelEnabled is turned off here; textEnabled is kept as
                                    // it is.
                                    handleEvent(10001);
                                }
                            }
                        }
                    }
                    view.addOnLayoutChangeListener(new EditLayoutChangeListener());
                }
            }
        }
    }

    /**
     * Maps event codes to flag changes; codes without a case, such as 10002, change nothing.
     */
    private void handleEvent(int eventType) {
        switch (eventType) {
            case 10003: // input cleared
                this.setPanelEnabled(false);
                this.setTextEnabled(false);
                break;
            case 10005: // panel opened
                this.setPanelEnabled(true);
                this.setTextEnabled(true);
                break;
            case 10001: // keyboard covers the input
                this.setPanelEnabled(false);
                break;
            case 10004: // gif sent
                this.setPanelEnabled(false);
                this.setTextEnabled(false);
            default:
                break;
        }
    }

    @Override
    public GifPanelToggle setTextEnabled(boolean enable) {
        this.textEnabled = enable;
        if (!enable && this.panel.isShowing()) {
            // The dismissal is queued on the main-looper handler, so it runs on the UI thread
            // after the current work rather than immediately.
            handler.sendEmptyMessage(102);
        }
        return this;
    }

    @Override
    public GifPanelToggle setPanelEnabled(boolean enable) {
        this.panelEnabled = enable;
        if (!enable && this.panel.isShowing()) {
            handler.sendEmptyMessage(102);
        }
        return this;
    }

    @Override
    public void showTrending() {
        // showTrending turns both flags on first, so the check below fails only when the extension
        // or its edit text is gone.
        handleEvent(10005);
        RongExtension extension = extensionRef.get();
        if (!textEnabled || !panelEnabled || extension == null) {
            return;
        }
        EditText editText = extension.getInputEditText();
        if (editText == null) {
            return;
        }
        // A new id together with page 0 makes the first result replace the panel contents and
        // invalidates results still in flight.
        requestId++;
        pageIndex = 0;
        panel.setAnchor(editText);
        this.trending = true;
        loadTrending();
    }

    public void startSearch(String key) {
        RongExtension extension = extensionRef.get();
        if (!textEnabled || !panelEnabled || extension == null) {
            return;
        }
        EditText editText = extension.getInputEditText();
        if (editText == null) {
            return;
        }
        requestId++;
        pageIndex = 0;
        panel.setAnchor(editText);
        this.trending = false;
        searchKey = key;
        // An empty key still bumps requestId and resets paging, which drops older in-flight
        // results without starting a new request.
        if (!TextUtils.isEmpty(key)) {
            loadSearch();
        }
    }

    private void loadTrending() {
        loading = true;
        // id and next are captured now. The handler later compares id with the current requestId,
        // and pageIndex advances only when the page is accepted.
        final int id = requestId;
        final int next = pageIndex + 1;
        BQMM.trendingGifsAt(next, 20, new ResultCallback<BQMMGif>() {
            @Override
            public void onSuccess(List<BQMMGif> list) {
                Message msg = Message.obtain();
                msg.what = 101;
                msg.arg1 = next;
                msg.obj = list;
                msg.arg2 = id;
                handler.sendMessage(msg);
                // A full page of 20 keeps paging open, and anything shorter stops it. The field is
                // written on the callback's thread after the message is posted.
                hasMore = list.size() >= 20;
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void loadSearch() {
        loading = true;
        final int id = requestId;
        final int next = pageIndex + 1;
        BQMM.searchGifsWithKey(searchKey, next, 20, new ResultCallback<BQMMGif>() {
            @Override
            public void onSuccess(List<BQMMGif> list) {
                Message msg = Message.obtain();
                msg.what = 101;
                msg.arg1 = next;
                msg.obj = list;
                msg.arg2 = id;
                handler.sendMessage(msg);
                hasMore = list.size() >= 20;
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // Pages from a superseded trending or search request are dropped here.
                    if (msg.arg2 != requestId) {
                        break;
                    }
                    // The first page goes through showGifs, which also positions and shows the
                    // popup; later pages are appended.
                    if (pageIndex == 0) {
                        panel.showGifs((Collection) msg.obj);
                    } else {
                        panel.appendGifs((Collection) msg.obj);
                    }
                    ++pageIndex;
                    // loading is cleared only after a current page is applied, which lets the next
                    // load-more request go ahead.
                    loading = false;
                    break;
                case 102:
                    panel.dismiss();
                    break;
            }
        }
    };

    /**
     * The listener is called for each tapped GIF while the bound extension is still alive.
     */
    public void setListener(GifSelectListener listener) {
        this.listener = listener;
    }
}
