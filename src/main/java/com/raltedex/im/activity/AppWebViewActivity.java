package com.raltedex.im.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.raltedex.im.jshandle.AppJsHandler;

/**
 * Web page screen: loads extra_url in a WebView whose pages reach the app through the JS bridge
 * (AppJsHandler, under the name "App"). The title bar shows extra_title, or the page's own title
 * when none is given, and is left out when extra_boolean_hide_nav_bar is true. Also opens the
 * links of text messages (extra "url" of the IM kit's web view action).
 */
public class AppWebViewActivity extends BaseActivity
{
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_BOOLEAN_HIDE_NAV_BAR = "extra_boolean_hide_nav_bar";
    /**
     * Key of the link in the IM kit's web view action.
     */
    private static final String EXTRA_IM_URL = "url";

    private static final String JS_NAME = "App";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mTitle;
    private boolean mHideNavBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url))
        {
            url = intent.getStringExtra(EXTRA_IM_URL);
        }
        mTitle = intent.getStringExtra(EXTRA_TITLE);
        mHideNavBar = intent.getBooleanExtra(EXTRA_BOOLEAN_HIDE_NAV_BAR, false);

        initView();
        if (!mHideNavBar)
        {
            getTitleView().getItemMiddle().textTop().setText(mTitle == null ? "" : mTitle);
        }

        if (TextUtils.isEmpty(url))
        {
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    private void initView()
    {
        final FrameLayout layout = new FrameLayout(this);

        mWebView = new WebView(this);
        layout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        final int height = (int) (2 * getResources().getDisplayMetrics().density);
        layout.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(height, 1)));

        setContentView(layout);

        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        mWebView.addJavascriptInterface(new AppJsHandler(this), JS_NAME);
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return overrideUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                // A given title wins over the page's own.
                if (!mHideNavBar && TextUtils.isEmpty(mTitle) && title != null)
                {
                    getTitleView().getItemMiddle().textTop().setText(title);
                }
            }
        });
    }

    /**
     * Web links stay in the page; other schemes (tel:, mailto:, app links) go to the app that
     * handles them.
     */
    private boolean overrideUrl(String url)
    {
        if (url == null)
        {
            return false;
        }
        final String lower = url.toLowerCase();
        if (lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("file:")
                || lower.startsWith("about:") || lower.startsWith("javascript:"))
        {
            return false;
        }
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e)
        {
            // Nothing handles this link: it is ignored.
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack())
        {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mWebView != null)
        {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        if (mWebView != null)
        {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        if (mWebView != null)
        {
            mWebView.removeJavascriptInterface(JS_NAME);
            if (mWebView.getParent() instanceof ViewGroup)
            {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
