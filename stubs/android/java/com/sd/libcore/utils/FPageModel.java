/* Replacement of the com.sd.libcore library (not served by any registry), written from the app's calls. */
package com.sd.libcore.utils;

import java.util.List;

/**
 * Paging state of a list: the page last loaded, the items loaded so far and the total the server
 * reports. Page numbers start at 1; the current page is 0 before the first load.
 */
public class FPageModel
{
    private int mCurrentPage;
    private int mLoadedCount;
    private int mTotal;

    public int getCurrentPage()
    {
        return mCurrentPage;
    }

    /**
     * The next page when loading more, otherwise the first page.
     */
    public int getPageForRequest(boolean isLoadMore)
    {
        return isLoadMore ? mCurrentPage + 1 : 1;
    }

    /**
     * Takes in a loaded page: a refresh starts over at page 1, a load-more with items advances one
     * page. The total is the number of items on the server and must not be negative.
     */
    public void updatePageOnSuccess(boolean isLoadMore, List<?> list, int total)
    {
        if (total < 0)
        {
            throw new IllegalArgumentException("total must not be negative: " + total);
        }
        final int size = list == null ? 0 : list.size();
        if (isLoadMore)
        {
            if (size > 0)
            {
                mCurrentPage++;
                mLoadedCount += size;
            }
        } else
        {
            mCurrentPage = 1;
            mLoadedCount = size;
        }
        mTotal = total;
    }

    /**
     * True while fewer items are loaded than the total.
     */
    public boolean hasNextPage()
    {
        return mLoadedCount < mTotal;
    }
}
