package com.raltedex.im.appview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;

/**
 * Bottom bar of the main screen with four tabs. A tap (or selectTab) selects a tab and tells the
 * callback when the selection changes.
 */
public class MainBottomNavigationView extends LinearLayout
{
    private TabItemView view_tab_chat;
    private TabItemView view_tab_contacts;
    private TabItemView view_tab_discover;
    private TabItemView view_tab_me;

    private Tab mSelectedTab;
    private Callback mCallback;

    public MainBottomNavigationView(Context context)
    {
        super(context);
        init();
    }

    public MainBottomNavigationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white));

        view_tab_chat = addTab(Tab.Chat, R.string.tab_chat);
        view_tab_contacts = addTab(Tab.Contacts, R.string.contacts_title);
        view_tab_discover = addTab(Tab.Discover, R.string.tab_discover);
        view_tab_me = addTab(Tab.Me, R.string.label_me);
    }

    private TabItemView addTab(final Tab tab, int textResId)
    {
        final TabItemView item = new TabItemView(getContext());
        item.tv_tab_text.setText(textResId);
        item.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectTab(tab);
            }
        });
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return item;
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    /**
     * Selects the tab; the callback hears it when it was not selected already.
     */
    public void selectTab(Tab tab)
    {
        if (tab == null || tab == mSelectedTab)
        {
            return;
        }
        mSelectedTab = tab;
        view_tab_chat.setTabSelected(tab == Tab.Chat);
        view_tab_contacts.setTabSelected(tab == Tab.Contacts);
        view_tab_discover.setTabSelected(tab == Tab.Discover);
        view_tab_me.setTabSelected(tab == Tab.Me);
        if (mCallback != null)
        {
            mCallback.onTabSelected(tab);
        }
    }

    public Tab getSelectedTab()
    {
        return mSelectedTab;
    }

    public TabItemView getView_tab_chat()
    {
        return view_tab_chat;
    }

    public enum Tab
    {
        Chat,
        Contacts,
        Discover,
        Me
    }

    public interface Callback
    {
        void onTabSelected(Tab tab);
    }

    /**
     * One tab: an icon above a label, both coloured by the selection.
     */
    public static class TabItemView extends LinearLayout
    {
        public final ImageView iv_tab_image;
        public final TextView tv_tab_text;

        private final GradientDrawable mIcon = new GradientDrawable();

        public TabItemView(Context context)
        {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            final float density = getResources().getDisplayMetrics().density;
            final int padding = (int) (6 * density);
            setPadding(0, padding, 0, padding);

            final int size = (int) (24 * density);
            mIcon.setShape(GradientDrawable.OVAL);
            mIcon.setSize(size, size);
            iv_tab_image = new ImageView(context);
            iv_tab_image.setImageDrawable(mIcon);
            addView(iv_tab_image, new LayoutParams(size, size));

            tv_tab_text = new TextView(context);
            tv_tab_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tv_tab_text.setGravity(Gravity.CENTER);
            addView(tv_tab_text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            setTabSelected(false);
        }

        public void setTabSelected(boolean selected)
        {
            final int color = getResources().getColor(selected ? R.color.res_text_tab_selected : R.color.res_text_tab_normal);
            mIcon.setColor(color);
            iv_tab_image.invalidate();
            tv_tab_text.setTextColor(color);
            setSelected(selected);
        }
    }
}
