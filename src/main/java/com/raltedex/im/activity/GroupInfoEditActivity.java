/*
 * Lets the user change a group's avatar, name and summary and submit them to the server. The group
 * arrives as a serialized extra that fills the fields. Tapping the head image offers camera or
 * album. The camera path asks for the CAMERA permission first. The picked file is compressed,
 * uploaded and previewed through Glide, and the returned URL is kept in mAvatarUrl. Saving sends
 * the name and summary, adds that URL only if an upload finished, then posts EGroupInfoRefresh and
 * closes once the server reports success. Text watchers enable the finish button only while the
 * name is non-empty and show the summary length against a 50-character cap.
 */
package com.raltedex.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.event.EGroupInfoRefresh;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.GroupEditModel;
import com.raltedex.im.model.GroupModel;
import com.raltedex.im.model.UpLoadDataModel;
import com.raltedex.im.model.UpLoadModel;
import com.raltedex.im.permission.PermissionChecker;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.extend.FImageCompressor;
import com.sd.lib.utils.extend.FImageGetter;

import java.io.File;
import java.util.List;

public class GroupInfoEditActivity extends BaseActivity
{
    /**
     * Intent extra key for the serialized GroupModel; start writes it and getIntentData reads it.
     */
    public static final String EXTRA_INFO_EDIT = "extra_info_edit";
    /**
     * Cap on the summary length. The length filter in onCreate enforces it, and it is the second
     * number in every counter text.
     */
    private static final int SIZE_MAX = 50;
    private AppHeadImageView iv_head;
    private EditText et_name;
    private EditText et_summary;
    private TextView tv_finish;
    private TextView tv_count;
    /**
     * Group being edited. Its id addresses the save request, and its certification type is reused
     * each time the head image is redrawn.
     */
    private GroupModel mData;

    private FImageGetter mImageGetter;
    private FImageCompressor mImageCompressor;

    /**
     * URL from the last successful avatar upload whose preview also loaded. It stays null until
     * then, so a save without a new picture sends no avatar.
     */
    private String mAvatarUrl;

    public static void start(Activity activity, GroupModel data)
    {
        Intent intent = new Intent(activity, GroupInfoEditActivity.class);
        intent.putExtra(EXTRA_INFO_EDIT, data);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_info_edit);
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.group_info_edit)).item();
        iv_head = (AppHeadImageView) findViewById(R.id.iv_head);
        et_name = (EditText) findViewById(R.id.et_name);
        et_summary = (EditText) findViewById(R.id.et_summary);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_count = (TextView) findViewById(R.id.tv_count);

        iv_head.setOnClickListener(this);
        tv_finish.setOnClickListener(this);

        // The name watcher only toggles the finish button. It is attached before getIntentData
        // fills the name, so a preset name already enables the button.
        et_name.addTextChangedListener(inputWatcher);

        // With the length filter the summary cannot go past 50 characters, so the counter tops out
        // at 50 against 50. The counter starts at 0 until the watcher below runs.
        et_summary.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SIZE_MAX)});
        et_summary.addTextChangedListener(inputWatcherSummary);
        tv_count.setText(String.format(getString(R.string.group_name_limit_tips), 0, SIZE_MAX));

        // Must run after both watchers are attached so that filling the fields from the group
        // updates the finish button and the counter.
        getIntentData();
    }

    private void getIntentData()
    {
        mData = (GroupModel) getIntent().getSerializableExtra(EXTRA_INFO_EDIT);
        // Without the extra the screen closes at once, and the return keeps the code below from
        // dereferencing a null mData.
        if (mData == null)
        {
            finish();
            return;
        }

        iv_head.loadGroup(mData.getAvatar(), mData.getCertified_type());
        et_name.setText(mData.getName());
        et_summary.setText(mData.getSummary());
    }


    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == iv_head)
        {
            // Item 0 is the camera and item 1 the album. Either result comes back through
            // onActivityResult to the callback set in getImageGetter.
            FDialogMenuView dialogMenu = new FDialogMenuView(this);
            dialogMenu.setItems(getString(R.string.text_take_photo), getString(R.string.text_album_photo));
            dialogMenu.setCallback(new DialogMenuView.Callback()
            {
                @Override
                public void onClickItem(View view, int position, DialogMenuView dialog)
                {
                    super.onClickItem(view, position, dialog);
                    if (position == 0)
                    {
                        takePhoto();
                    } else if (position == 1)
                    {
                        getImageGetter().getImageFromAlbum();
                    }
                }
            });
            dialogMenu.getDialoger().show();

        } else if (v == tv_finish)
        {
            onClickSave();
        }
    }

    private void onClickSave()
    {
        // Name and summary are always sent, even if unchanged. The avatar is added only when
        // mAvatarUrl holds an uploaded URL.
        final GroupEditModel model = new GroupEditModel();
        model.setName(et_name.getText().toString());
        model.setSummary(et_summary.getText().toString());
        if (!TextUtils.isEmpty(mAvatarUrl))
            model.setAvatar(mAvatarUrl);


        showProgressDialog("");
        // The group id is held as a string and parsed here. A non-numeric id throws
        // NumberFormatException before any request is sent.
        CommonInterface.requestGroupEdit(Integer.parseInt(mData.getId()), model, new AppRequestCallback<BaseResponse>()
        {
            @Override
            public void onSuccess()
            {
                // Only a server "ok" posts the refresh event and closes the screen; otherwise the
                // screen stays open. onFinish dismisses the progress dialog in both cases.
                if (getActModel().isOk())
                {
                    FEventBus.getDefault().post(new EGroupInfoRefresh());
                    finish();
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * The anonymous PermissionChecker supplies the permission list. Once granted, the camera
     * opens. A denial does nothing, so the user stays on the screen.
     */
    private void takePhoto()
    {
        new PermissionChecker(getActivity())
        {
            @Override
            protected String[] getPermissions()
            {
                return new String[]{
                        Manifest.permission.CAMERA,
                };
            }

            @Override
            protected void onGranted(List<String> permissions)
            {
                getImageGetter().getImageFromCamera();
            }

            @Override
            protected void onDenied(List<String> permissions, boolean never)
            {
            }
        }.check();
    }

    /**
     * Created lazily on first compression and then reused for the life of the activity.
     */
    private FImageCompressor getImageCompressor()
    {
        if (mImageCompressor == null)
        {
            mImageCompressor = new FImageCompressor(this);
        }
        return mImageCompressor;
    }

    /**
     * Created once on first use with its callback attached. Album and camera files both go to
     * sendImageFile, and errors are shown as a toast. onActivityResult must reach this same
     * instance for results to arrive.
     */
    private FImageGetter getImageGetter()
    {
        if (mImageGetter == null)
        {
            mImageGetter = new FImageGetter(getActivity());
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
                public void onError(String error)
                {
                    FToast.show(error);
                }
            });
        }
        return mImageGetter;
    }

    /**
     * The progress dialog opens before compression. If compression returns null it is dismissed
     * here, because no request follows. Otherwise the upload callbacks dismiss it.
     */
    private void sendImageFile(File file)
    {
        if (file == null)
            return;

        showProgressDialog("");
        File imageFile = getImageCompressor().compressFileToFile(file.getAbsolutePath());
        if (imageFile != null)
        {
            requestUpload(imageFile);
        } else
        {
            dismissProgressDialog();
        }
    }

    private void requestUpload(File file)
    {
        CommonInterface.requestUpload("avatar", file, new AppRequestCallback<UpLoadModel>()
        {
            @Override
            public void onSuccess()
            {
                UpLoadModel actModel = getActModel();
                if (actModel.isOk())
                {
                    final UpLoadDataModel data = actModel.getData();
                    // A missing data block leaves both the preview and mAvatarUrl unchanged.
                    if (data == null)
                        return;


                    // The preview is loaded from the returned URL, not the local file. mAvatarUrl
                    // is set only when that load succeeds, so after a failed load a save keeps the
                    // old avatar.
                    Glide.with(getActivity()).asDrawable()
                            .load(data.getFile_url())
                            .into(new SimpleTarget<Drawable>()
                            {
                                @Override
                                public void onResourceReady(@NonNull Drawable headPortrait, @Nullable Transition<? super Drawable> transition)
                                {
                                    iv_head.loadGroup(headPortrait, mData.getCertified_type());
                                    mAvatarUrl = data.getFile_url();
                                    dismissProgressDialog();
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable)
                                {
                                    super.onLoadFailed(errorDrawable);
                                    dismissProgressDialog();
                                    FToast.show(getString(R.string.edit_text_3));
                                }
                            });
                }
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                dismissProgressDialog();
                FToast.show(getString(R.string.edit_text_3));
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the image getter so album and camera picks reach its
        // callback.
        getImageGetter().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the counter in step with the summary. For example, typing "hello" shows 5 against 50,
     * and an empty field shows 0 against 50.
     */
    private TextWatcher inputWatcherSummary = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            final String inputString = et_summary.getText().toString();
            if (TextUtils.isEmpty(inputString))
            {
                tv_count.setText(String.format(getString(R.string.group_name_limit_tips), 0, SIZE_MAX));
            } else
            {
                tv_count.setText(String.format(getString(R.string.group_name_limit_tips), inputString.length(), SIZE_MAX));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    /**
     * Enables finish only while the name has text. Deleting the last character disables it, and
     * typing one character enables it again.
     */
    private TextWatcher inputWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            final String inputString = et_name.getText().toString();
            tv_finish.setEnabled(!TextUtils.isEmpty(inputString));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

}
