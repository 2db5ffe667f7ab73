/*
 * Base callback for HTTP requests that logs each raw response and parses it as JSON into the model
 * class. When the model is a BaseResponse, it shows errmsg as a toast under the two flags and logs
 * the user out on error code 10006. Failures are only logged with a localized prefix, not shown to
 * the user. A subclass that wants to silence the toasts must clear the flags before
 * onSuccessBefore runs.
 */
package com.raltedex.im.http;

import com.raltedex.im.App;
import com.raltedex.im.R;
import com.raltedex.im.model.BaseResponse;
import com.sd.lib.http.callback.ModelRequestCallback;
import com.sd.lib.utils.context.FContext;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.json.FJson;
import com.sd.libcore.utils.LogUtil;

import java.net.SocketTimeoutException;

/**
 * 自定义请求回调
 */
public abstract class AppRequestCallback<T> extends ModelRequestCallback<T>
{
    /**
     * 是否显示异常信息,默认显示
     */
    protected boolean mShowException = true;
    /**
     * 请求成功时是否显示错误消息
     */
    protected boolean mShowErrorMessageWhenOk = true;
    /**
     * 请求没成功时是否显示错误消息
     */
    protected boolean mShowErrorMessageWhenNotOk = true;

    @Override
    protected T parseToModel(String response, Class<T> cls)
    {
        // Logs the raw body before parsing, so it appears in the log even if FJson cannot map it
        // to cls.
        LogUtil.i(response);
        return FJson.jsonToObject(response, cls);
    }

    @Override
    public void onSuccessBefore()
    {
        super.onSuccessBefore();

        final T model = getActModel();
        if (model instanceof BaseResponse)
        {
            final BaseResponse response = (BaseResponse) model;
            // Toasts errmsg even on success while mShowErrorMessageWhenOk keeps its default of
            // true, so a subclass that wants a silent success must clear it.
            if (response.isOk())
            {
                if (mShowErrorMessageWhenOk)
                {
                    FToast.show(response.getErrmsg());
                }
            } else
            {
                if (mShowErrorMessageWhenNotOk)
                {
                    FToast.show(response.getErrmsg());
                }

                // The logout on code 10006 runs whatever mShowErrorMessageWhenNotOk holds; that
                // flag only governs the toast.
                if (response.getErrcode() == 10006)
                {
                    App.getInstance().logout(true);
                }
            }
        }
    }

    @Override
    public void onError(Exception e)
    {
        super.onError(e);
        // Builds the text request-failed plus a colon plus a detail: a SocketTimeoutException gets
        // the localized timeout text, anything else its toString, and the result only goes to the
        // log.
        StringBuilder sb = new StringBuilder();
        sb.append(FContext.get().getString(R.string.lib_language_request_interface_failed));
        sb.append(":");
        if (e instanceof SocketTimeoutException)
        {
            sb.append(FContext.get().getString(R.string.lib_language_timeout));
        } else
        {
            sb.append(e.toString());
        }

        LogUtil.i(sb.toString());
    }

}
