/*
 * Builds a bottom control bar in a LinearLayout with a gradient background (play/pause button,
 * current time, seek bar, total time, full-screen button) and keeps it in step with a
 * MediaPlayerControl. Its owner does not lay it out: show() adds it to the anchor view along the
 * bottom edge, hide() removes it again, and the showing flag tracks which has happened. Timed work
 * goes through ControllerHandler. Message 1 hides the bar. Message 2 refreshes progress and posts
 * itself again about once a second while the bar is showing, playing and not being dragged.
 * setAnchorView creates the widgets, so until it runs show() does nothing and the icon updates
 * return early. The FullScreenListener owns the full-screen state; the bar only asks it and passes
 * clicks on.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.video.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.DrawableFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.WidgetResources;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * A view containing controls for a MediaPlayer: a play/pause button, a
 * progress slider and a full screen button. It takes care of synchronizing
 * the controls with the state of the MediaPlayer.
 */
public class VideoControllerView extends FrameLayout {
    private final Context context;
    private MediaController.MediaPlayerControl player;
    /**
     * The parent the controller is added to while shown; it stays null until setAnchorView.
     */
    private ViewGroup anchorView;
    private View controllerRoot;
    private ImageButton playButton;
    private ImageButton fullScreenButton;
    private SeekBar seekBar;
    private TextView totalTimeView;
    private TextView currentTimeView;
    /**
     * True between the addView in show() and hide().
     */
    private boolean showing;
    /**
     * True while the user drags the thumb; it stops updateProgress and the refresh loop from
     * moving the thumb.
     */
    private boolean dragging;
    private FullScreenListener fullScreenListener;

    /**
     * A single buffer reused by formatter; formatTime clears it before each format.
     */
    StringBuilder formatBuilder;
    Formatter formatter;

    private Handler handler = new ControllerHandler(this);

    public VideoControllerView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The icons are set here only if setAnchorView has already built the controls; the listener
     * must not be null, because updateFullScreenButton asks it for the state.
     */
    public void setMediaPlayer(MediaController.MediaPlayerControl player, FullScreenListener listener) {
        this.player = player;
        this.fullScreenListener = listener;
        updatePlayButton();
        updateFullScreenButton();
    }

    /**
     * Set the view that acts as the anchor for the control view.
     *
     * @param view The view to which to anchor the controller when it
     *             is visible.
     */
    public void setAnchorView(ViewGroup view) {
        anchorView = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        // Replaces any earlier controls with a freshly built set; the anchor is only stored here
        // and gets this view added to it in show().
        removeAllViews();
        View v = createControlsView();
        addView(v, frameParams);
    }

    /**
     * Create the view that holds the widgets that control playback.
     * Derived classes can override this to create their own.
     *
     * @return The controller view.
     */
    protected View createControlsView() {
        LinearLayout layout = new LinearLayout(context);

        final int toolbarHeight = DensityUtils.pt2px(20);
        final int normalPadding = DensityUtils.pt2px(12);
        final int smallPadding = DensityUtils.pt2px(10);

        // The gradient runs from transparent at the top to black at the bottom of the bar.
        GradientDrawable shape = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { Color.TRANSPARENT, Color.BLACK });
        shape.setShape(GradientDrawable.RECTANGLE);
        ViewCompat.setBackground(layout, shape);

        layout.setPadding(0, 0, 0, DensityUtils.pt2px(5));

        playButton = new ImageButton(context);
        ViewCompat.setBackground(playButton, null);
        playButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playButton.setPadding(0, 0, 0, 0);

        // The play button is a square of toolbarHeight; its right margin of the same size spaces
        // it from the current-time text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(toolbarHeight, toolbarHeight);
        layoutParams.leftMargin = normalPadding;
        layoutParams.rightMargin = toolbarHeight;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        playButton.setLayoutParams(layoutParams);
        layout.addView(playButton);

        currentTimeView = new TextView(context);
        currentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalPadding);
        currentTimeView.setTextColor(0xffcbcbcb);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        currentTimeView.setLayoutParams(layoutParams);
        layout.addView(currentTimeView);

        seekBar = new SeekBar(context);
        seekBar.setProgressDrawable(WidgetResources.getDrawable("bqmm_video_progress", (Drawable) null));

        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);

        thumb.setColor(Color.WHITE);
        thumb.setSize(normalPadding, normalPadding);

        seekBar.setThumb(thumb);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the seek bar all the width left after the fixed-size items.
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        seekBar.setLayoutParams(layoutParams);

        // 左右 10 padding
        seekBar.setPadding(smallPadding, 0, smallPadding, 0);
        layout.addView(seekBar);

        totalTimeView = new TextView(context);
        totalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalPadding);
        totalTimeView.setTextColor(0xffcbcbcb);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        totalTimeView.setLayoutParams(layoutParams);
        layout.addView(totalTimeView);

        fullScreenButton = new ImageButton(context);
        ViewCompat.setBackground(fullScreenButton, null);
        fullScreenButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        fullScreenButton.setPadding(0, 0, 0, 0);

        // Mirrors the play button's margins on the right end of the bar.
        layoutParams = new LinearLayout.LayoutParams(toolbarHeight, toolbarHeight);
        layoutParams.leftMargin = toolbarHeight;
        layoutParams.rightMargin = normalPadding;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        fullScreenButton.setLayoutParams(layoutParams);
        layout.addView(fullScreenButton);

        controllerRoot = layout;

        // Listeners are wired only after every widget above exists.
        initControls();

        return controllerRoot;
    }

    private void initControls() {
        if (playButton != null) {
            playButton.requestFocus();
            playButton.setOnClickListener(playClickListener);
        }

        if (fullScreenButton != null) {
            fullScreenButton.requestFocus();
            fullScreenButton.setOnClickListener(fullScreenClickListener);
        }

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
            // Progress is in thousandths of the duration; updateProgress and onProgressChanged
            // both convert using this same 1000 scale.
            seekBar.setMax(1000);
        }

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * Shows the controller on screen. It will go away
     * automatically after 3 seconds of inactivity.
     */
    public void showDefault() {
        show(3000);
    }

    /**
     * Show the controller on screen. It will go away
     * automatically after 'timeout' milliseconds of inactivity.
     *
     * @param timeout The timeout in milliseconds. Use 0 to show
     *                the controller until hide() is called.
     */
    public void show(int timeout) {
        // The view is added only once, so repeated show() calls just refresh the icons and the
        // timers.
        if (!showing && anchorView != null) {
            updateProgress();

            if (playButton != null) {
                playButton.requestFocus();
            }

            LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            anchorView.addView(this, params);

            showing = true;
        }
        updatePlayButton();
        updateFullScreenButton();

        // Message 2 starts the progress refresh at once.
        handler.sendEmptyMessage(2);
        Message msg = handler.obtainMessage(1);
        // A non-zero timeout cancels any pending hide and schedules a new one, so each interaction
        // restarts the countdown.
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Remove the controller from the screen.
     */
    public void hide() {
        // Without an anchor there is nothing to remove from.
        if (anchorView == null) {
            return;
        }

        try {
            anchorView.removeView(this);
            // Stopping message 2 ends the progress loop while the bar is off screen; showing is
            // cleared even when removal throws.
            handler.removeMessages(2);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        showing = false;
    }

    private String formatTime(int timeMs) {
        // Example: 3725000 ms is 3725 s, shown as 1:02:05; 65000 ms is shown as 01:05, and hours
        // appear only when non-zero.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private int updateProgress() {
        // Returns 0 without touching the views when there is no player or a drag is under way, so
        // the handler's next delay works out to a full 1000 ms.
        if (player == null || dragging) {
            return 0;
        }

        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = player.getBufferPercentage();
            // The buffer percentage, 0 to 100, times 10 matches the 0-1000 scale of the seek bar.
            seekBar.setSecondaryProgress(percent * 10);
        }

        if (totalTimeView != null)
            totalTimeView.setText(formatTime(duration));
        if (currentTimeView != null)
            currentTimeView.setText(formatTime(position));

        return position;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the bar restarts the 3-second timer; returning true keeps the touch from
        // reaching the video view beneath, which would toggle the bar.
        show(3000);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Restarts the timer but returns false, so the trackball event still goes on to other
        // handlers.
        show(3000);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no player, every key event is swallowed.
        if (player == null) {
            return true;
        }

        int keyCode = event.getKeyCode();
        // Actions run only on the first down of a key press; repeats and up events are still
        // consumed by the branches below.
        final boolean uniqueDown = (event.getRepeatCount() == 0)
                && (event.getAction() == KeyEvent.ACTION_DOWN);
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayback();
                show(3000);
                if (playButton != null) {
                    playButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !player.isPlaying()) {
                player.start();
                updatePlayButton();
                show(3000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && player.isPlaying()) {
                player.pause();
                updatePlayButton();
                show(3000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // don't show the controls for volume adjustment
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu hide the bar and are consumed, so they go no further while this view
            // handles keys.
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        // Any other key restarts the hide timer and then gets normal dispatch.
        show(3000);
        return super.dispatchKeyEvent(event);
    }

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayback();
            show(3000);
        }
    };

    private View.OnClickListener fullScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleFullScreen();
            show(3000);
        }
    };

    public void updatePlayButton() {
        if (controllerRoot == null || playButton == null || player == null) {
            return;
        }

        // Shows a pause icon while playing and a play icon otherwise, so it must be called after
        // each playback change.
        if (player.isPlaying()) {
            playButton.setImageDrawable(DrawableFactory.loadAssetDrawable("bqmm_video_pause.png", context));
        } else {
            playButton.setImageDrawable(DrawableFactory.loadAssetDrawable("bqmm_video_play.png", context));
        }
    }

    public void updateFullScreenButton() {
        if (controllerRoot == null || fullScreenButton == null || player == null) {
            return;
        }

        // The icon follows whatever the listener reports, which must therefore be non-null here.
        if (fullScreenListener.isFullScreen()) {
            fullScreenButton.setImageDrawable(DrawableFactory.loadAssetDrawable("bqmm_video_full_screen_leave.png", context));
        } else {
            fullScreenButton.setImageDrawable(DrawableFactory.loadAssetDrawable("bqmm_video_full_screen_enter.png", context));
        }
    }

    private void togglePlayback() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePlayButton();
    }

    private void toggleFullScreen() {
        if (player == null) {
            return;
        }

        // Only forwards the request; the icon changes when the following show() calls
        // updateFullScreenButton, using whatever the listener reports by then.
        fullScreenListener.onFullScreenToggle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disables the play button and seek bar; the full-screen button keeps its current state.
        if (playButton != null) {
            playButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }

        super.setEnabled(enabled);
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // An hour-long timeout keeps the bar visible for the whole drag; onStopTrackingTouch
            // puts it back to 3 seconds.
            show(3600000);

            dragging = true;

            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again and
            // this ensures that there will be exactly one message queued up.
            handler.removeMessages(2);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (player == null) {
                return;
            }

            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            long duration = player.getDuration();
            // Example: progress 250 of a 61000 ms duration seeks to 15250 ms; the long maths
            // avoids overflow, and each move seeks while the drag continues.
            long newposition = (duration * progress) / 1000L;
            player.seekTo((int) newposition);
            if (currentTimeView != null) {
                currentTimeView.setText(formatTime((int) newposition));
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            dragging = false;
            updateProgress();
            updatePlayButton();
            show(3000);

            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Supplies the full-screen state for the icon and receives the button's toggle request.
     */
    public interface FullScreenListener {
        void onFullScreenToggle();

        boolean isFullScreen();
    }

    /**
     * Holds the controller weakly, so pending messages do not keep it alive; the no-argument
     * Handler constructor binds it to the looper of the thread that creates the controller.
     */
    private static class ControllerHandler extends Handler {
        private final WeakReference<VideoControllerView> controllerRef;

        ControllerHandler(VideoControllerView controllerView) {
            this.controllerRef = new WeakReference<>(controllerView);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView controllerView = controllerRef.get();
            // Messages are dropped once the controller is collected or while no player is set.
            if (controllerView == null || controllerView.player == null) {
                return;
            }

            int pos;
            switch (msg.what) {
                case 1:
                    controllerView.hide();
                    break;
                case 2:
                    pos = controllerView.updateProgress();
                    if (!controllerView.dragging && controllerView.showing && controllerView.player.isPlaying()) {
                        Message message = obtainMessage(2);
                        // Aligns the next refresh to the next whole second of playback: at 30400
                        // ms it waits 600 ms. The loop stops when paused, dragging or hidden, and
                        // show() or onStopTrackingTouch starts it again.
                        sendMessageDelayed(message, 1000 - (pos % 1000));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
