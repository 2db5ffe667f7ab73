/*
 * Lets the user write a post of at most 255 characters, attach photos shown in a five-column grid,
 * and publish it. Photos picked in the media picker come back through onActivityResult and are
 * appended to the adapter's path list. On publish, empty text is refused. With no photos the post
 * is sent at once with a null picture list; otherwise the local paths are uploaded first, and the
 * returned URLs are wrapped as PublishImageData and passed to requestPublish. One progress dialog
 * stays up across both requests and is dismissed by whichever callback ends the chain.
 */
package com.raltedex.im.moments.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.BaseActivity;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.UpLoadsModel;
import com.raltedex.im.moments.adapter.AddPhotoAdapter;
import com.raltedex.im.moments.model.PublishImageData;
import com.raltedex.im.moments.utils.MediaSelectorUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.sd.lib.utils.FViewBinder;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态
 */
public class LiveO2OPublishImageTextActivity extends BaseActivity
{

    /**
     * Number of columns in the photo grid built in onCreate.
     */
    private static final int SPAN_COUNT = 5;
    /**
     * The same code is given to the adapter as its add request code and matched in
     * onActivityResult, so both uses must keep one value.
     */
    private static final int PHOTO_REQUEST_CODE = 1;
    /**
     * Character cap enforced by the text watcher and shown in the length counter.
     */
    private static final int MAX_LENGTH = 255;

    /**
     * Opens the screen from another activity; no extras are passed.
     */
    public static void start(Activity activity)
    {
        Intent intent = new Intent(activity, LiveO2OPublishImageTextActivity.class);
        activity.startActivity(intent);
    }

    EditText     et_input;
    TextView     tv_content_length;
    Button       btn_publish;
    FRecyclerView rv_content;
    AddPhotoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getTitleView().getItemMiddle().setTextTop(getResources().getString(R.string.lo_str_publish));
        et_input = (EditText) findViewById(R.id.et_input);
        tv_content_length = (TextView) findViewById(R.id.tv_content_length);
        btn_publish = (Button) findViewById(R.id.btn_publish);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);

        et_input.addTextChangedListener(new TextWatcher()
        {

            // Overflow is trimmed rather than blocked. Pasting text that makes 260 characters
            // deletes indexes 255 to 260. Editing the Editable here fires afterTextChanged again,
            // so the nested call sees 255 characters and updates the counter to 255 of 255.
            @Override
            public void afterTextChanged(Editable editable)
            {
                // 设置最大输入字符
                if (editable.length() > MAX_LENGTH)
                {
                    editable.delete(MAX_LENGTH, editable.length());
                    FToast.show(getResources().getString(R.string.lo_str_max_input_char, MAX_LENGTH));
                } else
                {
                    FViewBinder.setTextView(tv_content_length, getResources().getString(R.string.lo_str_limit_text_length, editable.length(), MAX_LENGTH), "");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }
        });

        // The activity handles the click itself, and onClick routes the publish button id to
        // clickPublish.
        btn_publish.setOnClickListener(this);

        mAdapter = new AddPhotoAdapter(getActivity());
        mAdapter.setDefAddRequestCode(PHOTO_REQUEST_CODE);
        // Vertical grid of SPAN_COUNT columns for the selected photo thumbnails.
        rv_content.setGridLayoutManager(LinearLayoutManager.VERTICAL, SPAN_COUNT);
        rv_content.setAdapter(mAdapter);
    }

    @Override
    protected int onCreateContentView()
    {
        return R.layout.live_o2o_act_publish_image_text;
    }

    /**
     * Sends the post with the current text; howToPlay is always empty and isShared is 0 here.
     * picList is null when no photos were attached. On success the screen closes, otherwise the
     * server message is shown. onFinish dismisses the progress dialog opened in clickPublish on
     * either outcome.
     */
    private void requestPublish(List<PublishImageData> picList)
    {
        String content = et_input.getText().toString();
        String howToPlay = "";
        int isShared = 0;
        CommonInterface.requestXYCircleImageTextDoPublish(content, howToPlay, isShared, picList, new AppRequestCallback<BaseResponse>() {
            @Override
            public void onSuccess() {
                if (getActModel().isOk()) {
                    FToast.show(getResources().getString(R.string.lo_str_publish_succeed));
                    finish();
                } else {
                    FToast.show(getActModel().getErrmsg());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed picker result with PHOTO_REQUEST_CODE changes the photo list; cancelled
        // results are ignored.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == PHOTO_REQUEST_CODE)
            {
                final List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                final List<String> oldList = mAdapter.getDataHolder().getData();
                // The paths already held are passed along with the new selection, and the returned
                // list is appended to the adapter.
                final List<String> newList = MediaSelectorUtil.getResultPaths(selectList, oldList, true);
                mAdapter.addAllDataAndNotify(newList);
            }
        }
    }


    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_publish:
                clickPublish();
                break;
        }
    }

    /**
     * Validates the text, then either publishes directly or uploads the photos first. The progress
     * dialog shown here is dismissed by whichever callback ends the chain.
     */
    private void clickPublish()
    {
        // Text is required even when photos are attached.
        if (TextUtils.isEmpty(et_input.getText().toString()))
        {
            FToast.show(getString(R.string.lo_str_please_input_publish_text));
            return;
        }
        List<String> picList = mAdapter.getDataHolder().getData();
        showProgressDialog(getResources().getString(R.string.lo_str_publish_loading));
        if (picList.size() == 0)
        {
            requestPublish(null);
        } else
        {
            // Uploads the local paths under the social category. A successful response with a
            // non-empty file_url list, for example two URLs, becomes two PublishImageData items in
            // the same order, and then the post request is made.
            CommonInterface.requestUploads("social", picList, new AppRequestCallback<UpLoadsModel>()
            {
                @Override
                public void onSuccess()
                {
                    if (getActModel().isOk() && getActModel().getData() != null && getActModel().getData().getFile_url() != null)
                    {
                        List<String> file_urlList = getActModel().getData().getFile_url();
                        if (file_urlList.size() > 0)
                        {
                            List<PublishImageData> list = new ArrayList<>();
                            for (int i = 0; i < file_urlList.size(); i++)
                            {
                                PublishImageData data = new PublishImageData();
                                data.setUrl(file_urlList.get(i));
                                list.add(data);
                            }
                            requestPublish(list);
                        } else
                        {
                            // An empty URL list ends the chain here, so the dialog has to be
                            // closed explicitly.
                            FToast.show("file path is null");
                            dismissProgressDialog();
                        }
                    } else
                    {
                        FToast.show(getActModel().getErrmsg());
                        dismissProgressDialog();
                    }
                }

                @Override
                public void onError(Exception e)
                {
                    super.onError(e);
                    dismissProgressDialog();
                    FToast.show(e.getMessage());
                }
            });
        }
    }
}
