/* Replacement of the com.sd.lib pulltorefresh library (not served by any registry), written from the app's calls. */
package com.sd.lib.pulltorefresh;

/**
 * A view whose content can be pulled down (refresh from the header) or up (load from the footer).
 */
public interface PullToRefreshView
{
    void setMode(Mode mode);

    void setOnRefreshCallback(OnRefreshCallback callback);

    /**
     * Ends a refresh from either end and puts the content back.
     */
    void stopRefreshing();

    enum Mode
    {
        /**
         * Both ends (the default).
         */
        PULL_BOTH,
        PULL_FROM_HEADER,
        PULL_FROM_FOOTER,
        PULL_DISABLE
    }

    interface OnRefreshCallback
    {
        void onRefreshingFromHeader(PullToRefreshView view);

        void onRefreshingFromFooter(PullToRefreshView view);
    }
}
