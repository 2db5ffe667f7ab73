/*
 * Confirm dialog that shows what is about to be shared and to whom. It inflates a custom layout,
 * binds the header, count, preview text and image, comment box and selected-friends grid, and
 * implements IShareDialogView so a presenter can fill them. setPresenter attaches the dialog to a
 * presenter, which then pushes data in; typing in the comment box writes back to that presenter,
 * and the arrow row asks it to toggle the grid. The presenter is detached when the dialog leaves
 * the window.
 */
package com.raltedex.im.dialog.share;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.raltedex.im.R;
import com.raltedex.im.adapter.TargetFriendAdapter;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.model.ContactFriendModel;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.views.FRecyclerView;

import java.util.List;

public class ShareMessageDialog extends FDialogConfirmView implements IShareDialogView
{
    private AppHeadImageView iv_head;
    private TextView tv_name;
    private TextView tv_count;
    private TextView tv_content;
    private EditText et_content;
    private ImageView iv_content;
    private LinearLayout ll_arrow;
    private FRecyclerView rv_content;

    /**
     * Must be set through setPresenter before the arrow is tapped or the grid is filled, as
     * onClick and setSelectedData call it directly.
     */
    private BaseSharePresenter mSharePresenter;
    private TargetFriendAdapter mAdapter;

    public ShareMessageDialog(Activity activity)
    {
        super(activity);
        init();
    }

    private void init()
    {
        // The custom view must be in place before the findViewById calls below can find its
        // children.
        setCustomView(R.layout.dialog_share_message);

        setTextTitle(null);

        setTextConfirm(getContext().getString(R.string.rc_send));
        setTextColorConfirm(getContext().getResources().getColor(R.color.res_main_color));

        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_count = findViewById(R.id.tv_count);
        tv_content = findViewById(R.id.tv_content);
        et_content = findViewById(R.id.et_content);
        iv_content = findViewById(R.id.iv_content);
        rv_content = findViewById(R.id.rv_content);
        ll_arrow = findViewById(R.id.ll_arrow);
        // Clicks reach onClick below, which passes arrow taps to the presenter after the base
        // class handles its own buttons.
        ll_arrow.setOnClickListener(this);

        mAdapter = new TargetFriendAdapter();
        rv_content.setGridLayoutManager(1, 5);
        rv_content.setAdapter(mAdapter);

        et_content.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                // Each keystroke stores the whole current text in the presenter, which send reads
                // as the optional comment.
                if (mSharePresenter != null)
                {
                    mSharePresenter.setContentText(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
    }

    public void setPresenter(BaseSharePresenter sharePresenter)
    {
        mSharePresenter = sharePresenter;
        // Detaching first clears any earlier view before binding this dialog.
        mSharePresenter.detachView();
        mSharePresenter.attachView(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Releases the view reference when the dialog leaves the window; later setter calls on the
        // presenter then skip view updates.
        if (mSharePresenter != null)
        {
            mSharePresenter.detachView();
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == ll_arrow)
        {
            mSharePresenter.toggleSelectedList();
        }
    }

    @Override
    public void setHeadImage(Object headImageUrl, int certifiedType)
    {
        iv_head.loadUser(headImageUrl, certifiedType);
    }

    @Override
    public void setTargetName(String name)
    {
        tv_name.setText(name);
    }

    @Override
    public void setTargetCount(int count)
    {
        // Shown only for more than one recipient; 3 friends render the text_count format with 3,
        // while 0 or 1 hides it.
        if (count > 1)
        {
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setText(String.format(getResources().getString(R.string.text_count), count));
        } else
        {
            tv_count.setVisibility(View.GONE);
        }
    }

    @Override
    public void setContentText(String content)
    {
        // Null or empty content hides the preview text instead of showing a blank line.
        if (!TextUtils.isEmpty(content))
        {
            tv_content.setText(content);
            tv_content.setVisibility(View.VISIBLE);
        } else
        {
            tv_content.setVisibility(View.GONE);
        }
    }


    @Override
    public void setContentImage(String imageUrl)
    {
        if (!TextUtils.isEmpty(imageUrl))
        {
            iv_content.setVisibility(View.VISIBLE);

            // The loaded drawable goes on as the view's background, not its image source.
            SimpleTarget target = new SimpleTarget<Drawable>()
            {
                @Override
                public void onResourceReady(@NonNull Drawable drawable, Transition<? super Drawable> transition)
                {
                    iv_content.setBackground(drawable);
                }
            };

            // Both disk and memory caching are turned off for this preview load.
            RequestOptions options = new GlideUtil.RequestOptionsDefault()
            {
            }.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);

            Glide.with(this).load(imageUrl).apply(options).into(target);
        } else
        {
            iv_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelectedData(List<ContactFriendModel> list)
    {
        // An empty or null list returns at once, keeping the grid's previous data and visibility.
        if (FCollectionUtil.isEmpty(list))
        {
            return;
        }

        // Grid visibility follows the presenter's flag, so a freshly set list stays hidden unless
        // the flag was already toggled on.
        if (mSharePresenter.isVisible())
        {
            rv_content.setVisibility(View.VISIBLE);
        } else
        {
            rv_content.setVisibility(View.GONE);
        }

        mAdapter.getDataHolder().setData(list);
    }

    @Override
    public void setVisibilitySelected(boolean isVisible)
    {
        if (isVisible)
        {
            rv_content.setVisibility(View.VISIBLE);
        } else
        {
            rv_content.setVisibility(View.GONE);
        }
    }
}
