/*
 * A confirmation dialog for deleting one comment, with a custom layout whose title comes from a
 * formatted string resource. It is not cancelable, so its two buttons close it. setData must
 * supply the comment id before confirm. Confirm sends the delete request and closes only when the
 * response is ok, then notifies the DeleteCallback; otherwise it shows the error and stays open.
 */
package com.raltedex.im.moments.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.utils.context.FToast;

/**
 * 删除评论提示框
 */
@SuppressLint("ViewConstructor")
public class LiveO2ODeleteCommentDialog extends FDialogConfirmView implements View.OnClickListener
{

    /**
     * Null until setData is called, and read when confirm is clicked, not when the dialog is
     * built.
     */
    private String mCommentId;

    public LiveO2ODeleteCommentDialog(Activity activity)
    {
        super(activity);
        setTextTitle(null);
        setTextContent(null);
        setTextConfirm(getContext().getString(R.string.lib_dialogview_view_confirm_text_confirm));
        setTextCancel(getContext().getString(R.string.lib_dialogview_view_confirm_text_cancel));
        // With cancelable off, the cancel and confirm buttons are the intended ways to close it.
        getDialoger().setCancelable(false);
        init();
    }

    public void init()
    {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_live_o2o_delete_comment, null);
        TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.lo_str_confirm_delete_content, getResources().getString(R.string.lo_str_comment)));
        setCustomView(inflate);
        // mCallback is already set here, because field initializers run before the constructor
        // body that calls init.
        setCallback(mCallback);
    }


    private DialogConfirmView.Callback mCallback = new DialogConfirmView.Callback()
    {
        @Override
        public void onClickCancel(View v, DialogConfirmView dialog)
        {
            dismiss();
        }

        @Override
        public void onClickConfirm(View v, DialogConfirmView dialog)
        {
            CommonInterface.requestXYCircleDeleteComment(mCommentId, new AppRequestCallback<BaseResponse>()
            {
                @Override
                public void onSuccess()
                {
                    if (getActModel().isOk())
                    {
                        // The dialog closes before the listener runs, and only on an ok response;
                        // a failure leaves it open so confirm can be retried.
                        dismiss();
                        if(mDeleteCallback != null)
                            mDeleteCallback.onDeleted();
                    } else
                    {
                        FToast.show(getActModel().getErrmsg());
                    }
                }
            });
        }
    };

    public void setDeleteCallback(DeleteCallback deleteCallback)
    {
        mDeleteCallback = deleteCallback;
    }

    /**
     * Optional, and checked for null before use.
     */
    private DeleteCallback mDeleteCallback;

    public interface DeleteCallback
    {
        void onDeleted();
    }

    public void setData(String commentId)
    {
        mCommentId = commentId;
    }
}
