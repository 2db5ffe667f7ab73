/*
 * Hosts one list of circle posts, chosen by a type passed in the intent. start passes any public
 * type, while startFriend fixes the friend type and adds that user's id and name. onCreate reads
 * the extras before building the screen, because initTitle and initLayout both switch on mType.
 * initTitle sets the title, plus a menu button for the user's own moments. initLayout then places
 * a LiveO2OXYCircleView built for that type into the content frame.
 */
package com.raltedex.im.moments.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.raltedex.im.R;
import com.raltedex.im.activity.BaseActivity;
import com.raltedex.im.dialog.MoreMenuDialog;
import com.raltedex.im.moments.appview.LiveO2OXYCircleView;
import com.sd.lib.dialoger.TargetDialoger;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;

/**
 * 朋友圈
 */
public class MomentsActivity extends BaseActivity {
    /**
     * Private keys, so only start and startFriend fill them.
     */
    private static final String EXTRA_TYPE_INT = "extra_type_int";
    private static final String EXTRA_USER_ID_STR = "extra_user_id_str";
    private static final String EXTRA_USERNAME_STR = "extra_username_str";

    public static final int TYPE_MY_MOMENTS = 0;
    public static final int TYPE_MY_COLLECT = 1;
    /**
     * Private, so this type is reached only through startFriend, which also supplies the user id
     * and name it needs.
     */
    private static final int TYPE_MY_FRIENDS = 2;
    public static final int TYPE_MY_DYNAMIC = 3;

    private FrameLayout fl_content;

    private int mType;
    private String mUserId;
    private String mUsername;

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, MomentsActivity.class);
        intent.putExtra(EXTRA_TYPE_INT, type);
        activity.startActivity(intent);
    }

    public static void startFriend(Activity activity, String userId, String username) {
        Intent intent = new Intent(activity, MomentsActivity.class);
        intent.putExtra(EXTRA_TYPE_INT, TYPE_MY_FRIENDS);
        intent.putExtra(EXTRA_USER_ID_STR, userId);
        intent.putExtra(EXTRA_USERNAME_STR, username);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();

        setContentView(R.layout.act_moments);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);

        initTitle();
        initLayout();

    }

    /**
     * The type maps to the view's constructor argument: own moments 2, collections 3, own posts 4.
     * A friend's moments use the user-id constructor instead. An unknown type leaves contentView
     * null and passes it to replaceView as is.
     */
    private void initLayout() {
        View contentView = null;
        switch (mType) {
            case TYPE_MY_MOMENTS:
                LiveO2OXYCircleView liveO2OXYCircleView = new LiveO2OXYCircleView(getActivity(), 2);
                contentView = liveO2OXYCircleView;
                break;
            case TYPE_MY_COLLECT:

                LiveO2OXYCircleView liveO2OXYCircleViewCollect = new LiveO2OXYCircleView(getActivity(), 3);
                contentView = liveO2OXYCircleViewCollect;
                break;
            case TYPE_MY_DYNAMIC:
                LiveO2OXYCircleView dynamicView = new LiveO2OXYCircleView(getActivity(), 4);
                contentView = dynamicView;
                break;
            case TYPE_MY_FRIENDS:
                LiveO2OXYCircleView liveO2OXYCircleViewFriend = new LiveO2OXYCircleView(getActivity(), mUserId);
                contentView = liveO2OXYCircleViewFriend;
                break;
            default:
                break;
        }
        FViewUtil.replaceView(fl_content, contentView);
    }

    private void getIntentData() {
        if (getIntent() != null) {
            // Falls back to the user's own moments when no type extra is present.
            mType = getIntent().getIntExtra(EXTRA_TYPE_INT, TYPE_MY_MOMENTS);
            mUserId = getIntent().getStringExtra(EXTRA_USER_ID_STR);
            mUsername = getIntent().getStringExtra(EXTRA_USERNAME_STR);
        }
    }

    /**
     * Only the own-moments type gets the three-dot button. It opens a menu with publish,
     * collections and my-posts entries below the right icon, 15 dp down and 5 dp across. A
     * friend's screen is titled with the passed username, and the title is capped at 150 dp wide.
     */
    private void initTitle() {
        String title = null;
        switch (mType) {
            case TYPE_MY_MOMENTS:
                getTitleView().getItemRight().imageLeft().setImageResource(R.drawable.ic_3point).item().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MoreMenuDialog(getActivity(), MoreMenuDialog.Menu.PublishImageText, MoreMenuDialog.Menu.MyCollect, MoreMenuDialog.Menu.MyDynamic)
                                .target().setMarginY(FResUtil.dp2px(15)).setMarginX(FResUtil.dp2px(5)).show(getTitleView().getItemRight().iv_left, TargetDialoger.Position.BottomOutsideRight);
                    }
                });
                title = getString(R.string.lo_str_moments);
                break;
            case TYPE_MY_COLLECT:
                title = getString(R.string.lo_str_collect);
                break;
            case TYPE_MY_DYNAMIC:
                title = getString(R.string.lib_language_my);
                break;
            case TYPE_MY_FRIENDS:
                title = mUsername;
                break;
            default:
                break;
        }
        getTitleView().getItemMiddle().textTop().setMaxWidth(FResUtil.dp2px(150)).setText(title);
    }

}
