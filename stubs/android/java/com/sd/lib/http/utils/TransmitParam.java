/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http.utils;

/**
 * Progress of a transfer: bytes done, total bytes (-1 when unknown) and the percentage.
 */
public class TransmitParam
{
    private final long mCurrent;
    private final long mTotal;

    public TransmitParam(long current, long total)
    {
        mCurrent = current;
        mTotal = total;
    }

    public long getCurrent()
    {
        return mCurrent;
    }

    public long getTotal()
    {
        return mTotal;
    }

    /**
     * 0 to 100; 0 while the total is unknown.
     */
    public int getProgress()
    {
        if (mTotal <= 0)
        {
            return 0;
        }
        return (int) Math.min(100, mCurrent * 100 / mTotal);
    }
}
