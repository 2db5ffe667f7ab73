/*
 * An overlay comment box that starts hidden and opens with show for a post id and a comment id. It
 * closes on a click on fl_empty or after a send. Typed input is cut to MAX_LENGTH characters. A
 * send takes the text and the stored ids, hides the box, posts the comment and clears the field.
 * On a successful response with data, the created comment goes to the registered Callback.
 */
package com.raltedex.im.moments.appview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.BaseAppView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.moments.model.LiveO2OXYCirclePublishTypeModel;
import com.sd.lib.utils.FKeyboardUtil;
import com.sd.lib.utils.context.FToast;

/**
 * 评论输入控件
 *
 */
public class LiveO2OXYCircleWriteCommentView extends BaseAppView
{


    /**
     * The same limit is used both to trim the input and as the number shown in the over-length
     * toast.
     */
    private final int MAX_LENGTH = 255;
    public interface Callback
    {
        /**
         * 点击发送按钮
         */
        void onClickSent(LiveO2OXYCirclePublishTypeModel.Comment data);
    }

    FrameLayout fl_empty;

    EditText et_content;

    TextView tv_send;

    /**
     * May stay null; requestComment checks it before passing on the created comment.
     */
    Callback callback;
    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    public LiveO2OXYCircleWriteCommentView(Context context)
    {
        super(context);
        init();
    }

    public LiveO2OXYCircleWriteCommentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * Tracks visibility, so show and hide only change visibility and the keyboard when the state
     * actually flips.
     */
    boolean isShow;
    public void init()
    {
        setVisibility(GONE);
        setContentView(R.layout.view_live_o2o_xycircle_write_comment);
        fl_empty = (FrameLayout) findViewById(R.id.fl_empty);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_send = (TextView) findViewById(R.id.tv_send);
        // Both clicks go to onClick below, which acts on them by view id.
        fl_empty.setOnClickListener(LiveO2OXYCircleWriteCommentView.this);
        tv_send.setOnClickListener(LiveO2OXYCircleWriteCommentView.this);
        et_content.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // For example, pasting 300 characters keeps the first 255 and shows the toast. The
                // delete fires this watcher again, but the length is then 255, so it does not
                // loop.
                if (s.length() > MAX_LENGTH)
                {
                    s.delete(MAX_LENGTH, s.length());
                    FToast.show(getResources().getString(R.string.lo_str_max_input_char, MAX_LENGTH));
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true consumes every touch that reaches this view.
        return true;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.fl_empty:
                hide();
                break;
            case R.id.tv_send:
                // TextUtils.isEmpty only checks length, so whitespace-only text is sent, while
                // empty text shows a hint and leaves the box open.
                if (!TextUtils.isEmpty(et_content.getText().toString()))
                {
                    hide();
                    requestComment(weibo_id, to_comment_id, et_content.getText().toString());
                    // The text was already passed to requestComment, so clearing here only makes
                    // the next opening start empty.
                    et_content.setText("");
                } else
                {
                    FToast.show(getResources().getString(R.string.lo_str_comment_content_hint));
                }
                break;
        }
    }

    String weibo_id;
    String to_comment_id;
    public void show(String weibo_id, String to_comment_id)
    {
        // The ids are replaced on every call, even when the box is already open, so a send always
        // targets the latest show call.
        this.weibo_id = weibo_id;
        this.to_comment_id = to_comment_id;
        if (!isShow)
        {
            isShow = true;
            setVisibility(VISIBLE);
            FKeyboardUtil.showKeyboard(et_content);
        }
    }

    public void hide()
    {
        if (isShow)
        {
            isShow = false;
            setVisibility(GONE);
            FKeyboardUtil.hideKeyboard(et_content);
        }
    }

    /**
     * 回复
     */
    private void requestComment(final String weibo_id, final String to_comment_id, final String comment)
    {
        CommonInterface.requestXYCirclePublishType(1, weibo_id, to_comment_id, comment, new AppRequestCallback<LiveO2OXYCirclePublishTypeModel>()
        {
            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                // A failed request shows the exception text; the typed comment has already been
                // cleared.
                FToast.show(e.toString());
            }

            @Override
            public void onSuccess()
            {
                // The callback receives a comment only when the response is ok and carries data;
                // otherwise the server message is shown.
                if (getActModel().isOk() && getActModel().getData() != null)
                {
                    if(callback != null)
                    {
                        callback.onClickSent(getActModel().getData().getComment());
                    }
                } else
                {
                    FToast.show(getActModel().getErrmsg());
                }
            }
        });
    }

}
