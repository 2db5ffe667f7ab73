/* Replacement of the IM SDK's contact card module (cn.rongcloud.contactcard, not served by any registry), written from the app's calls. */
package cn.rongcloud.contactcard.message;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.ContactCardData;
import cn.rongcloud.contactcard.IContactCardItemListener;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * A contact card bubble: the user's portrait (with the app's certification badge) and name over
 * "&lt;app&gt; contact card"; the user comes from the app when it knows them, else from the message.
 */
@ProviderTag(messageContent = ContactMessage.class, showProgress = false, showReadState = true)
public class ContactMessageItemProvider extends IContainerItemProvider.MessageProvider<ContactMessage>
{
    private final IContactCardItemListener mListener;

    public ContactMessageItemProvider(IContactCardItemListener listener)
    {
        mListener = listener;
    }

    @Override
    public View newView(Context context, ViewGroup group)
    {
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        card.setPadding(10 * dp, 10 * dp, 10 * dp, 6 * dp);
        card.setMinimumWidth(200 * dp);

        LinearLayout user = new LinearLayout(context);
        user.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout portraitFrame = new FrameLayout(context);
        ViewHolder holder = new ViewHolder();
        holder.portrait = new AsyncImageView(context);
        portraitFrame.addView(holder.portrait, new FrameLayout.LayoutParams(44 * dp, 44 * dp));
        holder.badge = new AsyncImageView(context);
        portraitFrame.addView(holder.badge, new FrameLayout.LayoutParams(14 * dp, 14 * dp, Gravity.BOTTOM | Gravity.END));
        user.addView(portraitFrame);
        holder.name = new TextView(context);
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        holder.name.setTextColor(Color.parseColor("#333333"));
        holder.name.setPadding(10 * dp, 0, 0, 0);
        user.addView(holder.name);
        card.addView(user);

        holder.tag = new TextView(context);
        holder.tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        holder.tag.setTextColor(Color.parseColor("#999999"));
        holder.tag.setPadding(0, 8 * dp, 0, 0);
        card.addView(holder.tag);
        card.setTag(holder);
        return card;
    }

    @Override
    public void bindView(View view, int position, ContactMessage content, UIMessage message)
    {
        ViewHolder holder = (ViewHolder) view.getTag();
        ContactCardData data = mListener == null ? null : mListener.getContactCardData(content.getId());
        String name = data != null && !TextUtils.isEmpty(data.getNickname()) ? data.getNickname() : content.getName();
        String portrait = data != null && !TextUtils.isEmpty(data.getAvatar()) ? data.getAvatar() : content.getImgUrl();
        holder.name.setText(name);
        holder.portrait.setAvatar(portrait, 0);
        boolean badge = data != null && !TextUtils.isEmpty(data.getCertified_image());
        holder.badge.setVisibility(badge ? View.VISIBLE : View.GONE);
        if (badge)
        {
            holder.badge.setAvatar(data.getCertified_image(), 0);
        }
        String appName = mListener == null ? null : mListener.getAppName();
        holder.tag.setText(view.getContext().getString(R.string.rc_kit_card_tag, appName == null ? "" : appName));
    }

    @Override
    public Spannable getContentSummary(ContactMessage data)
    {
        RongContext context = RongContext.getInstance();
        return data == null || context == null ? null : getContentSummary(context, data);
    }

    @Override
    public Spannable getContentSummary(Context context, ContactMessage data)
    {
        return data == null ? null : new SpannableString(data.getContent(context));
    }

    @Override
    public void onItemClick(View view, int position, ContactMessage content, UIMessage message)
    {
        if (mListener != null)
        {
            mListener.onClickContactCardMsg(view, content);
        }
    }

    private static class ViewHolder
    {
        AsyncImageView portrait;
        AsyncImageView badge;
        TextView name;
        TextView tag;
    }
}
