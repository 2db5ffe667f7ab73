/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.common.RLog;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.plugin.PluginAdapter;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The input bar of a conversation: a voice toggle, the text input (layout rc_kit_input_text), the emoticon toggle, the plugin
 * toggle and the send button, over a board that shows either the emoticon tabs or the plugins of
 * the registered extension modules. Activity results and permission answers started for a plugin
 * come back to that plugin: the request code carries the plugin's place ((place + 1) &lt;&lt; 8) above
 * its own code (below 256).
 */
public class RongExtension extends LinearLayout
{
    private static final String TAG = "RongExtension";
    private static final int BOARD_HEIGHT_DP = 220;

    private EditText mEditText;
    private TextView mVoiceButton;
    private TextView mPluginToggle;
    private TextView mSendToggle;
    private FrameLayout mBoard;
    private View mEmoticonBoard;
    private PluginAdapter mPluginAdapter;
    private final List<IEmoticonTab> mEmoticonTabs = new ArrayList<>();

    private Fragment mFragment;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private IExtensionListener mListener;

    private MediaRecorder mRecorder;
    private File mVoiceFile;
    private long mRecordStart;

    /**
     * What the bar hands to its conversation.
     */
    public interface IExtensionListener
    {
        void onSendToggleClick(View v, String text);

        /**
         * A voice message was recorded (duration in seconds).
         */
        void onVoiceInput(Uri uri, int duration);
    }

    public RongExtension(Context context)
    {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        initBar(context);
        mBoard = new FrameLayout(context);
        mBoard.setBackgroundColor(Color.parseColor("#F5F5F5"));
        mBoard.setVisibility(GONE);
        addView(mBoard, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(BOARD_HEIGHT_DP)));
        mPluginAdapter = new PluginAdapter(context);
        mPluginAdapter.setOnPluginClickListener(new PluginAdapter.OnPluginClickListener()
        {
            @Override
            public void onClick(IPluginModule plugin, int position)
            {
                if (mFragment != null)
                {
                    plugin.onClick(mFragment, RongExtension.this);
                }
            }
        });
    }

    private void initBar(Context context)
    {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        bar.setPadding(dp(4), dp(6), dp(4), dp(6));

        TextView voiceToggle = toggle(context, R.id.rc_voice_toggle, "\uD83C\uDFA4");
        voiceToggle.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean voice = mVoiceButton.getVisibility() != VISIBLE;
                mVoiceButton.setVisibility(voice ? VISIBLE : GONE);
                mEditText.setVisibility(voice ? GONE : VISIBLE);
                collapseExtension();
            }
        });
        bar.addView(voiceToggle);

        mEditText = (EditText) LayoutInflater.from(context).inflate(R.layout.rc_kit_input_text, bar, false);
        mEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                boolean empty = TextUtils.isEmpty(s);
                mSendToggle.setVisibility(empty ? GONE : VISIBLE);
                mPluginToggle.setVisibility(empty ? VISIBLE : GONE);
            }
        });
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    mBoard.setVisibility(GONE);
                }
            }
        });
        bar.addView(mEditText);

        mVoiceButton = new TextView(context);
        mVoiceButton.setText(R.string.rc_kit_hold_to_talk);
        mVoiceButton.setGravity(Gravity.CENTER);
        mVoiceButton.setPadding(0, dp(10), 0, dp(10));
        mVoiceButton.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        mVoiceButton.setVisibility(GONE);
        mVoiceButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                onVoiceTouch(event);
                return true;
            }
        });
        bar.addView(mVoiceButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView emoticonToggle = toggle(context, R.id.rc_emoticon_toggle, "\u263A");
        emoticonToggle.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showBoard(emoticonBoard());
            }
        });
        bar.addView(emoticonToggle);

        mPluginToggle = toggle(context, R.id.rc_plugin_toggle, "+");
        mPluginToggle.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showBoard(mPluginAdapter.getView());
            }
        });
        bar.addView(mPluginToggle);

        mSendToggle = toggle(context, R.id.rc_send_toggle, context.getString(R.string.rc_send));
        mSendToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mSendToggle.setTextColor(Color.parseColor("#2B7DF8"));
        mSendToggle.setVisibility(GONE);
        mSendToggle.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String text = mEditText.getText().toString();
                if (TextUtils.isEmpty(text.trim()))
                {
                    return;
                }
                mEditText.setText("");
                if (mListener != null)
                {
                    mListener.onSendToggleClick(v, text);
                }
            }
        });
        bar.addView(mSendToggle);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView toggle(Context context, int id, String text)
    {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(8), 0, dp(8), 0);
        return view;
    }

    /**
     * Binds the bar to its conversation: the plugins and emoticon tabs of the registered modules.
     */
    public void setConversation(Fragment fragment, Conversation.ConversationType type, String targetId)
    {
        mFragment = fragment;
        mConversationType = type;
        mTargetId = targetId;
        List<IPluginModule> plugins = new ArrayList<>();
        mEmoticonTabs.clear();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules())
        {
            List<IPluginModule> modulePlugins = module.getPluginModules(type);
            if (modulePlugins != null)
            {
                plugins.addAll(modulePlugins);
            }
            List<IEmoticonTab> tabs = module.getEmoticonTabs();
            if (tabs != null)
            {
                mEmoticonTabs.addAll(tabs);
            }
        }
        mPluginAdapter.setPluginModules(plugins);
        mEmoticonBoard = null;
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules())
        {
            module.onAttachedToExtension(this);
        }
    }

    public void setExtensionListener(IExtensionListener listener)
    {
        mListener = listener;
    }

    public EditText getInputEditText()
    {
        return mEditText;
    }

    public Conversation.ConversationType getConversationType()
    {
        return mConversationType;
    }

    public String getTargetId()
    {
        return mTargetId;
    }

    /**
     * Hides the board and the keyboard.
     */
    public void collapseExtension()
    {
        mBoard.setVisibility(GONE);
        hideKeyboard();
    }

    private void showBoard(View content)
    {
        if (mBoard.getVisibility() == VISIBLE && mBoard.getChildCount() == 1 && mBoard.getChildAt(0) == content)
        {
            mBoard.setVisibility(GONE);
            return;
        }
        hideKeyboard();
        mBoard.removeAllViews();
        if (content.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        mBoard.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBoard.setVisibility(VISIBLE);
    }

    private void hideKeyboard()
    {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null)
        {
            manager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * The emoticon board: the selected tab's page over a strip of the tabs.
     */
    private View emoticonBoard()
    {
        if (mEmoticonBoard != null)
        {
            return mEmoticonBoard;
        }
        final Context context = getContext();
        LinearLayout board = new LinearLayout(context);
        board.setOrientation(VERTICAL);
        final FrameLayout page = new FrameLayout(context);
        board.addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout strip = new LinearLayout(context);
        strip.setBackgroundColor(Color.WHITE);
        board.addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        for (final IEmoticonTab tab : mEmoticonTabs)
        {
            TextView title = toggle(context, View.NO_ID, tab.obtainTabTitle(context));
            title.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    page.removeAllViews();
                    page.addView(tab.obtainTabPager(context, mEditText));
                }
            });
            strip.addView(title);
        }
        if (!mEmoticonTabs.isEmpty())
        {
            page.addView(mEmoticonTabs.get(0).obtainTabPager(context, mEditText));
        }
        mEmoticonBoard = board;
        return board;
    }

    // ---------- plugin results ----------

    /**
     * Starts the activity for the plugin; the result reaches plugin.onActivityResult with requestCode.
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin)
    {
        mFragment.startActivityForResult(intent, pluginRequestCode(requestCode, plugin));
    }

    /**
     * Asks for the permissions for the plugin; the answer reaches it as an
     * IPluginRequestPermissionResultCallback with requestCode.
     */
    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule plugin)
    {
        mFragment.requestPermissions(permissions, pluginRequestCode(requestCode, plugin));
    }

    private int pluginRequestCode(int requestCode, IPluginModule plugin)
    {
        if ((requestCode & ~0xff) != 0)
        {
            throw new IllegalArgumentException("requestCode must be less than 256");
        }
        return ((mPluginAdapter.getPluginPosition(plugin) + 1) << 8) + requestCode;
    }

    /**
     * An activity result of the conversation fragment; handed to the plugin that asked for it.
     */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data)
    {
        IPluginModule plugin = mPluginAdapter.getPluginModule((requestCode >> 8) - 1);
        if (plugin != null)
        {
            plugin.onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    /**
     * A permission answer of the conversation fragment; handed to the plugin that asked for it.
     */
    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
    {
        IPluginModule plugin = mPluginAdapter.getPluginModule((requestCode >> 8) - 1);
        if (plugin instanceof IPluginRequestPermissionResultCallback)
        {
            return ((IPluginRequestPermissionResultCallback) plugin).onRequestPermissionResult(mFragment, this,
                    requestCode & 0xff, permissions, grantResults);
        }
        return false;
    }

    /**
     * Says which permissions are missing and offers the app's settings.
     */
    public void showRequestPermissionFailedAlter(String content)
    {
        final Context context = getContext();
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.rc_kit_permission_denied, content))
                .setPositiveButton(R.string.rc_kit_settings, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.rc_kit_cancel, null)
                .show();
    }

    // ---------- voice ----------

    private void onVoiceTouch(MotionEvent event)
    {
        // Moves are ignored, so sliding the finger off the button still sends on release. Only a
        // system ACTION_CANCEL discards the recording, whereas the SDK's kit cancels the send when
        // the finger slides up.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
                stopRecord(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopRecord(false);
                break;
            default:
                break;
        }
    }

    private void startRecord()
    {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (!PermissionCheckUtil.checkPermissions(getContext(), permissions))
        {
            if (mFragment != null)
            {
                mFragment.requestPermissions(permissions, 0);
            }
            return;
        }
        File dir = new File(getContext().getCacheDir(), "voice");
        if (!dir.exists() && !dir.mkdirs())
        {
            return;
        }
        mVoiceFile = new File(dir, System.currentTimeMillis() + ".amr");
        MediaRecorder recorder = new MediaRecorder();
        try
        {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(mVoiceFile.getAbsolutePath());
            recorder.prepare();
            // Recording runs until the finger is lifted, with no time limit, unlike the SDK's kit,
            // which stops a voice message at 60 seconds by default.
            recorder.start();
            mRecorder = recorder;
            mRecordStart = System.currentTimeMillis();
            mVoiceButton.setText(R.string.rc_kit_release_to_send);
        } catch (Exception e)
        {
            RLog.e(TAG, "startRecord", e);
            recorder.release();
        }
    }

    private void stopRecord(boolean send)
    {
        MediaRecorder recorder = mRecorder;
        mRecorder = null;
        mVoiceButton.setText(R.string.rc_kit_hold_to_talk);
        if (recorder == null)
        {
            return;
        }
        try
        {
            recorder.stop();
        } catch (RuntimeException e)
        {
            send = false;
        }
        recorder.release();
        int duration = (int) ((System.currentTimeMillis() - mRecordStart + 500) / 1000);
        if (send && duration < 1)
        {
            Toast.makeText(getContext(), R.string.rc_kit_voice_too_short, Toast.LENGTH_SHORT).show();
            send = false;
        }
        if (send && mListener != null)
        {
            mListener.onVoiceInput(Uri.fromFile(mVoiceFile), duration);
        } else if (!mVoiceFile.delete())
        {
            RLog.e(TAG, "can't delete " + mVoiceFile);
        }
    }

    private int dp(int value)
    {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
