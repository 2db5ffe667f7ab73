/*
 * Lists the packages held by EmojiPackageManager under a title bar that has back and sort buttons.
 * i builds the layout in code: a white vertical container holding the title bar and a padded
 * ListView with no dividers. d wires the buttons and registers the activity as an observer of
 * EmojiPackageManager. refreshList reloads the packages on each resume and on each update
 * notification. It creates the PackageListAdapter the first time and passes new lists to it
 * afterwards. The observer is removed in onDestroy.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.ui.KJActivity;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter.PackageListAdapter;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.TitleBarFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiPackageManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.event.EventReporter;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class EmojiPackageSetting extends KJActivity implements Observer {
    private ListView listView;
    private PackageListAdapter listAdapter;
    private List<EmojiPackage> packages;
    private LinearLayout backButton;
    private TextView titleView;
    private TextView rightButton;

    @Override
    public void i() {
        LinearLayout container = new LinearLayout(this);
        container.setBackgroundColor(0xffffffff);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        View titleBar = TitleBarFactory.createTitleBar(this);
        // The title bar's tag maps element names to view ids. The sort entry is used as a
        // right-hand button and made visible.
        Map<String, Integer> tagMap = (Map<String, Integer>) titleBar.getTag();

        backButton = (LinearLayout) titleBar.findViewById(tagMap.get("titleViewButtonBack"));
        backButton.setClickable(true);
        rightButton = (TextView) titleBar.findViewById(tagMap.get("titleViewTextViewSort"));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(ResourceStrings.DownloadStrings.sortText);
        titleView = (TextView) titleBar.findViewById(tagMap.get("titleViewTextViewText"));
        container.addView(titleBar);

        listView = new ListView(this);

        listView.setCacheColorHint(0x00000000);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // TRANSCRIPT_MODE_NORMAL scrolls to the bottom when the data changes, but only if the last
        // item was already visible.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        int padding = DensityUtils.dip2px(14);
        listView.setPadding(padding, 0, padding, 0);
        container.addView(listView);

        setContentView(container);
    }

    @Override
    public void c() {
        super.c();

        // The list is read here and read again in refreshList on every resume, so the adapter
        // always gets the manager's current list.
        packages = EmojiPackageManager.getInstance().getPackages();
    }

    @Override
    public void d() {
        super.d();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                onBackPressed();

                EventReporter.trackEventOnce(EventReporter.EventType.clickBackOnMyEmojisPage.toString());
            }
        });
        titleView.setText(ResourceStrings.DownloadStrings.myEmojisTitle);

        // The transparent background and cache hint let the container's white background show
        // through the list.
        listView.setCacheColorHint(0x00000000);
        listView.setBackgroundDrawable(null);
        listView.setBackgroundColor(0x00000000);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                EventReporter.trackEventOnce(EventReporter.EventType.clickSortOnMyEmojisPage.toString());

                Intent intent = new Intent();
                intent.setClass(EmojiPackageSetting.this, EmojiPackageSort.class);
                startActivity(intent);
            }
        });

        // Registered here and removed in onDestroy, so update can refresh the list for as long as
        // the activity exists, even when it is not in front.
        EmojiPackageManager.getInstance().addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshList();
    }

    private void refreshList() {
        packages = EmojiPackageManager.getInstance().getPackages();
        if (packages == null || packages.size() < 0) {
            return;
        }
        // The adapter is created only once. Later refreshes hand the new list to the existing
        // adapter instead of replacing it.
        if (listAdapter == null) {
            listAdapter = new PackageListAdapter(packages, this);
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.setPackages(packages);
        }
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        EmojiPackageManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Any change notification triggers a full reload, and neither argument is read.
     */
    @Override
    public void update(Observable observable, Object o) {
        refreshList();
    }

}
