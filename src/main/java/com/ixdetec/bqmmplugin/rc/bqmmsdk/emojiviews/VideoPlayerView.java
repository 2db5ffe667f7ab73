/*
 * Builds a black player view that holds a video container, a close image and a title text; the
 * container holds a TouchVideoView with a VideoControllerView anchored to it. onMeasure fits the
 * video into the space it has while keeping the designWidth:designHeight ratio, and stores the
 * size in layoutWidth and layoutHeight. onLayout then centres the container and places the close
 * button and title above the video's top edge. Measure, layout and the controller callbacks all
 * read the fullScreen flag: outside full screen they reserve a strip of controllerHeight +
 * bottomPadding above the video. The controller's full-screen toggle does not change the mode
 * itself; it reports the playback position to the CloseListener, and only enterFullScreen or
 * exitFullScreen flip the flag.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.video.controller.TouchVideoView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.video.controller.VideoControllerView;

import java.lang.ref.WeakReference;

/**
 * 视频播放界面
 */
public class VideoPlayerView extends ViewGroup {

    private final TouchVideoView videoView;
    private final FrameLayout videoContainer;
    private final ImageView closeButton;
    private final TextView titleView;
    private CloseListener closeListener;
    /**
     * Used only as a width:height ratio in onMeasure; each negative constructor argument falls
     * back on its own to 1280 or 720.
     */
    private final int designWidth;
    private final int designHeight;
    /**
     * Video box size worked out in onMeasure and read by onLayout, so it is only valid after a
     * measure pass.
     */
    private int layoutWidth;
    private int layoutHeight;

    private boolean fullScreen = false;

    /**
     * Re-hides the system bars when they come back during full screen; see enterFullScreen.
     */
    private HideHandler hideHandler = new HideHandler(this);

    public VideoPlayerView(Context context, int videoWidth, int videoHeight, @Nullable String title) {
        super(context);

        this.setBackgroundColor(Color.BLACK);

        videoContainer = new FrameLayout(context);
        videoContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        designWidth = videoWidth < 0 ? 1280 : videoWidth;
        designHeight = videoHeight < 0 ? 720 : videoHeight;

        videoView = new TouchVideoView(context);

        videoView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoContainer.addView(videoView);

        VideoControllerView controllerView = new VideoControllerView(context);
        // Anchoring to the container means show() adds the controller inside it, along the bottom
        // edge of the video rather than the whole view.
        controllerView.setAnchorView(videoContainer);
        controllerView.setMediaPlayer(videoView, new VideoControllerView.FullScreenListener() {

            @Override
            public void onFullScreenToggle() {
                // The current position in milliseconds lets the listener resume at the same point,
                // for example through playVideo after switching modes.
                if (fullScreen) {
                    closeListener.onExitFullScreen(videoView.getCurrentPosition());
                } else {
                    closeListener.onEnterFullScreen(videoView.getCurrentPosition());
                }
            }

            @Override
            public boolean isFullScreen() {
                return fullScreen;
            }
        });
        controllerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The bar appears at first and hides itself after 500 ms.
        controllerView.show(500);
        // Lets a tap on the video hide or show this controller.
        videoView.setVideoControllerView(controllerView);

        // The container is added first, so the close button and title added after it are drawn on
        // top of it.
        this.addView(videoContainer);

        closeButton = new ImageView(context);

        closeButton.setImageDrawable(DrawableFactory.loadAssetDrawable("bqmm_video_close.png", context));

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onCloseClicked();
                }
            }
        });
        this.addView(closeButton);

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.pt2pxf(16));
        this.addView(titleView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this view's own size from the specs; the children are then measured
        // by hand below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int controllerHeight = DensityUtils.pt2px(20);
        final int bottomPadding = DensityUtils.pt2px(12);
        final int topOffset = fullScreen ? 0 : (controllerHeight + bottomPadding);
        final int maxHeight = this.getMeasuredHeight() - topOffset;
        final int measuredWidth = this.getMeasuredWidth();

        layoutHeight = maxHeight;
        layoutWidth = measuredWidth;

        // Example: a 1080x1920 view outside full screen, with a 96 px top strip, gives maxHeight
        // 1824; at 1280x720, targetVideoHeight = round(1080*720/1280) = 608, which fits, so the
        // box is 1080x608. In a 1920x1000 view in full screen, the target height of 1080 exceeds
        // 1000, so the width shrinks instead to round(1000*1280/720) = 1778.
        int targetVideoHeight = Math.round(measuredWidth * (float) designHeight / (float) designWidth);
        if (targetVideoHeight > maxHeight) {
            layoutWidth = Math.round(maxHeight * (float) designWidth / (float) designHeight);
        } else {
            layoutHeight = targetVideoHeight;
        }

        measureChild(videoContainer, MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY));
        // The title is three controller heights narrower than the view, which leaves room on the
        // right for the close button; the parent's height spec is passed on unchanged.
        measureChild(titleView, MeasureSpec.makeMeasureSpec(measuredWidth - controllerHeight * 3, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    /**
     * Runs on the main looper and holds the player weakly, so a delayed message does not keep a
     * detached view alive.
     */
    private static class HideHandler extends Handler {
        private WeakReference<VideoPlayerView> playerRef;

        HideHandler(VideoPlayerView player) {
            super(Looper.getMainLooper());
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayerView player = playerRef.get();
            if (player == null) {
                return;
            }
            if (msg.what == 0) {
                // Full-screen flags are reapplied only if the view is still in full screen, so
                // exiting before the delay runs out turns the pending message into a no-op.
                if (player.fullScreen) {
                    player.enterFullScreen();
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child positions are recomputed on every layout: entering or leaving full screen changes
        // the reserved top strip and the video size while this view's bounds may stay the same.
        final int controllerHeight = DensityUtils.pt2px(20);
        final int bottomPadding = DensityUtils.pt2px(12);
        final int topOffset = fullScreen ? 0 : (controllerHeight + bottomPadding);

        final int measuredWidth = r - l;
        final int measuredHeight = b - t;

        // The video is centred in the area below the reserved strip. Continuing the 1080x1920
        // example: (1920 - 96 - 608) / 2 = 608, plus 96, gives videoTop 704.
        int videoTop = Math.round((measuredHeight - topOffset - layoutHeight) / 2f) + topOffset;
        int videoLeft = Math.round((measuredWidth - layoutWidth) / 2f);

        videoContainer.layout(videoLeft, videoTop, videoLeft + layoutWidth, videoTop + layoutHeight);

        // Controller 宽度
        final int controllerWidth = controllerHeight;
        // Control margin
        final int controllerMargin = bottomPadding;

        // The close button is square, controllerHeight on a side, and sits controllerMargin in
        // from r.
        final int controllerLeft = r - (controllerWidth + controllerMargin);

        // close 按钮的 top 以播放器的上边缘基准
        int controllerTop = videoTop - topOffset;
        // In the example, 704 - 96 = 608, which puts the button in the strip just above the video;
        // the clamp keeps it on screen when the video fills the height.
        if (controllerTop < 0) {
            controllerTop = 0;
        }

        closeButton.layout(controllerLeft, controllerTop, controllerLeft + controllerWidth, controllerTop + controllerHeight);

        // title跟播放器上边缘有间距
        final int titleMargin = DensityUtils.pt2px(10);
        final int titleHeight = titleView.getMeasuredHeight();

        // Keeps titleMargin between the title's bottom and the video; it is clamped to 0 when
        // there is not enough room.
        int titleTop = videoTop - titleMargin - titleHeight;
        if (titleTop < 0) {
            titleTop = 0;
        }

        titleView.layout(controllerMargin, titleTop, controllerMargin + titleView.getMeasuredWidth(), titleTop + titleHeight);
    }

    /**
     * Playback starts only once the media is prepared: the player seeks to currentSeekPosition in
     * milliseconds and then starts if it is not already playing.
     */
    public void playVideo(String videoUrl, final int currentSeekPosition) {
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.seekTo(currentSeekPosition);
                if (!mp.isPlaying()) {
                    mp.start();
                }
            }
        });
    }

    public void pause() {
        videoView.pause();
    }

    /**
     * Setting the flag changes the next measure and layout: the top strip goes away, and the title
     * and close button are hidden.
     */
    public void enterFullScreen() {
        fullScreen = true;
        titleView.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        // Flags build up by API level: navigation is hidden from API 14, the status bar too from
        // 16, and immersive mode is added from 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiOptions = uiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uiOptions = uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
            }
            setSystemUiVisibility(uiOptions);

            setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When the system bars come back, for example after a swipe, message 0 fires
                    // after 1500 ms, and HideHandler calls enterFullScreen again to reapply the
                    // flags and this listener.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        hideHandler.sendEmptyMessageDelayed(0, 1500);
                    }
                }
            });
        }
    }

    public void exitFullScreen() {
        fullScreen = false;
        titleView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removing the listener stops new re-hide messages; one already pending finds
            // fullScreen false and does nothing.
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            setOnSystemUiVisibilityChangeListener(null);
        }
    }

    public void setOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Receives the close click and the full-screen toggle requests, each with the position in
     * milliseconds from videoView.getCurrentPosition().
     */
    public interface CloseListener {
        void onCloseClicked();

        void onEnterFullScreen(int currentPosition);

        void onExitFullScreen(int currentPosition);
    }
}
