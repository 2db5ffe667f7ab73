/*
 * Uploads a local file through CommonInterface.requestUpload under the "social" category and
 * reports the result through the base uploader's notify methods. A response that is ok and carries
 * data reports the returned file URL; any other response, or a request error, reports the
 * localized upload-failure text.
 */
package com.raltedex.im.moments.uploader;

import android.content.Context;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.UpLoadModel;

import java.io.File;

public class NormalUploader extends BaseFileUploader
{
    public NormalUploader(Context context)
    {
        super(context);
    }

    @Override
    protected void onUploadImplemention(String file)
    {
        CommonInterface.requestUpload("social", new File(file), new AppRequestCallback<UpLoadModel>()
        {
            @Override
            public void onSuccess()
            {
                // Both checks must pass, so a response that arrives but is not ok, or has no data,
                // still ends as an error rather than a success with a null URL.
                if (getActModel().isOk() && getActModel().getData() != null)
                {
                    notifyUploadSuccess(getActModel().getData().getFile_url());
                } else
                {
                    notifyUploadError(getContext().getString(R.string.lo_str_upload_failure));
                }
            }

            @Override
            public void onError(Exception e)
            {
                // The callback's own error handling runs first, before the uploader is told of the
                // failure.
                super.onError(e);
                // The exception's string form is appended to the failure text, so the message
                // carries the cause.
                notifyUploadError(getContext().getString(R.string.lo_str_upload_failure) + e);
            }
        });
    }
}
