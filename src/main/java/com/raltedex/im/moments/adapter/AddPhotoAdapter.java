/*
 * Grid adapter for picking photos to publish; it holds image paths or URLs as strings and loads
 * each one into a thumbnail with GlideUtil. Tapping a selected cell goes to the callback, and its
 * corner icon deletes that photo. The trailing add cell asks the callback to pick as many photos
 * as are still allowed and hides itself once the limit of 9 is reached. If no callback is set, a
 * default one built on first use opens the picture selector with mAddRequestCode.
 */
package com.raltedex.im.moments.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltedex.im.R;
import com.raltedex.im.moments.utils.MediaSelectorUtil;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.utils.FViewUtil;

import java.util.List;

//发布XY圈模块-添加图片
public class AddPhotoAdapter extends AbsAddAdapter<String>
{
    private final int MAX_SELECTED_COUNT = 9;//最大选择数量

    private Activity mActivity;
    private Callback mCallback;
    private Callback mDefCallback;

    /**
     * Request code passed to MediaSelectorUtil.selectPicture by the default callback; it is read
     * at click time, so setDefAddRequestCode takes effect for any later click.
     */
    private int mAddRequestCode = 1;

    public AddPhotoAdapter(Activity activity)
    {
        super(activity);
        mActivity = activity;
        setMaxSelectCount(MAX_SELECTED_COUNT);
    }

    public Callback getCallback()
    {
        return mCallback;
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    public Callback getDefCallback()
    {
        // Built once on first use and then reused; its clickAdd opens the album for up to count
        // pictures, while clickSelected does nothing.
        if (mDefCallback == null)
        {
            mDefCallback = new Callback<String>()
            {
                @Override
                public void clickAdd(int count)
                {
                    MediaSelectorUtil.selectPicture(mActivity, count, mAddRequestCode, true);//调用打开相册
                }

                @Override
                public void clickSelected(View v, int position, List<String> data)
                {

                }
            };
        }
        return mDefCallback;
    }

    /**
     * 设置添加按钮的requestCode
     *
     * @param requestCode
     */
    public void setDefAddRequestCode(int requestCode)
    {
        mAddRequestCode = requestCode;
    }

    @Override
    SelectedHolder getSelectedHolderInstance(ViewGroup parent)
    {
        return new SelectedHolder<String>(R.layout.item_live_o2o_add_photo_style1, parent, this)
        {
            // These field initializers run after the SelectedHolder constructor has inflated the
            // layout, and before the initializer block below attaches the listeners.
            private CardView cv_selected = (CardView) findViewById(R.id.cv_selected);
            private ImageView iv_selected = (ImageView) findViewById(R.id.iv_selected);
            private ImageView iv_delete = (ImageView) findViewById(R.id.iv_delete);

            {
                cv_selected.setOnClickListener(this);
                iv_delete.setOnClickListener(this);
            }

            @Override
            public void onBindData(int position, String model)
            {
                super.onBindData(position, model);
                // The position is stored on both clickable views so that onClick can read which
                // item was tapped.
                cv_selected.setTag(position);
                iv_delete.setTag(position);
                GlideUtil.load(model).into(iv_selected);
            }

            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.cv_selected:
                        if (getCallback() != null)
                        {
                            // A callback set by the caller takes priority over the default one.
                            getCallback().clickSelected(v, (Integer) v.getTag(), getDataHolder().getData());
                        } else
                        {
                            getDefCallback().clickSelected(v, (Integer) v.getTag(), getDataHolder().getData());
                        }
                        break;
                    case R.id.iv_delete:
                        // Removes the photo at the tagged index; the full refresh rebinds every
                        // cell so the remaining tags match their new positions and the add cell
                        // can reappear.
                        getDataHolder().removeData((int) v.getTag());
                        notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    @Override
    AddHolder getAddHolderInstance(ViewGroup parent)
    {
        return new AddHolder<String>(R.layout.item_live_o2o_add_photo_style2, parent, this)
        {
            private ImageView iv_add = (ImageView) findViewById(R.id.iv_add);

            {
                iv_add.setOnClickListener(this);
            }

            @Override
            public void onBindData(int position, String model)
            {
                super.onBindData(position, model);
                // The add cell's position equals the number of photos, so it is hidden exactly
                // when 9 photos are held: with 9 photos it sits at position 9 and goes GONE, with
                // 8 it stays visible.
                if (position == getMaxSelectCount())
                {
                    FViewUtil.setVisibility(iv_add, View.GONE);
                } else
                {
                    FViewUtil.setVisibility(iv_add, View.VISIBLE);
                }
            }

            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.iv_add:
                        if (getCallback() != null)
                        {
                            // Passes the remaining room, e.g. 9 - 4 photos = 5 more.
                            getCallback().clickAdd(getMaxSelectCount() - getDataHolder().size());
                        } else
                        {
                            getDefCallback().clickAdd(getMaxSelectCount() - getDataHolder().size());
                        }
                        break;
                }
            }
        };
    }
}
