/*
 * Renders the body of a post detail page: author avatar and name, fans count, text, a vertical
 * stack of full-width images, a comment count line and the current viewer's avatar. setData copies
 * a XYCircleContentData into the views and rebuilds the image stack. While doing so it collects
 * each image's original URL into mImages, so a tap on an image opens a preview at its index over
 * the whole list. Avatar or name taps open UserCodeActivity when the author id equals the
 * logged-in user's id and UserInfoActivity otherwise, using the author id kept from the last
 * setData. Taps on the input prompt go to the Callback.
 */
package com.raltedex.im.moments.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.UserCodeActivity;
import com.raltedex.im.activity.UserInfoActivity;
import com.raltedex.im.appview.BaseAppView;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.moments.model.LiveO2OXYCircleDetailModel;
import com.raltedex.im.moments.utils.MediaSelectorUtil;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.utils.FViewBinder;
import com.sd.lib.utils.context.FResUtil;
import com.sd.libcore.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LiveO2OXYCircleDetailContentView extends BaseAppView
{
    
    CircleImageView civ_head_image;
    TextView tv_name;
    TextView tv_fans;
    TextView tv_content;
    LinearLayout ll_image_content;
    TextView tv_input;
    TextView tv_comment_count;
    CircleImageView cir_current_head_image;
    
    private String mStoreId;
    /**
     * Author id from the last setData; the avatar and name click handler reads it, so while it is
     * null those taps open nothing.
     */
    private String mUserId;
    private int mFansCount;
    /**
     * Original URLs of the current images in the order they were added; each image's click
     * listener passes its loop index into this list for the preview.
     */
    private List<String> mImages = new ArrayList<>();
    
    public LiveO2OXYCircleDetailContentView(Context context) {
        super(context);
        init();
    }
    
    public LiveO2OXYCircleDetailContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public void init() {
        setContentView(R.layout.live_o2o_view_xycircle_detail_content);
        
        civ_head_image = (CircleImageView) findViewById(R.id.civ_head_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_fans = (TextView) findViewById(R.id.tv_fans);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ll_image_content = (LinearLayout) findViewById(R.id.ll_image_content);
        tv_input = (TextView) findViewById(R.id.tv_input);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        cir_current_head_image = (CircleImageView) findViewById(R.id.cir_current_head_image);
        
        
        civ_head_image.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_input.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.civ_head_image:
            case R.id.tv_name:
                UserModel user_current = UserModelDao.query();
                String user_id = mUserId;
                // Nothing opens unless the logged-in user, that user's id and the author id are
                // all non-null.
                if (user_current != null && user_current.getId() != null && user_id != null) {
                    if (user_current.getId().equals(user_id)) {
                        UserCodeActivity.start(getActivity(), user_id);
                    } else {
                        UserInfoActivity.start(getActivity(), user_id);
                    }
                }
                break;
            case R.id.tv_input:
                // The callback is optional; without one, taps on the input prompt are ignored.
                if (getCallback() != null) {
                    getCallback().onClickInput(v);
                }
                break;
        }
    }
    
    public void setData(XYCircleContentData data) {
        // A null argument leaves every view and field as it was.
        if (data == null)
            return;
        mStoreId = data.getStore_id();
        mUserId = data.getUser_id();
        
        GlideUtil
                .load(data.getHead_image())
                .into(civ_head_image);
        
        tv_name.setText(data.getName());
        
        // A zero or negative count leaves tv_fans and mFansCount as they were; a positive one is
        // put into the lo_str_detail_fans format string.
        if (data.getFans_count() > 0) {
            mFansCount = data.getFans_count();
            FViewBinder.setTextView(tv_fans, String.format(getResources().getString(R.string.lo_str_detail_fans), mFansCount), "");
        }
        
        tv_content.setText(data.getContent());
        
        //图文详情
        ll_image_content.removeAllViews();
        // Cleared together with the image views removed just above, so a second setData replaces
        // the stack instead of appending to it, and the preview list starts over.
        mImages.clear();
        setDetailImageContent(data.getImages());
        
        //评论
        tv_comment_count.setText(getResources().getString(R.string.lo_str_comment_count, data.getComment_count()));
        
        // The viewer's avatar comes from the data object's current_head_image, not from
        // UserModelDao.
        GlideUtil
                .load(data.getCurrent_head_image())
                .into(cir_current_head_image);
    }
    
    /**
     * Adds one ImageView per non-null entry and appends its URL; a null list or a null entry adds
     * nothing.
     */
    private void setDetailImageContent(List<LiveO2OXYCircleDetailModel.Images> image_list) {
        if (image_list != null) {
            for (int i = 0; i < image_list.size(); i++) {
                LiveO2OXYCircleDetailModel.Images item = image_list.get(i);
                if (item != null) {
                    mImages.add(item.getOrginal_url());
                    int image_height = 0;
                    int image_width = 0;
                    // Without img_info both sizes stay 0, which selects WRAP_CONTENT height below.
                    if (item.getImg_info() != null) {
                        image_height = item.getImg_info().getImage_height();
                        image_width = item.getImg_info().getImage_width();
                    }
                    
                    // The view spans the screen width minus 10dp on each side.
                    int view_width = FResUtil.getScreenWidth() - FResUtil.dp2px(10) * 2;
                    int view_height = 0;
                    if (image_width == 0) {
                        view_height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        // Height keeps the image's aspect ratio with integer division; for
                        // example, with a view width of 1020px and an 800 by 600 image, height is
                        // 1020*600/800 = 765.
                        view_height = view_width * image_height / image_width;
                    }
                    
                    ImageView iv_image = new ImageView(getContext());
                    // FIT_XY stretches the bitmap to the computed box, which already has the
                    // image's proportions when its sizes are known.
                    iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv_image.setLayoutParams(new LinearLayout.LayoutParams(view_width, view_height));
                    
                    // Copied to a final local so the anonymous listener captures this entry's
                    // index.
                    final int position = i;
                    iv_image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MediaSelectorUtil.previewPicture(getActivity(), position, mImages);
                        }
                    });
                    
                    // This is the same params object just set on the view, so changing its margins
                    // here gives a 10dp top gap before addView.
                    LinearLayout.LayoutParams layout_params = (LinearLayout.LayoutParams) iv_image.getLayoutParams();
                    layout_params.setMargins(0, FResUtil.dp2px(10), 0, 0);
                    
                    ll_image_content.addView(iv_image);
                    
                    GlideUtil
                            .load(item.getOrginal_url())
                            .into(iv_image);
                }
            }
        }
        
    }
    
    private Callback callback;
    
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    
    public Callback getCallback() {
        return this.callback;
    }
    
    /**
     * Implemented by the host to react to taps on the input prompt.
     */
    public interface Callback {
        void onClickInput(View v);
        
    }
    
    /**
     * Plain holder filled by the caller and passed to setData; toString prints every field.
     */
    public static class XYCircleContentData {
        
        private String store_id;
        private String user_id;
        private String head_image;
        private String name;
        private int fans_count;
        private boolean show_follow;
        private boolean follow;
        private String content;
        private List<LiveO2OXYCircleDetailModel.Images> images;
        private int comment_count;
        private String current_head_image;
        
        @Override
        public String toString() {
            return "XYCircleContentData{" +
                    "store_id='" + store_id + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", head_image='" + head_image + '\'' +
                    ", name='" + name + '\'' +
                    ", fans_count=" + fans_count +
                    ", show_follow=" + show_follow +
                    ", follow=" + follow +
                    ", content='" + content + '\'' +
                    ", images=" + images +
                    ", comment_count=" + comment_count +
                    ", current_head_image='" + current_head_image + '\'' +
                    '}';
        }
        
        public String getStore_id() {
            return store_id;
        }
        
        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }
        
        public String getUser_id() {
            return user_id;
        }
        
        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
        
        public String getHead_image() {
            return head_image;
        }
        
        public void setHead_image(String head_image) {
            this.head_image = head_image;
        }
        
        public String getName() {
            return name;
        }
        
        public void setName(String name) {
            this.name = name;
        }
        
        public int getFans_count() {
            return fans_count;
        }
        
        public void setFans_count(int fans_count) {
            this.fans_count = fans_count;
        }
        
        public boolean isShow_follow() {
            return show_follow;
        }
        
        public void setShow_follow(boolean show_follow) {
            this.show_follow = show_follow;
        }
        
        public boolean isFollow() {
            return follow;
        }
        
        public void setFollow(boolean follow) {
            this.follow = follow;
        }
        
        public String getContent() {
            return content;
        }
        
        public void setContent(String content) {
            this.content = content;
        }
        
        public List<LiveO2OXYCircleDetailModel.Images> getImages() {
            return images;
        }
        
        public void setImages(List<LiveO2OXYCircleDetailModel.Images> images) {
            this.images = images;
        }
        
        public int getComment_count() {
            return comment_count;
        }
        
        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }
        
        public String getCurrent_head_image() {
            return current_head_image;
        }
        
        public void setCurrent_head_image(String current_head_image) {
            this.current_head_image = current_head_image;
        }
    }
}
