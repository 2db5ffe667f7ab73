/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http.callback;

import android.os.Handler;
import android.os.Looper;

import com.sd.lib.http.IResponse;
import com.sd.lib.http.utils.TransmitParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the response body into a file, reporting the download progress on the main thread each
 * time the percentage changes.
 */
public abstract class FileRequestCallback extends RequestCallback
{
    private final File mFile;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public FileRequestCallback(File file)
    {
        mFile = file;
    }

    @Override
    public void onSuccessBackground(IResponse response) throws Exception
    {
        super.onSuccessBackground(response);

        final File dir = mFile.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs())
        {
            throw new IOException("Can not create directory " + dir);
        }

        final long total = response.getContentLength();
        final InputStream in = response.getInputStream();
        final OutputStream out = new FileOutputStream(mFile);
        try
        {
            final byte[] buffer = new byte[8192];
            long current = 0;
            int lastProgress = -1;
            int len;
            while ((len = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
                current += len;
                final TransmitParam param = new TransmitParam(current, total);
                if (param.getProgress() != lastProgress)
                {
                    lastProgress = param.getProgress();
                    notifyProgress(param);
                }
            }
        } catch (IOException e)
        {
            mFile.delete();
            throw e;
        } finally
        {
            out.close();
            in.close();
        }
    }

    private void notifyProgress(final TransmitParam param)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onProgressDownload(param);
            }
        });
    }

    protected abstract void onProgressDownload(TransmitParam param);
}
