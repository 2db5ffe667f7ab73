/*
 * Template for uploaders. upload rejects an empty path, then onUploadImplemention does the work
 * and must end with exactly one notify call. With no callback set, every outcome is dropped
 * silently.
 */
package com.raltedex.im.moments.uploader;

import android.content.Context;

/**
 * Base of the file uploaders: upload(file) hands the file to the subclass, which reports the
 * outcome with notifyUploadSuccess or notifyUploadError; the outcome goes to the callback.
 */
public abstract class BaseFileUploader
{
    private final Context mContext;
    /**
     * Not final: it can be set after construction or replaced, and a notify call after
     * setCallback(null) reaches nobody.
     */
    private Callback mCallback;

    public BaseFileUploader(Context context)
    {
        mContext = context;
    }

    public Context getContext()
    {
        return mContext;
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    /**
     * Starts the upload of a local file; an empty path is reported as an error at once.
     */
    public void upload(String file)
    {
        // Only null and "" are caught here; a path of blanks or a file that does not exist goes on
        // to the subclass, which must report it.
        if (file == null || file.isEmpty())
        {
            notifyUploadError("empty file path");
            return;
        }
        onUploadImplemention(file);
    }

    /**
     * Does the upload of the file and calls one of the notify methods when it is done.
     */
    protected abstract void onUploadImplemention(String file);

    /**
     * Runs the callback on whatever thread the subclass calls from, so a subclass that finishes on
     * a worker thread delivers the result there.
     */
    protected void notifyUploadSuccess(String fileUrl)
    {
        if (mCallback != null)
        {
            mCallback.onUploadSuccess(fileUrl);
        }
    }

    protected void notifyUploadError(String message)
    {
        if (mCallback != null)
        {
            mCallback.onUploadError(message);
        }
    }

    public interface Callback
    {
        void onUploadSuccess(String fileUrl);

        void onUploadError(String message);
    }
}
