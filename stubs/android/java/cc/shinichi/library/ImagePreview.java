/* Replacement of the BigImageViewer image preview library (cc.shinichi.library, not served by any registry), written from
   the app's calls; the image is loaded with Glide. */
package cc.shinichi.library;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one image (a URL or a file path) full screen in a dialog over the given activity; a tap
 * closes it.
 */
public final class ImagePreview
{
    private static final ImagePreview INSTANCE = new ImagePreview();

    private Activity mContext;
    private String mImage;

    private ImagePreview()
    {
    }

    public static ImagePreview getInstance()
    {
        return INSTANCE;
    }

    public ImagePreview setContext(Activity context)
    {
        mContext = context;
        return this;
    }

    public ImagePreview setImage(String image)
    {
        mImage = image;
        return this;
    }

    /**
     * Opens the preview; nothing happens without an activity, with an empty image or when the
     * activity is finishing. The activity and the image are not kept afterwards.
     */
    public void start()
    {
        final Activity activity = mContext;
        final String image = mImage;
        mContext = null;
        mImage = null;
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(image))
        {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final ImageView imageView = new ImageView(activity);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(activity).load(image).into(imageView);
        dialog.show();
    }
}
