/*
 * Binds conversation rows: an avatar with an unread badge, the nickname, a group tag, a formatted
 * time, a draft or mention marker, the last content, a pinned background and a certification tag
 * read from the in-memory cache. Each badge is an UnreadView held in a WeakHashMap keyed by the
 * row's head image view, so a reused row keeps its own badge. Taps and long presses are forwarded
 * to the adapter callbacks, and the long-press result is passed back to the view.
 */
package com.raltedex.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.database.AppCacheManager;
import com.raltedex.im.database.DBGroupModel;
import com.raltedex.im.database.DBUserModel;
import com.raltedex.im.model.ConversationListModel;
import com.raltedex.im.utils.AppTimeFormatter;
import com.raltedex.im.utils.CertifyIconInfo;
import com.raltedex.im.utils.GlideUtil;
import com.raltedex.im.view.UnreadView;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.poper.Poper;
import com.sd.libcore.view.CircleImageView;

import io.rong.imlib.model.Conversation;

import java.util.Map;
import java.util.WeakHashMap;

public class ConversationListAdapter extends FSimpleRecyclerAdapter<ConversationListModel>
{
    /**
     * The keys are weak, so an entry goes away once its head image view is no longer referenced
     * anywhere else.
     */
    private final Map<View, UnreadView> mMapUnreadView = new WeakHashMap<>();

    private AppTimeFormatter mTimeFormatter = new AppTimeFormatter();

    private CertifyIconInfo mCertifyIconInfo = new CertifyIconInfo();

    /**
     * Creates a badge the first time a head image view is seen and returns that same badge on
     * later binds.
     */
    private UnreadView getUnreadView(View view)
    {
        UnreadView unreadView = mMapUnreadView.get(view);
        if (unreadView == null)
        {
            unreadView = new UnreadView(getContext(), null);
            mMapUnreadView.put(view, unreadView);
        }
        return unreadView;
    }

    @Override
    public void onBindData(FRecyclerViewHolder<ConversationListModel> holder, int position, final ConversationListModel model)
    {
        ImageView ivHeadImage = (ImageView) holder.get(R.id.iv_head_image);
        TextView tvNickname = (TextView) holder.get(R.id.tv_nickname);
        View ivGroup = (View) holder.get(R.id.iv_group);
        TextView tvTime = (TextView) holder.get(R.id.tv_time);

        View tvDraft = (View) holder.get(R.id.tv_draft);
        View tvMentioned = (View) holder.get(R.id.tv_mentioned);
        TextView tvContent = (TextView) holder.get(R.id.tv_content);

        CircleImageView civTag = (CircleImageView) holder.get(R.id.civ_tag);
        CircleImageView civGroupNotify = (CircleImageView) holder.get(R.id.civ_group_notify);

        final UnreadView unreadView = getUnreadView(ivHeadImage);
        // On each bind the badge is placed at the top right of the avatar inside the fl_root
        // container.
        unreadView.getPoper()
                .setContainer((ViewGroup) holder.get(R.id.fl_root))
                .setTarget(ivHeadImage)
                .setPosition(Poper.Position.TopRight)
                .attach(true);
        //设置消息免打扰的样式
        if (model.getConversationNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
            // Muted conversations get a separate badge background. Both branches set it because
            // the rows are reused.
            unreadView.setBackGround(unreadView.getResources().getDrawable(R.drawable.bg_unread_dnd));
        }else{
            unreadView.setBackGround(unreadView.getResources().getDrawable(R.drawable.bg_unread));
        }
        
        // Target id "__group__" marks a special entry. Its head image string is parsed with
        // Integer.valueOf before loading, so a non-numeric value throws NumberFormatException.
        // Only this entry can show the group-notify dot, and only while the cache flag is set.
        if (!model.getTargetId().equals("__group__"))
        {
            civGroupNotify.setVisibility(View.GONE);
            GlideUtil.load(model.getHeadImage()).apply(new GlideUtil.RequestOptionsIMHeadImage()).into(ivHeadImage);
        } else
        {
            if (AppCacheManager.getInstance().isGroupNotify())
            {
                civGroupNotify.setVisibility(View.VISIBLE);
            } else
            {
                civGroupNotify.setVisibility(View.GONE);
            }
            // The parsed integer is what gets loaded into the avatar.
            GlideUtil.load(Integer.valueOf(model.getHeadImage())).apply(new GlideUtil.RequestOptionsIMHeadImage()).into(ivHeadImage);
        }
        tvNickname.setText(model.getNickname());
        ivGroup.setVisibility(model.showGroupTag() ? View.VISIBLE : View.GONE);
        tvTime.setText(mTimeFormatter.format(model.getTime()));
        unreadView.setUnreadCount(model.getUnreadCount());

        if (model.hasDraft())
        {
            tvDraft.setVisibility(View.VISIBLE);
        } else
        {
            tvDraft.setVisibility(View.GONE);
        }

        // This check runs after the draft check. When both apply, only the mention marker shows,
        // because the draft view is hidden again here.
        if (model.hasMentioned())
        {
            tvMentioned.setVisibility(View.VISIBLE);
            tvDraft.setVisibility(View.GONE);
        } else
        {
            tvMentioned.setVisibility(View.GONE);
        }

        tvContent.setText(model.getContent());

        // Pinned conversations get their own background. It is set in both branches so a reused
        // row does not keep the old background.
        if (model.isTop())
        {
            holder.itemView.setBackground(getContext().getResources().getDrawable(R.drawable.sel_conversation_top));
        } else
        {
            holder.itemView.setBackground(getContext().getResources().getDrawable(R.drawable.res_sel_white_gray));
        }

        // Private chats look up the user cache and group chats look up the group cache. A missing
        // entry or certified type -1 hides the tag, and so does any other conversation type.
        switch (model.getConversationType())
        {
            case PRIVATE:
                DBUserModel dbUserModel = AppCacheManager.getInstance().getMemoryDBUserModel(model.getTargetId());
                if (dbUserModel != null && dbUserModel.getCertified_type() != -1)
                {
                    civTag.setVisibility(View.VISIBLE);
                    // The tag icon comes from CertifyIconInfo, which maps the user's certified
                    // type to an image.
                    GlideUtil.load(mCertifyIconInfo.userIcon(dbUserModel.getCertified_type())).into(civTag);
                } else
                {
                    civTag.setVisibility(View.GONE);
                }
                break;
            case GROUP:
                DBGroupModel dbGroupModel = AppCacheManager.getInstance().getMemoryDBGroupModel(model.getTargetId());
                if (dbGroupModel != null && dbGroupModel.getCertified_type() != -1)
                {
                    civTag.setVisibility(View.VISIBLE);
                    GlideUtil.load(mCertifyIconInfo.groupIcon(dbGroupModel.getCertified_type())).into(civTag);
                } else
                {
                    civTag.setVisibility(View.GONE);
                }
                break;
            default:
                civTag.setVisibility(View.GONE);
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Forwards the tapped view v together with the model.
                notifyItemClickCallback(model, v);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // The callback's return value decides whether the long press counts as consumed.
                return notifyItemLongClickCallback(model, v);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType)
    {
        return R.layout.item_conversation_list;
    }
}
