/*
 * Shows an avatar either in a circular image view or in a rounded card holding a plain image view,
 * with an optional small tag image on top. Every public load method ends in load, which reads the
 * current shape and corner radius, so the chained setters must run before a load to take effect.
 * loadGroup and loadUser turn a certification type into the tag image through CertifyIconInfo.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.raltedex.im.R;
import com.raltedex.im.utils.CertifyIconInfo;
import com.raltedex.im.utils.GlideUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.libcore.view.CircleImageView;
import com.sd.libcore.view.FAppView;

public class AppHeadImageView extends FAppView
{

    private CircleImageView civ_head;
    private CircleImageView civ_tag;
    private CardView cv_head;
    private ImageView iv_head;

    /**
     * The default is Circle, so a view never given a shape uses the round image view.
     */
    private HeadShape mShapeHead = HeadShape.Circle;
    /**
     * The radius is in dp and is converted to pixels only when a Corner load runs.
     */
    private int mCornerRadius = 5;

    private CertifyIconInfo mCertifyIconInfo;

    public AppHeadImageView(Context context)
    {
        super(context);
    }

    public AppHeadImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AppHeadImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBaseInit()
    {
        super.onBaseInit();

        setBackgroundColor(Color.TRANSPARENT);

        cv_head = (CardView) findViewById(R.id.cv_app_head_image);
        iv_head = (ImageView) findViewById(R.id.iv_app_head_image);
        civ_head = (CircleImageView) findViewById(R.id.civ_app_head_image);
        civ_tag = (CircleImageView) findViewById(R.id.civ_app_head_image_tag);

        // Created once per view and reused by loadGroup and loadUser.
        mCertifyIconInfo = new CertifyIconInfo();
    }

    @Override
    protected int onCreateContentView()
    {
        return R.layout.view_head_image;
    }

    public void loadGroup(final Object image, final int certify_type)
    {
        load(image, mCertifyIconInfo.groupIcon(certify_type));
    }

    public void loadUser(final Object image, final int certify_type)
    {
        load(image, mCertifyIconInfo.userIcon(certify_type));
    }

    public void loadImage(final Object image)
    {
        // A null tag hides the tag view, so a tag left from an earlier load is not shown.
        load(image, null);
    }

    public void loadImage(Object imageHead, Object tagImage)
    {
        load(imageHead, tagImage);
    }

    /**
     * Returns this so the radius and shape can be chained before a load call.
     */
    public AppHeadImageView setCornerRadius(int cornerRadius)
    {
        mCornerRadius = cornerRadius;
        return this;
    }

    public AppHeadImageView setShapeHead(HeadShape shapeHead)
    {
        mShapeHead = shapeHead;
        return this;
    }

    private void load(final Object img_head, final Object img_tag)
    {
        // Each branch hides the other frame, so a view reloaded with a different shape does not
        // keep showing the old image.
        switch (mShapeHead)
        {
            case Circle:
            {
                cv_head.setVisibility(View.GONE);
                civ_head.setVisibility(View.VISIBLE);

                GlideUtil.load(img_head).into(civ_head);
                break;
            }

            case Corner:
            {
                civ_head.setVisibility(View.GONE);
                cv_head.setVisibility(View.VISIBLE);
                // Example: the default 5 becomes dp2px(5) pixels for the card corners.
                cv_head.setRadius(FResUtil.dp2px(mCornerRadius));

                GlideUtil.load(img_head).into(iv_head);
                break;
            }
        }

        if (img_tag != null)
        {
            civ_tag.setVisibility(View.VISIBLE);
            GlideUtil.load(img_tag).into(civ_tag);
        } else
        {
            civ_tag.setVisibility(View.GONE);
        }
    }

    public enum HeadShape
    {
        Circle, Corner
    }
}
