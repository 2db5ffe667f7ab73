/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;

/**
 * The start of a real-time location sharing, as a centred notice (the sharing itself needs a
 * device's location: not offered here).
 */
@ProviderTag(messageContent = RealTimeLocationStartMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false)
public class RealTimeLocationMessageProvider extends IContainerItemProvider.MessageProvider<RealTimeLocationStartMessage>
{
    @Override
    public View newView(Context context, ViewGroup group)
    {
        return ProviderViews.notice(context);
    }

    @Override
    public void bindView(View view, int position, RealTimeLocationStartMessage content, UIMessage message)
    {
        ((TextView) view).setText(R.string.rc_real_time_location_sharing);
    }

    @Override
    public Spannable getContentSummary(RealTimeLocationStartMessage data)
    {
        return ProviderViews.text(R.string.rc_real_time_location_sharing);
    }

    @Override
    public void onItemClick(View view, int position, RealTimeLocationStartMessage content, UIMessage message)
    {
    }
}
