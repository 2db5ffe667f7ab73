/*
 * Detail-page footer with like, comment and collect buttons, each showing an icon and a count
 * label. setData keeps the FooterData, parses its string counts to ints and draws all three
 * states. Comment taps go to the Callback. Like and collect taps call
 * CommonInterface.requestXYCirclePublishType with the kept weibo id and then redraw that button
 * from the state and count in the response. A failed or empty response shows its errmsg as a toast
 * and leaves the button as it was, and like and collect taps do nothing until setData has been
 * called.
 */
package com.raltedex.im.moments.appview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.appview.BaseAppView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.moments.model.LiveO2OXYCircleDetailModel;
import com.raltedex.im.moments.model.LiveO2OXYCirclePublishTypeModel;
import com.sd.lib.utils.FNumberUtil;
import com.sd.lib.utils.FViewBinder;
import com.sd.lib.utils.context.FToast;

import java.util.List;

public class LiveO2OXYCircleDetailFooterView extends BaseAppView {
    /**
     * Set by setData; like and collect taps need it for the weibo id and are ignored while it is
     * null.
     */
    private FooterData mFooterData;
    private Callback mCallback;
    
    private LinearLayout ll_like;
    private LinearLayout ll_comment;
    private LinearLayout ll_collect;
    
    private ImageView iv_like;
    private ImageView iv_comment;
    private ImageView iv_collect;
    
    private TextView tv_like;
    private TextView tv_comment;
    private TextView tv_collect;
    
    public LiveO2OXYCircleDetailFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public LiveO2OXYCircleDetailFooterView(Context context) {
        super(context);
        init();
    }
    
    public void init() {
        setContentView(R.layout.live_o2o_view_xycircle_detail_footer);
        
        
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        
        iv_like = (ImageView) findViewById(R.id.iv_like);
        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        
        tv_like = (TextView) findViewById(R.id.tv_like);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        
        ll_like.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
    }
    
    public void setData(FooterData footerData) {
        mFooterData = footerData;
        
        // Counts arrive as strings and are converted with FNumberUtil.getInt before they are
        // shown.
        showLikeState(mFooterData.getIsLike(), FNumberUtil.getInt(mFooterData.getLikeCount()));
        
        showCollectState(mFooterData.getIsCollect(), FNumberUtil.getInt(mFooterData.getCollectCount()));
        
        setCommentCount(FNumberUtil.getInt(mFooterData.getCommentCount()));
    }
    
    public void setCallback(Callback callback) {
        mCallback = callback;
    }
    
    public Callback getCallback() {
        return mCallback;
    }
    
    /**
     * Only 1 selects the icon, and the count goes into lo_str_like_point_num in either state. The
     * like request's success handler also calls this, passing the server's has_digg and
     * digg_count.
     */
    public void showLikeState(int isLike, int likeCount) {
        if (isLike == 1) {
            iv_like.setImageResource(R.drawable.ic_lo_like_selected);
        } else {
            iv_like.setImageResource(R.drawable.ic_lo_like_normal);
        }
        FViewBinder.setTextView(tv_like, getResources().getString(R.string.lo_str_like_point_num, likeCount), "");
    }
    
    /**
     * Same rule as showLikeState, applied to collect; after a collect request it is fed
     * has_collecte and collecte_count from the response.
     */
    public void showCollectState(int isCollect, int collectCount) {
        if (isCollect == 1) {
            iv_collect.setImageResource(R.drawable.ic_lo_collect_selected);
        } else {
            iv_collect.setImageResource(R.drawable.ic_lo_collect_normal);
        }
        FViewBinder.setTextView(tv_collect, getResources().getString(R.string.lo_str_collect_point_num, collectCount), "");
    }
    
    public void setCommentCount(int commentCount) {
        FViewBinder.setTextView(tv_comment, getResources().getString(R.string.lo_str_comment_point_num, commentCount), "");
    }
    
    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_comment:
                // Comment taps need a callback; without one they are ignored.
                if (mCallback != null) {
                    mCallback.onClickComment();
                }
                break;
            case R.id.ll_like:
                if (mFooterData != null) {
                    // 2: like
                    CommonInterface.requestXYCirclePublishType(2, mFooterData.getWeibo_id(), "", "", new AppRequestCallback<LiveO2OXYCirclePublishTypeModel>() {
                        @Override
                        public void onSuccess() {
                            // The redrawn state and count come from the response, not from
                            // mFooterData, whose stored counts stay unchanged. If isOk is false or
                            // data is null, only the toast is shown.
                            if (getActModel().isOk() && getActModel().getData() != null) {
                                showLikeState(getActModel().getData().getHas_digg(), getActModel().getData().getDigg_count());
                            } else {
                                FToast.show(getActModel().getErrmsg());
                            }
                        }
                    });
                }
                break;
            case R.id.ll_collect:
                if (mFooterData != null) {
                    // 4: collect
                    CommonInterface.requestXYCirclePublishType(4, mFooterData.getWeibo_id(), "", "", new AppRequestCallback<LiveO2OXYCirclePublishTypeModel>() {
                        @Override
                        public void onSuccess() {
                            // Same handling as the like response, redrawing the collect button
                            // from the returned collect state and count.
                            if (getActModel().isOk() && getActModel().getData() != null) {
                                showCollectState(getActModel().getData().getHas_collecte(), getActModel().getData().getCollecte_count());
                            } else {
                                FToast.show(getActModel().getErrmsg());
                            }
                        }
                    });
                }
                break;
        }
    }
    
    public interface Callback {
        void onClickComment();
    }
    
    /**
     * Values for setData: like and collect flags are ints where 1 means set, and the three counts
     * are strings parsed when shown.
     */
    public static class FooterData {
        private String weibo_id;
        private int isLike;// 是否点赞 1是 0 否
        private int isCollect;//是否收藏 1是 0否
        private String likeCount;//点赞数
        private String commentCount;//评论数
        private String collectCount;//收藏数
        private List<LiveO2OXYCircleDetailModel.Goods> shop_list;//商品列表
        
        
        public List<LiveO2OXYCircleDetailModel.Goods> getShop_list() {
            return shop_list;
        }
        
        public void setShop_list(List<LiveO2OXYCircleDetailModel.Goods> shop_list) {
            this.shop_list = shop_list;
        }
        
        public String getWeibo_id() {
            return weibo_id;
        }
        
        public void setWeibo_id(String weibo_id) {
            this.weibo_id = weibo_id;
        }
        
        public int getIsLike() {
            return isLike;
        }
        
        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }
        
        public int getIsCollect() {
            return isCollect;
        }
        
        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }
        
        public String getLikeCount() {
            return likeCount;
        }
        
        public void setLikeCount(String likeCount) {
            this.likeCount = likeCount;
        }
        
        public String getCommentCount() {
            return commentCount;
        }
        
        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }
        
        public String getCollectCount() {
            return collectCount;
        }
        
        public void setCollectCount(String collectCount) {
            this.collectCount = collectCount;
        }
    }
}
