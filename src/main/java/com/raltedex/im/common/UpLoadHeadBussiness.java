/*
 * Lets the user pick an avatar from the camera, after a CAMERA permission check, or from the
 * album, compresses it and uploads it under the name "avatar". Progress reaches CallBack as
 * onStart before compression, then onUpLoadSuccess with the returned file URL or onDismissDialog
 * on failure. The host activity must forward onActivityResult here, because the image getter only
 * receives the picked file that way. requestUserEdit separately sends a URL to the edit endpoint
 * and dismisses through CallBackUserEdit on success or error.
 */
package com.raltedex.im.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raltedex.im.R;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.UpLoadDataModel;
import com.raltedex.im.model.UpLoadModel;
import com.raltedex.im.permission.PermissionChecker;
import com.raltedex.im.utils.FImageGetter;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.extend.FImageCompressor;

import java.io.File;
import java.util.List;

public class UpLoadHeadBussiness
{
    private Activity mActivity;
    private FImageGetter mImageGetter;
    private FImageCompressor mImageCompressor;
    private CallBack mCallBack;

    public Activity getActivity()
    {
        return mActivity;
    }

    public UpLoadHeadBussiness(Activity activity, CallBack callBack)
    {
        this.mActivity = activity;
        this.mCallBack = callBack;
    }


    /**
     * Built on the first load call and reused afterwards, so items and callback are set up once.
     */
    private FDialogMenuView dialog;


    public void load()
    {
        if (dialog == null)
        {
            dialog = new FDialogMenuView(getActivity());
            dialog.setItems(getActivity().getString(R.string.text_take_photo), getActivity().getString(R.string.text_album_photo));
            dialog.setCallback(new DialogMenuView.Callback()
            {
                @Override
                public void onClickItem(View view, int index, DialogMenuView menuView)
                {
                    super.onClickItem(view, index, menuView);
                    // Indices follow the setItems order: 0 is camera, 1 is album.
                    if (index == 0)
                    {
                        takePhoto();
                    } else if (index == 1)
                    {
                        getImageGetter().getImageFromAlbum();
                    }
                }
            });
        }
        dialog.getDialoger().show();
    }

    private void takePhoto()
    {
        // On denial nothing happens and no CallBack method is called, so the caller's progress
        // state never starts.
        new PermissionChecker(getActivity())
        {
            @Override
            protected String[] getPermissions()
            {
                return new String[]{Manifest.permission.CAMERA};
            }

            @Override
            protected void onGranted(List<String> permissions)
            {
                getImageGetter().getImageFromCamera();
            }

            @Override
            protected void onDenied(List<String> permissions, boolean doNotAskAgain)
            {

            }
        }.check();
    }

    private FImageCompressor getImageCompressor()
    {
        if (mImageCompressor == null)
        {
            mImageCompressor = new FImageCompressor(getActivity());
        }
        return mImageCompressor;
    }

    private FImageGetter getImageGetter()
    {
        if (mImageGetter == null)
        {
            mImageGetter = new FImageGetter(getActivity());
            // Both sources feed sendImageFile; getter errors only toast and skip CallBack, since
            // onStart has not fired yet.
            mImageGetter.setCallback(new FImageGetter.Callback()
            {
                @Override
                public void onResultFromAlbum(File file)
                {
                    sendImageFile(file);
                }

                @Override
                public void onResultFromCamera(File file)
                {
                    sendImageFile(file);
                }

                @Override
                public void onError(String msg)
                {
                    FToast.show(msg);
                }
            });
        }
        return mImageGetter;
    }

    private void sendImageFile(File file)
    {
        // A null file returns before onStart, so the caller never shows progress for it.
        if (file == null)
        {
            return;
        }
        // onStart fires before compression, which runs synchronously here, so the caller can show
        // progress covering both steps.
        mCallBack.onStart();
        final File imageFile = getImageCompressor().compressFileToFile(file.getAbsolutePath());
        // A null result from the compressor ends with onDismissDialog and no upload request.
        if (imageFile != null)
        {
            requestUpload(imageFile);
        } else
        {
            mCallBack.onDismissDialog();
        }
    }

    private void requestUpload(File imageFile)
    {
        CommonInterface.requestUpload("avatar", imageFile, new AppRequestCallback<UpLoadModel>()
        {
            @Override
            public void onSuccess()
            {
                // If the response is not ok, the caller's dialog is dismissed and an error is shown.
                if (getActModel().isOk())
                {
                    UpLoadDataModel dataModel = getActModel().getData();
                    // A successful response without data dismisses without a toast.
                    if (dataModel == null)
                    {
                        mCallBack.onDismissDialog();
                        return;
                    }
                    // Success passes only the URL; onDismissDialog is not called, so the caller
                    // closes its own progress on this path.
                    mCallBack.onUpLoadSuccess(dataModel.getFile_url());
                } else
                {
                    mCallBack.onDismissDialog();
                    FToast.show(getActivity().getString(R.string.edit_text_3));
                }
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                mCallBack.onDismissDialog();
                FToast.show(getActivity().getString(R.string.edit_text_3));
            }
        });
    }

    public void requestUserEdit(String fileUrl, final CallBackUserEdit callBackUserEdit)
    {
        // A null callback skips the request entirely.
        if (callBackUserEdit == null)
        {
            return;
        }
        CommonInterface.requestUserEdit(fileUrl, new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
                // Dismisses whenever the request completes, without checking the response's isOk.
                callBackUserEdit.onDismissDialog();
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                callBackUserEdit.onDismissDialog();
            }
        });
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Creates the image getter if needed so a result arriving after activity recreation still
        // reaches it.
        getImageGetter().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Calls come in order onStart, then exactly one of onUpLoadSuccess or onDismissDialog, except
     * when the file is null or the getter fails.
     */
    public interface CallBack
    {

        void onUpLoadSuccess(String url);

        void onDismissDialog();

        void onStart();
    }

    public interface CallBackUserEdit
    {
        void onDismissDialog();
    }
}
