/*
 * Popup list of menu entries chosen by the caller, each shown with a label and an icon from the
 * Menu enum. The constructor turns the varargs into the list, sets the adapter on the recycler
 * view and hands it the data. Tapping a row calls onClickMenu. Entries with a fixed target open
 * their screen directly, every other entry goes to the optional ItemCallback, and the dialog
 * closes after any tap.
 */
package com.raltedex.im.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.activity.AddFriendActivity;
import com.raltedex.im.activity.CreateGroupActivity;
import com.raltedex.im.activity.GroupPasswordEnterActivity;
import com.raltedex.im.activity.ReceivingActivity;
import com.raltedex.im.activity.ScanQrCodeActivity;
import com.raltedex.im.moments.activity.LiveO2OPublishImageTextActivity;
import com.raltedex.im.moments.activity.MomentsActivity;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.dialoger.impl.FDialoger;
import com.sd.lib.views.FRecyclerView;

import java.util.Arrays;
import java.util.List;

public class MoreMenuDialog extends FDialoger
{
    /**
     * Fixed-size list backed by the constructor's varargs array. It keeps the caller's order and
     * any duplicates.
     */
    private final List<Menu> mListMenu;
    private FRecyclerView rv_content;
    private ItemCallback itemCallback;

    /**
     * Each entry pairs a string resource for its label with a drawable for its icon. Only some
     * entries have built-in navigation in onClickMenu.
     */
    public enum Menu
    {
        AddFriend(R.string.add_friend, R.drawable.ic_menu_add_friend),
        AddGroupPassword(R.string.add_group_password, R.drawable.ic_menu_add_group_password),
        CreateGroup(R.string.create_group, R.drawable.ic_menu_create_group),
        Scan(R.string.lib_language_scan_scan, R.drawable.ic_menu_scan),
        ReceivablesAndPayment(R.string.receivables_and_payment, R.drawable.ic_menu_receivables_and_payment),
        WechatFriend(R.string.wechat_friend, R.drawable.ic_menu_wechat_friend),
        Transfer(R.string.transfer, R.drawable.ic_menu_trnasfer),
        TransactionRecord(R.string.transaction_record, R.drawable.ic_menu_transaction_record),
        Settings(R.string.lib_language_settings, R.drawable.ic_menu_settings),
        QrCode(R.string.user_qr_code, R.drawable.ic_menu_qr_code),
        Report(R.string.inform, R.drawable.ic_menu_report),//举报
        Card(R.string.user_card, R.drawable.ic_menu_card),

        PublishImageText(R.string.lo_str_publish, R.drawable.ic_publish),
        MyCollect(R.string.lo_str_collect, R.drawable.ic_lo_collect_selected),
        MyDynamic(R.string.lib_language_my, R.drawable.ic_my);

        private final int nameResId;
        private final int imageResId;

        private Menu(int nameResId, int imageResId)
        {
            this.nameResId = nameResId;
            this.imageResId = imageResId;
        }


        public int getNameResId()
        {
            return nameResId;
        }

        public int getImageResId()
        {
            return imageResId;
        }

    }

    public interface ItemCallback
    {
        void onClickItem(Menu menu);
    }

    public MoreMenuDialog(Activity activity, Menu... menus)
    {
        super(activity);
        // Arrays.asList wraps the array without copying. Calling with no menus gives an empty list
        // and an empty popup.
        mListMenu = Arrays.asList(menus);
        setContentView(R.layout.dialog_more_menu);
        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        // mAdapter is set by a field initializer, which runs before this constructor body, so it
        // is already built here.
        rv_content.setAdapter(mAdapter);
        mAdapter.getDataHolder().setData(mListMenu);
    }

    /**
     * Routes a tapped entry. AddFriend, CreateGroup, Scan, AddGroupPassword and
     * ReceivablesAndPayment start their activities from the owner activity. PublishImageText,
     * MyCollect and MyDynamic use their activities' start helpers. The rest go to itemCallback if
     * one is set. The method is protected, so a subclass can change this routing.
     */
    protected void onClickMenu(Menu menu)
    {
        final Activity activity = getOwnerActivity();

        switch (menu)
        {
            case AddFriend:
                activity.startActivity(new Intent(activity,
                        AddFriendActivity.class));
                break;
            case CreateGroup:
                activity.startActivity(new Intent(activity,
                        CreateGroupActivity.class));
                break;
            case Scan:
                activity.startActivity(new Intent(activity,
                        ScanQrCodeActivity.class));
                break;
            case AddGroupPassword:
                activity.startActivity(new Intent(activity,
                        GroupPasswordEnterActivity.class));
                break;
            case ReceivablesAndPayment:
                activity.startActivity(new Intent(activity,
                        ReceivingActivity.class));
                break;

            case PublishImageText:
                LiveO2OPublishImageTextActivity.start(activity);
                break;
            case MyCollect:
                MomentsActivity.start(activity, 1);
                break;
            case MyDynamic:
                MomentsActivity.start(activity, 3);
                break;
            // Entries such as Transfer, Settings or Report have no case here; with no callback
            // set, tapping them only closes the dialog.
            default:
                if (itemCallback != null)
                {
                    itemCallback.onClickItem(menu);
                }
                break;
        }

        // Runs for every entry, handled or not, so the popup never stays open after a tap.
        dismiss();
    }

    /**
     * Binds each Menu to the item layout and sends row taps to onClickMenu with that row's entry.
     */
    private final FSimpleRecyclerAdapter<Menu> mAdapter = new FSimpleRecyclerAdapter<Menu>()
    {
        @Override
        public int getLayoutId(ViewGroup parent, int viewType)
        {
            return R.layout.item_dialog_more_menu;
        }

        @Override
        public void onBindData(FRecyclerViewHolder<Menu> holder, int position, final Menu model)
        {
            final ImageView iv_icon = holder.get(R.id.iv_icon);
            TextView tv_name = holder.get(R.id.tv_name);
            final View view_line = holder.get(R.id.view_line);


            tv_name.setText(getContext().getString(model.getNameResId()));
            iv_icon.setImageResource(model.getImageResId());

            // Hides the separator only under the last row. With three entries, position 2 equals
            // getItemCount() - 1 and loses its line, while positions 0 and 1 keep theirs.
            if (position == getItemCount() - 1)
            {
                view_line.setVisibility(View.GONE);
            } else
            {
                view_line.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onClickMenu(model);
                }
            });
        }
    };

    /**
     * Receives the entries that onClickMenu does not handle itself. Setting it after construction
     * is enough, because it is read at tap time.
     */
    public void setOnClickItemCallback(ItemCallback itemCallback)
    {
        this.itemCallback = itemCallback;
    }
}
