/*
 * A centred 55 dp box that stacks a sticker image and a GIF loading indicator in the same spot,
 * with an 11 sp grey caption below the image. showLoadingState shows the indicator and makes the
 * image invisible. Nothing here reverses that: callers switch back through getStickerView and
 * getLoadingIndicator. playPopAnimation then scales the image, and only while the image is
 * visible.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ViewIds;

public class StickerLoadingView extends RelativeLayout {
	private ImageView stickerView;
    private TextView textView;
    private GifMovieView loadingIndicator;

    public StickerLoadingView(Context context) {
        super(context);
        initViews(context);
    }
    
    private void initViews(Context context) {
        setGravity(Gravity.CENTER);
        int viewSize = DensityUtils.dip2px((float) 55);
        
        // This one LayoutParams object is shared by the sticker and the indicator, so changing it
        // on one changes both.
        LayoutParams layoutParams = new LayoutParams(viewSize, viewSize);
        layoutParams.addRule(CENTER_IN_PARENT);
        
        stickerView = new ImageView(context);
        // A generated id lets the caption's BELOW rule point at the sticker view.
        int id = ViewIds.generateId();
        stickerView.setId(id);
        stickerView.setLayoutParams(layoutParams);
        stickerView.setScaleType(ScaleType.FIT_CENTER);
        addView(stickerView);
        
        loadingIndicator = new GifMovieView(context);
        loadingIndicator.setLayoutParams(layoutParams);
        addView(loadingIndicator);
        
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.BELOW, id);
        textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textLayoutParams.setMargins(0, DensityUtils.dip2px((float) 2), 0, 0);
        textView = new TextView(context);
        textView.setLayoutParams(textLayoutParams);
        textView.setTextColor(0xffbcbcbc);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 11);
        addView(textView);
    }
    
    public void showLoadingState() {
    	loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.startLoadingAnimation();
        // INVISIBLE rather than GONE keeps the sticker's space, so the caption stays in place
        // below it.
        stickerView.setVisibility(View.INVISIBLE);
    }
    
    public ImageView getStickerView() {
        return stickerView;
    }
    
    public GifMovieView getLoadingIndicator() {
        return loadingIndicator;
    }
    
    public void setText(String text) {
        textView.setText(text);
    }
    
    public void playPopAnimation() {
        if(stickerView.getVisibility() == View.VISIBLE) {
            // Scales from 85% to 105% in both axes around the view's centre (pivot type 1 is
            // RELATIVE_TO_SELF at 0.5). With the anticipate-overshoot interpolator, it first dips
            // and then overshoots before settling.
            ScaleAnimation scaleAnimation = new ScaleAnimation((float) 0.85, (float) 1.05, (float) 0.85, (float) 1.05, 1, (float) 0.5, 1, (float) 0.5);
            scaleAnimation.setDuration(300);
            scaleAnimation.setStartOffset(0);
            scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator());
            stickerView.startAnimation(scaleAnimation);
        }
    }
}
