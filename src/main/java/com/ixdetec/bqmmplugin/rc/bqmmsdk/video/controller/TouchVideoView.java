/*
 * A VideoView in which a touch-down toggles the attached VideoControllerView: it hides a visible
 * bar or shows a hidden one for 3 seconds.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.video.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.VideoView;

public class TouchVideoView extends VideoView {
    VideoControllerView controller;

    public TouchVideoView(Context context) {
        super(context);
    }

    public void setVideoControllerView(VideoControllerView controller) {
        this.controller = controller;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is taken, and only once a controller is set, which then consumes it;
        // every other case goes to VideoView's own handling.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (controller != null) {
                if (controller.isShowing()) {
                    controller.hide();
                } else {
                    controller.showDefault();
                }
                return true;
            } else {
                return super.onTouchEvent(ev);
            }
        }

        return super.onTouchEvent(ev);
    }
}
