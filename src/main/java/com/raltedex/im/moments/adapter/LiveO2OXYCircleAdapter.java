/*
 * Recycler adapter for a feed of posts; each row shows the author's avatar, name, post time, text,
 * an image grid and a bottom bar for likes, comments and collects. ViewHolder.onBindData fills
 * these views from a DataList item and wires the clicks. Tapping the avatar or name opens either
 * the viewer's own code card or the author's profile. Like and collect send a request through
 * CommonInterface and redraw just that row on success, while comment or content taps open the
 * detail activity. The nested ImageAdapter lays out the post's pictures as one scaled image, a 2x2
 * grid or a 3-column grid, and opens a preview on tap.
 */
package com.raltedex.im.moments.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.UserCodeActivity;
import com.raltedex.im.activity.UserInfoActivity;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.moments.activity.LiveO2OXYCircleDetailActivity;
import com.raltedex.im.moments.appview.LiveO2OXYCircleBottomView;
import com.raltedex.im.moments.model.LiveO2OXYCircleModel;
import com.raltedex.im.moments.model.LiveO2OXYCirclePublishTypeModel;
import com.raltedex.im.moments.utils.LoDateUtil;
import com.raltedex.im.moments.utils.MediaSelectorUtil;
import com.raltedex.im.moments.view.CustomGridView;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.adapter.FRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.utils.FDateUtil;
import com.sd.lib.utils.FViewBinder;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;

import java.util.ArrayList;
import java.util.List;

//XY圈模块的信息展示的适配
public class LiveO2OXYCircleAdapter extends FRecyclerAdapter<LiveO2OXYCircleModel.DataList> {
    /**
     * Passed to the bottom bar for every row; setCollect turns it on and nothing here turns it
     * off.
     */
    private boolean isCollect = false;

    /**
     * Takes an Activity because the click handlers cast getContext() to Activity to start screens.
     */
    public LiveO2OXYCircleAdapter(Activity context) {
        super(context);
    }

    @Override
    public FRecyclerViewHolder<LiveO2OXYCircleModel.DataList> onCreateVHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(R.layout.item_live_o2o_xycircle, parent);
    }

    public void setCollect() {
        isCollect = true;
    }

    /**
     * Binding happens in ViewHolder.onBindData; this adapter-level hook is left empty.
     */
    @Override
    public void onBindData(FRecyclerViewHolder<LiveO2OXYCircleModel.DataList> holder, int position,
            LiveO2OXYCircleModel.DataList model) {
    }

    /**
     * 内部class ViewHolder
     */
    public class ViewHolder extends FRecyclerViewHolder<LiveO2OXYCircleModel.DataList> {
        public ViewHolder(int layoutId, ViewGroup parent) {
            super(layoutId, parent);
        }

        /**
         * These initializers run after super() in the constructor has inflated the row layout, so
         * findViewById already has a view to search.
         */
        public ImageView iv_head = (ImageView) findViewById(R.id.iv_head);//头像
        public TextView tv_name = (TextView) findViewById(R.id.tv_name);//名字
        public TextView tv_time = (TextView) findViewById(R.id.tv_time);//时间
        public TextView tv_content = (TextView) findViewById(R.id.tv_content);//内容
        public LiveO2OXYCircleBottomView view_bottom = (LiveO2OXYCircleBottomView) findViewById(R.id.view_bottom);//底部操作部分
        private CustomGridView cgv_photos = (CustomGridView) findViewById(R.id.cgv_photos);//图片Grid
        public LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);//内容部分

        /**
         * Replaced by a new ImageAdapter on every bind whose post has images.
         */
        private ImageAdapter mAdapter;

        @Override
        public void onBindData(final int position, final LiveO2OXYCircleModel.DataList model) {
            //头像
            GlideUtil.load(model.getAvatar()).into(iv_head);
            //名字
            FViewBinder.setTextView(tv_name, model.getNickname(), "");
            //时间
            FViewBinder.setTextView(tv_time, LoDateUtil.formatDuringFrom(
                    FDateUtil.yyyyMMddHHmmss2Mil(model.getCreate_time())), "");
            //内容
            FViewBinder.setTextView(tv_content, model.getContent(), "");
            // A post with null or empty images hides the grid and clears its item click listener.
            if (model.getImages() != null && model.getImages().size() > 0) {
                //图片
                cgv_photos.setVisibility(View.VISIBLE);
                //控制图片的间隔和间距
                setCustomGridViewParams(cgv_photos, model);

                // A new adapter is made on each bind; reusing the old one would add this post's
                // pictures to the previous post's, because setDataAndNotify appends to its list.
                mAdapter = new ImageAdapter(LiveO2OXYCircleAdapter.this.getContext());
                mAdapter.setDataAndNotify(model.getImages());
                cgv_photos.setAdapter(mAdapter);
            } else {
                cgv_photos.setVisibility(View.GONE);
                cgv_photos.setOnItemClickListener(null);
            }

            //头像或昵称点击展示他人主页
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Compares the logged-in user from UserModelDao with the post's author; if any
                    // of the ids is missing, the tap does nothing.
                    UserModel user_model = UserModelDao.query();
                    String user_id = model.getUser_id();//动态的发布人id
                    if ((user_model != null) && (user_model.getId() != null) && (user_id != null)) {
                        if (user_model.getId().equals(user_id)) {
                            //自己的二维码名片
                            UserCodeActivity.start((Activity) LiveO2OXYCircleAdapter.this.getContext(), user_id);
                        } else {
                            //他人主页
                            UserInfoActivity.start((Activity) LiveO2OXYCircleAdapter.this.getContext(), user_id);
                        }
                    }
                }
            };
            tv_name.setOnClickListener(listener);
            iv_head.setOnClickListener(listener);

            // has_digg and has_collecte count as set only when they equal 1; any other value shows
            // as not set.
            view_bottom.setData(model.getDigg_count(), model.getComment_count(), model.getCollecte_count(),
                    model.getHas_digg() == 1, model.getHas_collecte() == 1, isCollect);

            view_bottom.setCallback(new LiveO2OXYCircleBottomView.Callback() {
                @Override
                public void onClickLike(View v) {
                    // Sends request type 2 with this post's weibo id. On an ok reply that carries
                    // data, the row's like flag and count are taken from the reply and only this
                    // row is redrawn; otherwise the reply's error message is shown as a toast.
                    CommonInterface.requestXYCirclePublishType(2, model.getWeibo_id(),
                            "", "", new AppRequestCallback<LiveO2OXYCirclePublishTypeModel>() {
                                @Override
                                public void onSuccess() {
                                    if ((getActModel().isOk()) && (getActModel().getData() != null)) {
                                        model.setHas_digg(getActModel().getData().getHas_digg());
                                        model.setDigg_count(getActModel().getData().getDigg_count());
                                        notifyItemChanged(position);//局部刷新
                                    } else {
                                        FToast.show(getActModel().getErrmsg());
                                    }
                                }
                            });
                }

                @Override
                public void onClickCollect(View v) {
                    // Same flow as like, but with request type 4, and it updates the collect flag
                    // and count.
                    CommonInterface.requestXYCirclePublishType(4, model.getWeibo_id(),
                            "", "", new AppRequestCallback<LiveO2OXYCirclePublishTypeModel>() {
                                @Override
                                public void onSuccess() {
                                    if ((getActModel().isOk()) && (getActModel().getData() != null)) {
                                        model.setHas_collecte(getActModel().getData().getHas_collecte());
                                        model.setCollecte_count(getActModel().getData().getCollecte_count());
                                        notifyItemChanged(position);
                                    } else {
                                        FToast.show(getActModel().getErrmsg());
                                    }
                                }
                            });
                }

                @Override
                public void onClickComment(View v) {
                    // Passing true asks the detail screen to show its comment bar; the content tap
                    // below passes false.
                    toggleDetailActivity(model, true);
                }
            });
            //内容部分点击事件展示详情
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDetailActivity(model, false);
                }
            });
        }


        /**
         * 动态设置图片适配器的param
         *
         * @param grid  数据显示源
         * @param model 数据实体
         */
        private void setCustomGridViewParams(CustomGridView grid, LiveO2OXYCircleModel.DataList model) {
            // The layout params are rebuilt on every bind, so a recycled row gets the column count
            // and margins that fit this post's number of images.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // One image gives a single column with no spacing; four images give two columns with a
            // 50dp right margin, so they form a 2x2 block; any other count gives three columns
            // with 5dp gaps.
            if (model.getImages().size() == 1) {
                params.setMargins(0, FResUtil.dp2px(10), 0, FResUtil.dp2px(10));
                grid.setLayoutParams(params);
                grid.setNumColumns(1);
                grid.setHorizontalSpacing(0);
                grid.setVerticalSpacing(0);
            } else if (model.getImages().size() == 4) {
                params.setMargins(0, FResUtil.dp2px(10), FResUtil.dp2px(50), FResUtil.dp2px(10));
                grid.setLayoutParams(params);
                grid.setNumColumns(2);
                grid.setHorizontalSpacing(FResUtil.dp2px(5));
                grid.setVerticalSpacing(FResUtil.dp2px(5));
            } else {
                params.setMargins(0, FResUtil.dp2px(10), 0, FResUtil.dp2px(10));
                grid.setLayoutParams(params);
                grid.setNumColumns(3);
                grid.setHorizontalSpacing(FResUtil.dp2px(5));
                grid.setVerticalSpacing(FResUtil.dp2px(5));
            }
        }

        /**
         * 详情界面
         *
         * @param model
         * @param is_comment_bar
         */
        private void toggleDetailActivity(LiveO2OXYCircleModel.DataList model, boolean is_comment_bar) {
            // The detail screen receives the author, post and supplier ids under these string
            // keys, plus whether to open on the comment bar.
            Intent intent = new Intent(LiveO2OXYCircleAdapter.this.getContext(), LiveO2OXYCircleDetailActivity.class);
            intent.putExtra("STRING_USER_ID", model.getUser_id());
            intent.putExtra("STRING_WEIBO_ID", model.getWeibo_id());
            intent.putExtra("BOOL_IS_COMMENT_BAR", is_comment_bar);
            intent.putExtra("STRING_STORE_ID", model.getSupplier_id());
            LiveO2OXYCircleAdapter.this.getContext().startActivity(intent);
        }
    }


    /**
     * 图片内部的adapter
     */
    public static class ImageAdapter extends BaseAdapter {
        /**
         * context is used to create each ImageView; list stays null until setDataAndNotify runs,
         * and getCount reports 0 while it is null.
         */
        Context context;
        List<LiveO2OXYCircleModel.ImagesList> list;

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return (list != null) ? list.size() : 0;
        }

        /**
         * 更新适配器内数据
         */
        public void setDataAndNotify(List<LiveO2OXYCircleModel.ImagesList> new_list) {
            // A null argument resets the list to empty; otherwise the new items are appended to
            // what is already held.
            if (new_list == null) {
                list = new ArrayList<>();
            } else {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.addAll(new_list);
            }
            notifyDataSetChanged();
        }

        @Override
        public LiveO2OXYCircleModel.ImagesList getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is not reused; each call builds a new ImageView sized for the current
            // image count.
            return getParamsView(position);
        }

        /**
         * 设置缩略图的大小和预览图片的大小、布局参数
         *
         * @param position
         * @return
         */
        @NonNull
        private View getParamsView(final int position) {
            ImageView iv_photo = new ImageView(context);
            iv_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A single image is sized from its reported dimensions, within a range from 90dp up to
            // the screen width minus 120dp.
            if (list.size() == 1) {
                LiveO2OXYCircleModel.ImagesList imageL = list.get(0);
                int defultSize = FResUtil.dp2px(90);
                int maxSize = FResUtil.getScreenWidth() - FResUtil.dp2px(120);

                int img_width = 0;
                int img_height = 0;
                if (imageL.getImg_info() != null) {
                    img_width = imageL.getImg_info().getImage_width();
                    img_height = imageL.getImg_info().getImage_height();
                }

                // If either dimension is 0, including when img_info is missing, the image falls
                // back to a 90dp square.
                boolean is_unknown_size = (img_width == 0 | img_height == 0);
                if (is_unknown_size) {
                    //尺寸未知设置为固定的正方形
                    iv_photo.setMinimumHeight(defultSize);
                    iv_photo.setMaxHeight(maxSize);
                    iv_photo.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv_photo.setLayoutParams(new LinearLayout.LayoutParams(defultSize, defultSize));
                    GlideUtil.load(imageL.getOrginal_url()).into(iv_photo);
                } else {
                    //获取图片显示的真实区域
                    if (img_width > img_height) {
                        // The longer side is capped at maxSize and the other side follows the
                        // aspect ratio. Example with maxSize 720 px: a 2000x1000 image has ratio
                        // 2, so the width becomes 720 and the height 360; a 500x1500 image has
                        // ratio 3, so the height becomes 720 and the width 240.
                        float rangle = (float) img_width / (float) img_height;
                        img_width = (img_width > maxSize) ? maxSize : img_width;
                        img_height = (int) ((float) img_width / rangle);
                    } else {
                        float rangle = (float) img_height / (float) img_width;
                        img_height = (img_height > maxSize) ? maxSize : img_height;
                        img_width = (int) ((float) img_height / rangle);
                    }
                    //尺寸是否小于默认图片大小，对宽高作处理
                    img_width = (img_width < defultSize) ? defultSize : img_width;
                    // Each side is then raised to at least defultSize, so the 240 px width above
                    // becomes 270 when 90dp is 270 px; this raise can change the aspect ratio, and
                    // FIT_XY stretches the picture to fill the view.
                    img_height = (img_height < defultSize) ? defultSize : img_height;

                    iv_photo.setMinimumHeight(defultSize);
                    iv_photo.setMaxHeight(maxSize);
                    iv_photo.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv_photo.setLayoutParams(
                            new LinearLayout.LayoutParams(img_width, img_height));
                    GlideUtil.load(imageL.getOrginal_url()).into(iv_photo);
                }

            } else if (list.size() == 4) {
                // Two columns: on a 1080 px wide screen at 3 px per dp, (1080 - 375) / 2 gives 352
                // px squares, matching the 2-column grid set in setCustomGridViewParams.
                int imgWidth = (FResUtil.getScreenWidth() - FResUtil.dp2px(125)) / 2;
                iv_photo.setLayoutParams(new ViewGroup.LayoutParams(imgWidth, imgWidth));
                // Grid cells load getUrl, while the single image and the preview use
                // getOrginal_url.
                GlideUtil.load(list.get(position).getUrl()).into(iv_photo);
            } else {
                // Three columns: on the same screen, (1080 - 240) / 3 gives 280 px squares.
                int imgWidth = (FResUtil.getScreenWidth() - FResUtil.dp2px(80)) / 3;
                iv_photo.setLayoutParams(new ViewGroup.LayoutParams(imgWidth, imgWidth));
                GlideUtil.load(list.get(position).getUrl()).into(iv_photo);
            }
            iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击图片局部浏览
                    List<String> urls = new ArrayList<>();
                    // The preview gets every image's original URL and starts at the tapped index;
                    // it is skipped if the index falls outside the list.
                    for (LiveO2OXYCircleModel.ImagesList item : list) {
                        urls.add(item.getOrginal_url());
                    }

                    final int index = position;
                    if ((index >= 0) && (index < urls.size())) {
                        MediaSelectorUtil.previewPicture((Activity) v.getContext(), index, urls);
                    }
                }
            });
            return iv_photo;
        }
    }
}
