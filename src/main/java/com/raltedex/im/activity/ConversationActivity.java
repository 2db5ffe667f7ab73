package com.raltedex.im.activity;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.contactcard.ContactCardPlugin;
import cn.rongcloud.contactcard.message.ContactMessage;

import com.raltedex.im.R;
import com.raltedex.im.appview.AppHeadImageView;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.ContactsDao;
import com.raltedex.im.dao.DestructMessageGroupDao;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.database.AppCacheManager;
import com.raltedex.im.database.DBGroupModel;
import com.raltedex.im.dialog.InviteFriendDialog;
import com.raltedex.im.dialog.TopInfoDetailsDialog;
import com.raltedex.im.dialog.common.AppDialogConfirm;
import com.raltedex.im.event.EContactCardSuccess;
import com.raltedex.im.event.EIMReceiveMessage;
import com.raltedex.im.event.ERedPacketSuccess;
import com.raltedex.im.event.ETransferAccountSuccess;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.imsdk.AppIMUtils;
import com.raltedex.im.imsdk.AppMessageItemLongClickAction;
import com.raltedex.im.imsdk.GroupNotificationMessageWrapper;
import com.raltedex.im.imsdk.interceptor.GroupMessageInterceptor;
import com.raltedex.im.imsdk.ui.DefConversationFragment;
import com.raltedex.im.model.BaseResponse;
import com.raltedex.im.model.GroupEditModel;
import com.raltedex.im.model.GroupGetResponse;
import com.raltedex.im.model.GroupModel;
import com.raltedex.im.model.SimpleUserInfo;
import com.raltedex.im.model.UserGetResponse;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.permission.PermissionChecker;
import com.raltedex.im.redpacket.RedPacketMessage;
import com.raltedex.im.redpacket.RedPacketPlugin;
import com.raltedex.im.transfer.TransferPlugin;
import com.raltedex.im.utils.ScreenshotDetector;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.utils.FNumberUtil;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FContext;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.json.FJson;
import com.sd.libcore.utils.FActivityStack;

import io.reactivex.disposables.Disposable;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */
public class ConversationActivity extends BaseActivity
{
    /**
     * 是否第一次创建群聊。true-显示邀请好友集合
     */
    public static final String EXTRA_IS_FIRST_GROUP = "extra_is_first_group";

    /**
     * Taken from the URI's targetId query parameter; non-empty once onCreate gets past
     * getIntentData. Group ids must also be numeric for the group-info and top-info paths.
     */
    private String mTargetId;
    /**
     * Only PRIVATE or GROUP; getIntentData rejects any other type name, so switches on it never
     * reach their default branch.
     */
    private ConversationType mConversationType;

    /**
     * Title-bar and banner views bound in initView; they are package-private and set once per
     * onCreate.
     */
    View tv_forbid_chat;
    ImageView iv_left;
    TextView tv_title;
    AppHeadImageView civ_right;
    ImageView iv_right;

    /**
     * Set from EXTRA_IS_FIRST_GROUP; when true, setGroupData shows the invite dialog and sends the
     * "Create" group notification.
     */
    private boolean mIsFirstGroup;

    /**
     * Becomes true when a FriendAdded information notification arrives, so isFriend reports a
     * friend before the server data or the contacts table catch up.
     */
    private boolean mBecomeFriend;
    /**
     * Result of the private-chat user request; stays null for groups or when that request fails.
     */
    private SimpleUserInfo mSimpleUserInfo;
    /**
     * Result of the group request, null until it succeeds; incoming group notifications update its
     * flags in place.
     */
    private GroupModel mGroupModel;
    View view_top_info;
    /**
     * Kept so the invite dialog is created and shown at most once per activity instance.
     */
    InviteFriendDialog mInviteFriendDialog;

    /**
     * Created lazily by getGroupMessageInterceptor and unregistered in onDestroy only if it was
     * ever created.
     */
    private GroupMessageInterceptor mGroupMessageInterceptor;

    /**
     * Public entry for a normal chat; always passes isFirstGroup as false.
     */
    public static void startConversation(Activity activity, ConversationType conversationType, String targetId)
    {
        startConversation(activity, targetId, conversationType, false);
    }

    /**
     * Used right after a group is created, so the screen opens the invite dialog and announces the
     * creation.
     */
    public static void startFirstGroupChat(Activity activity, String targetId)
    {
        startConversation(activity, targetId, ConversationType.GROUP, true);
    }

    /**
     * A null type or empty id throws IllegalArgumentException instead of opening a screen that
     * getIntentData would reject.
     */
    private static void startConversation(Activity activity, String targetId, ConversationType conversationType, boolean isFirstGroup)
    {
        if (conversationType == null || TextUtils.isEmpty(targetId))
        {
            throw new IllegalArgumentException();
        }

        Uri nearUri = Uri.parse("rong://" + activity.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName()) //Conversation type
                .appendQueryParameter("targetId", targetId) //Target id
                .build();

        startInternal(activity, nearUri, isFirstGroup);
    }

    /**
     * Takes a URI built elsewhere; it is checked only in getIntentData, which finishes the new
     * activity if the URI does not match.
     */
    public static void startConversation(Activity activity, Uri data)
    {
        startInternal(activity, data, false);
    }

    /**
     * A null activity or URI returns quietly, while an uninitialised RongCloud context throws,
     * because the conversation fragment cannot work without it.
     */
    private static void startInternal(Activity activity, Uri data, boolean isFirstGroup)
    {
        if (activity == null || data == null)
        {
            return;
        }

        if (RongContext.getInstance() == null)
        {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }

        Intent intent = new Intent(activity, ConversationActivity.class);
        intent.setData(data);
        intent.putExtra(EXTRA_IS_FIRST_GROUP, isFirstGroup);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On a bad intent the activity finishes before any layout is set, so none of the later
        // steps run.
        if (!getIntentData(getIntent()))
        {
            finish();
            return;
        }
        // Must follow getIntentData, since it compares mTargetId and mConversationType with those
        // of the other open instances.
        checkActivity();

        setContentView(R.layout.act_conversation);
        initView();
        requestData();
        // Runs after the request is started; it publishes the open conversation's id to the shared
        // cache.
        AppCacheManager.getInstance().setCurConversationTargetId(mTargetId);
    }

    /**
     * Returns false for a missing intent or URI, an empty targetId, a path other than exactly two
     * segments, a first segment other than "conversation", or a type name that is neither private
     * nor group.
     */
    private boolean getIntentData(Intent intent)
    {
        if (intent == null)
        {
            return false;
        }
        Uri data = intent.getData();
        if (data == null)
        {
            return false;
        }

        mTargetId = data.getQueryParameter("targetId");
        if (TextUtils.isEmpty(mTargetId))
        {
            return false;
        }

        List<String> pathSegments = data.getPathSegments();
        if (pathSegments == null || pathSegments.size() != 2)
        {
            return false;
        }
        if (!"conversation".equals(pathSegments.get(0)))
        {
            return false;
        }

        String cType = pathSegments.get(1);
        if (ConversationType.PRIVATE.getName().equals(cType))
        {
            mConversationType = Conversation.ConversationType.PRIVATE;
        } else if (ConversationType.GROUP.getName().equals(cType))
        {
            mConversationType = Conversation.ConversationType.GROUP;
        }
        if (mConversationType == null)
        {
            return false;
        }

        // Read only after the URI passes every check, so a rejected intent leaves this flag false.
        mIsFirstGroup = intent.getBooleanExtra(EXTRA_IS_FIRST_GROUP, false);
        return true;
    }

    /**
     * Leaves a single screen per conversation: any other ConversationActivity in the stack with
     * the same target id and type is finished, while chats with other targets stay open.
     */
    private void checkActivity()
    {
        List<Activity> list = FActivityStack.getInstance().getActivity(ConversationActivity.class);
        for (Activity activity : list)
        {
            if (activity == ConversationActivity.this)
            {
                //跳过当前Activity
                continue;
            }

            ConversationActivity tmpAct = (ConversationActivity) activity;
            if (mTargetId.equals(tmpAct.mTargetId) && mConversationType.equals(tmpAct.mConversationType))
            {
                //将之前同类型聊天的Activity finish掉
                activity.finish();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume registers a new detector and rebuilds the long-press actions; onPause undoes
        // both, keeping the pair balanced.
        registerScreenshot();
        addMessageItemLongClickActionIfNeed();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The actions are unregistered here as well as rebuilt in onResume, so only the resumed
        // conversation owns them.
        disposeScreenshot();
        mActionSetTop.unregister();
        mActionMore.unregister();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The destruct-message flag is cleared on exit; the long-click actions are unregistered
        // in onPause, so they do not outlive this screen in the foreground.
        AppCacheManager.getInstance().setDestructUserMessage(false);
        // The interceptor exists only if a group request succeeded, hence the null check.
        if (mGroupMessageInterceptor != null)
        {
            mGroupMessageInterceptor.unregister();
        }
    }

    /**
     * The same instance is reused, so setGroupModel and register in requestData act on the object
     * onDestroy later unregisters.
     */
    private GroupMessageInterceptor getGroupMessageInterceptor()
    {
        if (mGroupMessageInterceptor == null)
        {
            mGroupMessageInterceptor = new GroupMessageInterceptor();
        }
        return mGroupMessageInterceptor;
    }

    /**
     * Handle to the detector from the latest registration; disposeScreenshot does not clear it,
     * and calling dispose again on an already-disposed RxJava Disposable has no effect.
     */
    private Disposable mScreenshotDisposable;

    private void disposeScreenshot()
    {
        if (mScreenshotDisposable != null)
        {
            mScreenshotDisposable.dispose();
        }
    }

    /**
     * Only proceeds when ScreenshotDetector reports its permission as granted; PermissionChecker
     * then confirms that permission and registers the detector in onGranted.
     */
    private void registerScreenshot()
    {
        if (ScreenshotDetector.isPermissionGranted(this))
        {
            new PermissionChecker(ConversationActivity.this)
            {
                @Override
                protected String[] getPermissions()
                {
                    return new String[]{
                            ScreenshotDetector.getRequestPermission()
                    };
                }

                @Override
                protected void onGranted(List<String> permissionCanUse)
                {
                    mScreenshotDisposable = ScreenshotDetector.registerDetector(ConversationActivity.this, new ScreenshotDetector.Callback()
                    {
                        @Override
                        public void onChange(String uri)
                        {
                            // A notice is sent only when a local user exists, the group model has
                            // loaded, identity is 0 and isScreenshotTip is true; private chats
                            // never have a group model, so they never send one.
                            UserModel user = UserModelDao.query();
                            if (user != null && ConversationActivity.this.mGroupModel != null)
                            {
                                if (ConversationActivity.this.mGroupModel.getIdentity() == 0)
                                {
                                    if (isScreenshotTip())
                                    {
                                        GroupNotificationMessageWrapper.TakeScreenshotData data = new GroupNotificationMessageWrapper.TakeScreenshotData();
                                        data.setOperatorNickname(user.getNickname());
                                        // Sends a "TakeScreenshot" group notification carrying the
                                        // operator's nickname as JSON, with a localized text that
                                        // also names the user.
                                        AppIMUtils.sendGroupNotification(ConversationActivity.this.mTargetId, "TakeScreenshot", FJson.objectToJson(data),
                                                ConversationActivity.this.getResources().getString(R.string.grpntf_take_screen_shot_tips, user.getNickname()), null);
                                    }
                                }
                            }
                        }
                    });
                }
            }.check();
        }
    }

    /**
     * Checks three sources in order: the live FriendAdded flag, the server's is_friend value, then
     * the local contacts table.
     */
    public boolean isFriend()
    {
        if (mBecomeFriend)
        {
            return true;
        } else if (mSimpleUserInfo != null && mSimpleUserInfo.getIs_friend() == 1)
        {
            return true;
        } else
        {
            try
            {
                // A non-numeric target id such as "abc" makes Integer.valueOf throw; the exception
                // is caught and the method returns false.
                return ContactsDao.isFriend(Integer.valueOf(mTargetId));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Prefers the server's is_forget flag (1 means destruct); before the group loads, or after the
     * request fails, it falls back to the set of group ids stored by DestructMessageGroupDao.
     */
    public boolean isDestructGroup()
    {
        if (mGroupModel != null)
        {
            if (mGroupModel.getIs_forget() == 1)
            {
                return true;
            } else
            {
                return false;
            }
        } else
        {
            Set<String> set = DestructMessageGroupDao.queryGroups();
            return set != null && set.contains(mTargetId);
        }
    }

    /**
     * True only for identity 0 with screen_shot 1; without a server model it reads the in-memory
     * cached group record, and it returns false when neither exists.
     */
    public boolean isScreenshotTip()
    {
        if (mGroupModel != null)
        {
            return mGroupModel.getIdentity() == 0 && mGroupModel.getScreen_shot() == 1;
        } else
        {
            DBGroupModel dbModel = AppCacheManager.getInstance().getMemoryDBGroupModel(mTargetId);
            if (dbModel != null)
            {
                return dbModel.getIdentity() == 0 && dbModel.getScreen_shot() == 1;
            } else
            {
                return false;
            }
        }
    }

    private void requestData()
    {
        // Both request callbacks dismiss this dialog in onFinish, so it closes after success or
        // failure.
        showProgressDialog("");
        switch (mConversationType)
        {
            case PRIVATE:
                //获取用户信息
                CommonInterface.requestUserGet(mTargetId, new AppRequestCallback<UserGetResponse>()
                {
                    @Override
                    public void onSuccess()
                    {
                        // Requires both an ok response and non-null data; otherwise the server's
                        // error message is shown as a toast.
                        if (getActModel().isOk() && getActModel().getData() != null)
                        {
                            SimpleUserInfo data = getActModel().getData();
                            ConversationActivity.this.mSimpleUserInfo = data;
                            String nickname = data.getNickname();
                            String avatar = data.getAvatar();
                            // is_friend 1 gives the friend header with the settings icon; any
                            // other value shows the stranger's avatar.
                            if (data.getIs_friend() == 1)
                            {
                                setPrivateFriendData(nickname);
                            } else
                            {
                                setPrivateStrangerData(nickname, avatar, data.getCertified_type());
                            }
                        } else
                        {
                            FToast.show(getActModel().getErrmsg());
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });
                break;
            case GROUP:
                //获取群信息
                CommonInterface.requestGroupGet(mTargetId, new AppRequestCallback<GroupGetResponse>()
                {
                    @Override
                    public void onSuccess()
                    {
                        // An ok response with null data is still applied, using defaults: identity
                        // 0, empty title and avatar, certified type -1.
                        if (getActModel().isOk())
                        {
                            GroupModel data = getActModel().getData();
                            ConversationActivity.this.mGroupModel = data;
                            String groupId = data == null ? null : data.getId();
                            int identity = data == null ? 0 : data.getIdentity();
                            // A group named "Team" with 5 members gets the title "Team(5)".
                            String title = data == null ? "" : String.format("%s(%d)", data.getName(), data.getMember_number());
                            String avatar = data == null ? "" : data.getAvatar();
                            int certifiedType = data == null ? -1 : data.getCertified_type();
                            setGroupData(groupId, identity, title, avatar, certifiedType);
                            bindTopInfo(data == null ? null : data.getTopinfo());
                            // Only the screen in the foreground holds the long-press actions (see onPause).
                            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                            {
                                // If the response arrives while the screen is paused, registration
                                // is skipped; the next onResume rebuilds the actions from the
                                // now-loaded model.
                                addMessageItemLongClickActionIfNeed();
                            }
                            bindTipForbidChat();
                            bindTipForbidSendExpression();

                            // The model is handed over before register so the interceptor starts
                            // with the current group rules.
                            getGroupMessageInterceptor().setGroupModel(data);
                            getGroupMessageInterceptor().register();
                        } else
                        {
                            FToast.show(getActModel().getErrmsg());
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        dismissProgressDialog();
                        // Runs after success or failure, so the destruct toast and hint use
                        // whichever source isDestructGroup falls back to.
                        bindTipDestruct(true);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the fragment by its layout id; the result is null if that fragment is not found.
     */
    private DefConversationFragment getConversationFragment()
    {
        return (DefConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
    }

    /**
     * Returns null until the fragment and its view exist; every caller checks for null before
     * touching the input bar.
     */
    private RongExtension getRongExtension()
    {
        DefConversationFragment conversationFragment = getConversationFragment();
        if (conversationFragment == null)
        {
            return null;
        }
        View view = conversationFragment.getView();
        if (view == null)
        {
            return null;
        }
        return view.findViewById(R.id.rc_extension);
    }

    /**
     * Finds the emoji toggle inside the fragment's view, with the same null rules as
     * getRongExtension.
     */
    private View getEmotionToggle()
    {
        DefConversationFragment conversationFragment = getConversationFragment();
        if (conversationFragment == null)
        {
            return null;
        }
        View view = conversationFragment.getView();
        if (view == null)
        {
            return null;
        }
        return view.findViewById(R.id.rc_emoticon_toggle);
    }

    private void initView()
    {
        iv_left = findViewById(R.id.iv_left);
        tv_title = findViewById(R.id.tv_title);
        civ_right = findViewById(R.id.civ_right);
        iv_right = findViewById(R.id.iv_right);
        view_top_info = findViewById(R.id.view_top_info);
        tv_forbid_chat = findViewById(R.id.tv_forbid_chat);

        // All three header views route their clicks to onClick below.
        iv_left.setOnClickListener(this);
        civ_right.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    /**
     * For non-friends the round avatar replaces the settings icon, and tapping it opens the user's
     * profile.
     */
    private void setPrivateStrangerData(String nickname, String avatar, int certifiedType)
    {
        iv_right.setVisibility(View.GONE);
        civ_right.setVisibility(View.VISIBLE);
        tv_title.setText(nickname);
        civ_right.setShapeHead(AppHeadImageView.HeadShape.Circle);
        civ_right.loadUser(avatar, certifiedType);
    }

    /**
     * Friends get the settings icon, which opens ConversationSetActivity, and the avatar is
     * hidden.
     */
    private void setPrivateFriendData(String nickname)
    {
        iv_right.setVisibility(View.VISIBLE);
        civ_right.setVisibility(View.GONE);
        tv_title.setText(nickname);
    }

    private void setGroupData(String id, int identity, String title, String logo, int certifiedType)
    {
        iv_right.setVisibility(View.GONE);
        civ_right.setVisibility(View.VISIBLE);
        tv_title.setText(title);
        civ_right.setShapeHead(AppHeadImageView.HeadShape.Circle);
        civ_right.loadGroup(logo, certifiedType);

        // The invite dialog opens only on the first call, but the "Create" notification goes out
        // whenever this runs with the flag set; an unknown local user gives an empty nickname.
        if (mIsFirstGroup)
        {
            if (mInviteFriendDialog == null)
            {
                mInviteFriendDialog = new InviteFriendDialog(getActivity(), mTargetId);
                mInviteFriendDialog.show();
            }

            GroupNotificationMessageWrapper.Data data = new GroupNotificationMessageWrapper.Data();
            UserModel model = UserModelDao.query();
            String nickName = model != null ? model.getNickname() : "";
            data.setOperatorNickname(nickName);
            AppIMUtils.sendGroupNotification(id, "Create", FJson.objectToJson(data), FContext.get().getString(R.string.rc_item_created_group, nickName), null);
        }

        // A group whose identity is 3 has its conversation removed through AppIMUtils; a null id
        // skips this.
        if (id != null && identity == 3)
        {
            AppIMUtils.removeConversation(ConversationType.GROUP, String.valueOf(id), null);
        }
    }

    /**
     * A null or empty value hides the banner; otherwise the text, the tap-to-view-details listener
     * and the close button are bound again, so the listeners always hold the latest text.
     */
    private void bindTopInfo(final String topInfo)
    {
        if (TextUtils.isEmpty(topInfo))
        {
            FViewUtil.setVisibility(view_top_info, View.GONE);
        } else
        {
            TextView tv_top_info = view_top_info.findViewById(R.id.tv_top_info);
            tv_top_info.setText(topInfo);
            view_top_info.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TopInfoDetailsDialog topInfoDetailsDialog = new TopInfoDetailsDialog(getActivity());
                    topInfoDetailsDialog.setTextContent(topInfo);
                    topInfoDetailsDialog.show();
                }
            });
            view_top_info.findViewById(R.id.fl_close_topinfo).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    closeTopInfo();
                }
            });
            FViewUtil.setVisibility(view_top_info, View.VISIBLE);
        }
    }

    /**
     * Admins and owners must confirm and then clear the group's top info on the server; anyone
     * else only hides the banner locally, with no request sent.
     */
    private void closeTopInfo()
    {
        if (mGroupModel != null && mGroupModel.isAdminOrOwner())
        {
            AppDialogConfirm dialog = new AppDialogConfirm(this);
            dialog.setTextContent(getResources().getString(R.string.confirm_cancel_top_message));
            dialog.setCallback(new DialogConfirmView.Callback()
            {
                @Override
                public void onClickConfirm(View module, DialogConfirmView v)
                {
                    super.onClickConfirm(module, v);
                    GroupEditModel model = new GroupEditModel();
                    // An empty topinfo clears the message; the success handler is empty, so the
                    // banner stays until bindTopInfo is called again with an empty value, for
                    // example from a TopInfo command with no targetTopinfo.
                    model.setTopinfo("");
                    // The string group id is converted to int through FNumberUtil before the edit
                    // request.
                    CommonInterface.requestGroupEdit(FNumberUtil.getInt(ConversationActivity.this.mGroupModel.getId()),
                            model, new AppRequestCallback<BaseResponse>()
                            {
                                @Override
                                public void onStart()
                                {
                                    super.onStart();
                                    showProgressDialog("");
                                }

                                @Override
                                public void onFinish()
                                {
                                    super.onFinish();
                                    dismissProgressDialog();
                                }

                                @Override
                                public void onSuccess()
                                {
                                }
                            });
                }
            });
            dialog.getDialoger().show();
        } else
        {
            FViewUtil.setVisibility(view_top_info, View.GONE);
        }
    }

    /**
     * Built once at field initialization and registered only for group admins or owners by
     * addMessageItemLongClickActionIfNeed.
     */
    private final AppMessageItemLongClickAction mActionSetTop = AppMessageItemLongClickAction.setTop(new MessageItemLongClickAction.MessageItemLongClickListener()
    {
        @Override
        public boolean onMessageItemLongClick(Context context, UIMessage message)
        {
            //置顶消息
            if (ConversationActivity.this.mGroupModel != null && ConversationActivity.this.mGroupModel.isAdminOrOwner())
            {
                // The pressed item's content is read as a TextMessage and its text becomes the
                // group's new top info.
                String content = ((TextMessage) message.getContent()).getContent();
                GroupEditModel model = new GroupEditModel();
                model.setTopinfo(content);
                CommonInterface.requestGroupEdit(FNumberUtil.getInt(ConversationActivity.this.mGroupModel.getId()),
                        model, new AppRequestCallback<BaseResponse>()
                        {
                            @Override
                            public void onStart()
                            {
                                super.onStart();
                                showProgressDialog("");
                            }

                            @Override
                            public void onFinish()
                            {
                                super.onFinish();
                                dismissProgressDialog();
                            }

                            @Override
                            public void onSuccess()
                            {
                            }
                        });
            }
            // Returns true whether or not the user is an admin or owner, so the long press counts
            // as handled in both cases.
            return true;
        }
    });

    private final AppMessageItemLongClickAction mActionMore = AppMessageItemLongClickAction.more(new MessageItemLongClickAction.MessageItemLongClickListener()
    {
        /**
         * 长按更多消息 显示更多
         *
         * @param context The context.
         * @param message The message data for the long clicked item.
         */
        @Override
        public boolean onMessageItemLongClick(Context context, UIMessage message)
        {
            // Hands the pressed message to the fragment's setMoreActionState; returning true marks
            // the long press as handled.
            getConversationFragment().setMoreActionState(message);
            return true;
        }
    });

    /**
     * Unregistering both actions first means repeated calls never add duplicates; "more" is always
     * registered, while "set top" is added only once a loaded group model reports admin or owner,
     * so private chats get just "more".
     */
    private void addMessageItemLongClickActionIfNeed()
    {
        mActionSetTop.unregister();
        mActionMore.unregister();
        if (mGroupModel != null)
        {
            if (mGroupModel.isAdminOrOwner())
            {
                mActionSetTop.register();
            }
        }
        mActionMore.register();
    }

    /**
     * Shows the destruct toast only when asked, then changes the input hint to the
     * burn-after-reading text if the input bar exists.
     */
    private void bindTipDestruct(boolean showToastTips)
    {
        if (isDestructGroup())
        {
            if (showToastTips)
            {
                FToast.show(getString(R.string.destruct_group));
            }
            RongExtension rongExtension = getRongExtension();
            if (rongExtension != null)
            {
                rongExtension.getInputEditText().setHint(R.string.message_burnt_after_reading);
            }
        }
    }

    /**
     * Does nothing until the group model is loaded; with identity 0 and forbid_chat 1 it collapses
     * and hides the input bar and shows the forbid banner, and otherwise restores both.
     */
    private void bindTipForbidChat()
    {
        if (mGroupModel != null)
        {
            if (mGroupModel.getIdentity() == 0 && mGroupModel.getForbid_chat() == 1)
            {
                RongExtension rongExtension = getRongExtension();
                if (rongExtension != null)
                {
                    rongExtension.collapseExtension();
                    // INVISIBLE instead of GONE keeps the bar's space in the layout while it
                    // cannot be used.
                    rongExtension.setVisibility(View.INVISIBLE);
                    tv_forbid_chat.setVisibility(View.VISIBLE);
                }
            } else
            {
                RongExtension rongExtension = getRongExtension();
                if (rongExtension != null)
                {
                    rongExtension.setVisibility(View.VISIBLE);
                    tv_forbid_chat.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * With identity 0 and emoji_send 1 the extension panel collapses and the emoji toggle is
     * disabled; other values enable it again, and nothing changes before the model loads.
     */
    private void bindTipForbidSendExpression()
    {
        if (mGroupModel != null)
        {
            if (mGroupModel.getIdentity() == 0 && mGroupModel.getEmoji_send() == 1)
            {
                RongExtension rongExtension = getRongExtension();
                if (rongExtension != null)
                {
                    rongExtension.collapseExtension();
                }
                View emoTionToggle = getEmotionToggle();
                if (emoTionToggle != null)
                {
                    emoTionToggle.setEnabled(false);
                }
            } else
            {
                View emoTionToggle = getEmotionToggle();
                if (emoTionToggle != null)
                {
                    emoTionToggle.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_left:
                // Opens MainActivity instead of finishing, so this screen stays in the back stack.
                startActivity(new Intent(ConversationActivity.this, MainActivity.class));
                break;
            case R.id.civ_right:
                switch (mConversationType)
                {
                    case PRIVATE:
                        //用户信息
                        UserInfoActivity.start(getActivity(), mTargetId);
                        break;
                    case GROUP:
                        //群信息
                        Intent intentGroup = new Intent(getActivity(), GroupInfoActivity.class);
                        // Integer.valueOf throws NumberFormatException for a non-numeric group id,
                        // which would stop this click.
                        intentGroup.putExtra("extra_group_id", Integer.valueOf(mTargetId));
                        startActivity(intentGroup);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.iv_right:
                // The settings screen gets only the target id, not the conversation type.
                ConversationSetActivity.start(getActivity(), mTargetId);
                break;
            default:
                break;
        }
    }


    /**
     * Bound to this activity's lifecycle through setLifecycle; messages are matched to this screen
     * by target id alone.
     */
    private final FEventObserver<EIMReceiveMessage> mEIMReceiveMessageFEventObserver = new FEventObserver<EIMReceiveMessage>()
    {
        @Override
        public void onEvent(EIMReceiveMessage event)
        {
            Message message = event.message;
            String targetId = message.getTargetId();
            message.getConversationType();

            if (!ConversationActivity.this.mTargetId.equals(targetId))
            {
                return;
            }

            if (message.getContent() instanceof InformationNotificationMessage)
            {
                InformationNotificationMessage notificationMessage = (InformationNotificationMessage) message.getContent();
                if (notificationMessage.getExtra() != null)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(notificationMessage.getExtra());
                        // getString throws JSONException when info_type is missing; the catch
                        // below logs it and the header stays unchanged.
                        String infoType = jsonObject.getString("info_type");
                        if (infoType != null && infoType.equals("FriendAdded"))
                        {
                            ConversationActivity.this.mBecomeFriend = true;
                            // Switches to the friend header and keeps the title that is already
                            // shown.
                            setPrivateFriendData(tv_title.getText().toString());
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            } else if (message.getContent() instanceof GroupNotificationMessage)
            {
                // Group notifications are ignored until the group model loads, since there is
                // nothing to update yet.
                if (mGroupModel != null)
                {
                    GroupNotificationMessage notificationMessage = (GroupNotificationMessage) message.getContent();
                    try
                    {
                        if ("ForbidSendImage".equals(notificationMessage.getOperation()))
                        {
                            JSONObject jsonObject = new JSONObject(notificationMessage.getData());
                            // Each branch reads an integer is_on from the data, for example
                            // {"is_on":1}, and stores it on the model; a missing key throws
                            // JSONException and leaves the model unchanged.
                            int is_on = jsonObject.getInt("is_on");
                            mGroupModel.setImage_send(is_on);
                        } else if ("ForbidSendLink".equals(notificationMessage.getOperation()))
                        {
                            JSONObject jsonObject = new JSONObject(notificationMessage.getData());
                            int is_on = jsonObject.getInt("is_on");
                            mGroupModel.setLink_send(is_on);
                        } else if ("ShowTakeScreenshot".equals(notificationMessage.getOperation()))
                        {
                            JSONObject jsonObject = new JSONObject(notificationMessage.getData());
                            int is_on = jsonObject.getInt("is_on");
                            mGroupModel.setScreen_shot(is_on);
                        } else if ("ShowTakeForbidchat".equals(notificationMessage.getOperation()))
                        {
                            JSONObject jsonObject = new JSONObject(notificationMessage.getData());
                            int is_on = jsonObject.getInt("is_on");
                            mGroupModel.setForbid_chat(is_on);
                            // Only the forbid-chat and emoji switches rebind the UI immediately;
                            // the other flags take effect where the model is read later, such as
                            // isScreenshotTip.
                            bindTipForbidChat();
                        } else if ("ShowTakeSendVideo".equals(notificationMessage.getOperation()))
                        {
                            JSONObject jsonObject = new JSONObject(notificationMessage.getData());
                            int is_on = jsonObject.getInt("is_on");
                            mGroupModel.setVideo_send(is_on);
                        } else if ("ShowTakeSendEmoji".equals(notificationMessage.getOperation()))
                        {
                            JSONObject jsonObject = new JSONObject(notificationMessage.getData());
                            int is_on = jsonObject.getInt("is_on");
                            mGroupModel.setEmoji_send(is_on);
                            bindTipForbidSendExpression();
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            } else if (message.getContent() instanceof CommandMessage)
            {
                CommandMessage commandMessage = (CommandMessage) message.getContent();
                try
                {
                    // The data is parsed before the name check, so malformed data for any command
                    // is caught and logged.
                    JSONObject jsonObject = new JSONObject(commandMessage.getData());
                    if ("TopInfo".equals(commandMessage.getName()))
                    {
                        // optString returns an empty string when targetTopinfo is absent, which
                        // hides the banner.
                        String topInfo = jsonObject.optString("targetTopinfo");
                        bindTopInfo(topInfo);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }.setLifecycle(this);

    /**
     * Each ETransferAccountSuccess event becomes a transfer message sent to this screen's target
     * and conversation type.
     */
    private final FEventObserver<ETransferAccountSuccess> mETransferAccountSuccessObserver = new FEventObserver<ETransferAccountSuccess>()
    {
        @Override
        public void onEvent(ETransferAccountSuccess event)
        {
            TransferPlugin.sendTransfer(
                    ConversationActivity.this.mTargetId,
                    ConversationActivity.this.mConversationType,
                    event.transferId,
                    event.coinCount,
                    event.coinName,
                    event.transferFrom,
                    event.transferTo,
                    event.memo);
        }
    }.setLifecycle(this);

    /**
     * Builds a ContactMessage from the event's card and sender fields and sends it into the
     * current conversation.
     */
    private final FEventObserver<EContactCardSuccess> mEContactCardSuccessObserver = new FEventObserver<EContactCardSuccess>()
    {
        @Override
        public void onEvent(EContactCardSuccess event)
        {
            ContactMessage content = ContactMessage.obtain(event.id, event.name, event.imgUrl,
                    event.sendUserId, event.sendUserName, event.extra);
            ContactCardPlugin.sendContactCard(ConversationActivity.this.mTargetId,
                    ConversationActivity.this.mConversationType, content, null);
        }
    }.setLifecycle(this);

    /**
     * Wraps the event's id, title and extra in a RedPacketMessage and sends it to the current
     * target and conversation type.
     */
    private final FEventObserver<ERedPacketSuccess> mERedPacketSuccessObserver = new FEventObserver<ERedPacketSuccess>()
    {
        @Override
        public void onEvent(ERedPacketSuccess event)
        {
            RedPacketMessage result = RedPacketMessage.obtain(event.id, event.title, event.extra);
            RedPacketPlugin.sendRedPacket(ConversationActivity.this.mTargetId,
                    ConversationActivity.this.mConversationType, result, null);
        }
    }.setLifecycle(this);
}
