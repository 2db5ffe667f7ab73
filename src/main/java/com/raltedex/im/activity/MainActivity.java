/*
 * Main screen with four bottom tabs. Each tab's page is created the first time it is selected and
 * then shown inside one FrameLayout, and an unread-count badge is attached to the chat tab icon.
 * On creation it selects Chat, checks for an app upgrade, and registers with the IM library's
 * EventBus for incoming call events, unregistering in onDestroy. It refreshes the unread count on
 * every resume and recreates itself when ELanguageSwitch is posted.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.raltedex.im.R;
import com.raltedex.im.appview.ContactsView;
import com.raltedex.im.appview.FindView;
import com.raltedex.im.appview.IMTotalUnreadView;
import com.raltedex.im.appview.MainBottomNavigationView;
import com.raltedex.im.appview.MyView;
import com.raltedex.im.appview.TabConversationView;
import com.raltedex.im.common.AppUpgradeHelper;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.event.ELanguageSwitch;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.AppUpgradeDataModel;
import com.raltedex.im.model.AppUpgradeModel;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.poper.Poper;
import com.sd.lib.utils.FViewUtil;

import io.define.ReceivedCallEvent;
import io.rong.eventbus.EventBus;

public class MainActivity extends BaseActivity {

    private MainBottomNavigationView mBottomNavigationView;

    private IMTotalUnreadView mUnreadView;

    // 功能页面
    private TabConversationView mTabConversationView;
    private ContactsView mContactsView;
    private FindView mFindView;
    private MyView mMyView;
    private FrameLayout fl_main_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        fl_main_content = (FrameLayout) findViewById(R.id.fl_main_content);
        mBottomNavigationView = (MainBottomNavigationView) findViewById(R.id.view_navigation);

        initNavigation();
        requestUpgrade();

        EventBus.getDefault().register(this);
    }

    private void initNavigation() {
        mBottomNavigationView.setCallback(new MainBottomNavigationView.Callback() {
            @Override
            public void onTabSelected(MainBottomNavigationView.Tab tab) {
                switch (tab) {
                    case Chat:
                        // Each page is built once and kept in its field, so going back to a tab
                        // reuses the same view.
                        if (mTabConversationView == null) {
                            mTabConversationView = new TabConversationView(getActivity(), null);
                        }
                        // Shows the chosen page inside fl_main_content.
                        FViewUtil.toggleView(fl_main_content, mTabConversationView);
                        break;
                    case Contacts:
                        if (mContactsView == null) {
                            mContactsView = new ContactsView(getActivity(), null);
                        }
                        FViewUtil.toggleView(fl_main_content, mContactsView);
                        // Contacts is the only page refreshed every time its tab is selected, not
                        // just when it is created.
                        mContactsView.notifyRefresh();
                        break;
                    case Discover:
                        if (mFindView == null) {
                            mFindView = new FindView(getActivity(), null);
                        }
                        FViewUtil.toggleView(fl_main_content, mFindView);
                        break;
                    case Me:
                        if (mMyView == null) {
                            mMyView = new MyView(getActivity(), null);
                        }
                        FViewUtil.toggleView(fl_main_content, mMyView);
                        break;
                    default:
                        break;
                }
            }
        });
        // The callback is set first so that this initial Chat selection can reach it.
        mBottomNavigationView.selectTab(MainBottomNavigationView.Tab.Chat);

        // The badge is anchored to the top-right of the chat tab's image, and getUnreadView
        // creates it on first use.
        getUnreadView().getPoper()
                .setTarget(mBottomNavigationView.getView_tab_chat().iv_tab_image)
                .setPosition(Poper.Position.TopRight)
                .attach(true);
    }

    /**
     * Lazy getter shared by initNavigation and onResume, so only one badge view is ever created.
     */
    private IMTotalUnreadView getUnreadView() {
        if (mUnreadView == null) {
            mUnreadView = new IMTotalUnreadView(this, null);
        }
        return mUnreadView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume so the count can catch up on changes made while other screens
        // were in front.
        getUnreadView().updateUnreadCount();
    }

    private void requestUpgrade() {
        CommonInterface.requestCheckAppUpgrde(new AppRequestCallback<AppUpgradeModel>() {
            @Override
            public void onSuccess() {
                if (getActModel().isOk()) {
                    AppUpgradeDataModel data = getActModel().getData();
                    if (data == null) {
                        return;
                    }
                    // Passes 0 and the server's version to AppUpgradeHelper.check. Responses that
                    // are not ok, or carry no data, are ignored without a message.
                    new AppUpgradeHelper(getActivity()).check(0, data.getVersion());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The IM EventBus delivers this on the main thread, matching it by method name and event type.
     * When the call carries a user id, that user's info is requested with no callback.
     */
    public void onEventMainThread(ReceivedCallEvent event) {
        if (!TextUtils.isEmpty(event.getUserId())) {
            CommonInterface.requestUserGet(event.getUserId(), null);
        }
    }

    private final FEventObserver<ELanguageSwitch> mELanguageSwitchObserver = new FEventObserver<ELanguageSwitch>() {
        @Override
        public void onEvent(ELanguageSwitch event) {
            // Rebuilds the activity so its pages reload under the language chosen in
            // LanguageSwitchActivity.
            recreate();
        }
    }.setLifecycle(this);

}
