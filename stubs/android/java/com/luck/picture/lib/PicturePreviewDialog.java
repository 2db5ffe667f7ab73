/* Replacement of the PictureSelector library (com.luck.picture.lib; served only for androidx, which clashes with the
   support library here), written from the app's calls. */
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen previews in a dialog: images paged with a position indicator (a tap closes), and a
 * video with playback controls.
 */
final class PicturePreviewDialog
{
    private PicturePreviewDialog()
    {
    }

    static void showImages(final Activity activity, int position, List<LocalMedia> medias)
    {
        if (activity == null || activity.isFinishing() || medias == null || medias.isEmpty())
        {
            return;
        }
        final List<String> paths = new ArrayList<>();
        for (LocalMedia media : medias)
        {
            paths.add(media.getPath());
        }
        final Dialog dialog = newDialog(activity);
        final FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);

        final ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index)
            {
                // A plain ImageView cannot be zoomed, unlike the library's external preview, which
                // shows each image in a zoomable photo view.
                final ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                container.addView(imageView);
                Glide.with(activity).load(paths.get(index)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object)
            {
                container.removeView((View) object);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        final TextView indicator = new TextView(activity);
        indicator.setTextColor(Color.WHITE);
        final int padding = (int) (activity.getResources().getDisplayMetrics().density * 16);
        indicator.setPadding(padding, padding, padding, padding);
        root.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int index)
            {
                indicator.setText((index + 1) + "/" + paths.size());
            }
        });

        final int start = Math.max(0, Math.min(paths.size() - 1, position));
        pager.setCurrentItem(start, false);
        indicator.setText((start + 1) + "/" + paths.size());
        dialog.setContentView(root);
        dialog.show();
    }

    static void showVideo(Activity activity, String path)
    {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(path))
        {
            return;
        }
        final Dialog dialog = newDialog(activity);
        final FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        final VideoView videoView = new VideoView(activity);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setMediaController(new MediaController(activity));
        videoView.setVideoURI(Uri.parse(path));
        dialog.setContentView(root);
        dialog.show();
        videoView.start();
    }

    private static Dialog newDialog(Activity activity)
    {
        return new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
