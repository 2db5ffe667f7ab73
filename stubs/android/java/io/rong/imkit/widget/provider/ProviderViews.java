/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;

/**
 * Views and texts the kit's default providers share.
 */
final class ProviderViews
{
    private ProviderViews()
    {
    }

    static int dp(Context context, int value)
    {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A message bubble: its background and text colour follow the direction in bind().
     */
    static TextView bubble(TextView view)
    {
        Context context = view.getContext();
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setMaxWidth(dp(context, 240));
        view.setPadding(dp(context, 10), dp(context, 8), dp(context, 10), dp(context, 8));
        return view;
    }

    static void bind(TextView view, UIMessage message)
    {
        boolean send = message.getMessageDirection() == Message.MessageDirection.SEND;
        view.setBackgroundResource(send ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        view.setTextColor(send ? Color.WHITE : Color.parseColor("#333333"));
    }

    /**
     * A centred notice with the id rc_msg.
     */
    static TextView notice(Context context)
    {
        TextView view = new TextView(context);
        view.setId(R.id.rc_msg);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setTextColor(Color.parseColor("#999999"));
        view.setMaxWidth(dp(context, 260));
        view.setPadding(dp(context, 8), dp(context, 4), dp(context, 8), dp(context, 4));
        return view;
    }

    static SpannableString text(int resId)
    {
        RongContext context = RongContext.getInstance();
        return new SpannableString(context == null ? "" : context.getString(resId));
    }

    static SpannableString text(String text)
    {
        return new SpannableString(text == null ? "" : text);
    }

    /**
     * Opens the intent, or says that no app can.
     */
    static void open(Context context, Intent intent)
    {
        try
        {
            context.startActivity(intent);
        } catch (RuntimeException e)
        {
            Toast.makeText(context, R.string.rc_kit_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
