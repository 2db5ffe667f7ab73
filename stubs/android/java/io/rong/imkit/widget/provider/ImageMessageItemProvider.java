/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget.provider;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.ImageMessage;

/**
 * A picture, shown full screen on a tap.
 */
@ProviderTag(messageContent = ImageMessage.class, showProgress = true)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage>
{
    @Override
    public View newView(Context context, ViewGroup group)
    {
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        view.setMaxWidth(ProviderViews.dp(context, 140));
        view.setMaxHeight(ProviderViews.dp(context, 180));
        view.setMinimumWidth(ProviderViews.dp(context, 60));
        view.setMinimumHeight(ProviderViews.dp(context, 60));
        return view;
    }

    @Override
    public void bindView(View view, int position, ImageMessage content, UIMessage message)
    {
        Glide.with(view).load(image(content, true)).into((ImageView) view);
    }

    private static Uri image(ImageMessage content, boolean thumb)
    {
        Uri uri = thumb ? content.getThumUri() : null;
        if (uri == null)
        {
            uri = content.getLocalUri();
        }
        return uri != null ? uri : content.getRemoteUri();
    }

    @Override
    public Spannable getContentSummary(ImageMessage data)
    {
        return ProviderViews.text(R.string.rc_message_content_image);
    }

    /**
     * A tap shows the full picture in a full-screen dialog that closes on a tap in this stub,
     * while the Rong kit opens its own picture viewer activity.
     */
    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message)
    {
        Context context = view.getContext();
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        Glide.with(context).load(image(content, false)).into(image);
        dialog.show();
    }
}
