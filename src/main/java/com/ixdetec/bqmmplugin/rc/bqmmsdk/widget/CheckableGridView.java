/*
 * A grid that grows to the full height of its content and follows a finger dragged across its
 * cells while a check is active. A caller turns checking on with startCheck. Each later move onto
 * a different cell sends that position to the listener, and lifting or cancelling the touch ends
 * checking and sends -1. The touch handler and startCheck share the down coordinates, the checked
 * position and the checking flag.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

public class CheckableGridView extends GridView {

    /**
     * Receives the cell under the finger during a check, or -1 when the check ends.
     */
    public interface OnCheckChangeListener {
        void onCheckChanged(int position);
    }

    private OnCheckChangeListener checkListener;

    /**
     * Last touch coordinates, updated on down and on every move.
     */
    private int downX = -1;
    private int downY = -1;
    private boolean checking = false;
    private int checkedPosition;
    /**
     * Stays -1 until the first down arrives, so moves before any down are ignored.
     */
    private int pointerId = -1;
    /**
     * When false, startCheck does nothing and drags report no positions.
     */
    private boolean editModeEnabled = true;
    
    public CheckableGridView(Context context) {
        super(context);
    }
    
    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        checkListener = listener;
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限，使网格展开全部内容
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift keeps the AT_MOST height inside the size bits a MeasureSpec can hold, while
        // still being large enough that every row gets measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @SuppressLint({ "ClickableViewAccessibility", "NewApi" })
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            downX = (int)event.getX();
            downY = (int)event.getY();
            pointerId = event.getPointerId(0);
            if(isEnabled()) {
                // Lays out children before hit-testing so that pointToPosition works on current
                // child positions.
                layoutChildren();
                int position = pointToPosition(downX, downY);
                checkedPosition = position;
            } else {
                // Returning false on down means this view gets no further events of this gesture.
                return false;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            resetCheck();
            break;
        case MotionEvent.ACTION_MOVE:
            if(pointerId == -1)
                break;
            int x = (int)event.getX();
            int y = (int)event.getY();
            downX = x;
            downY = y;
            // pointToPosition gives -1 (INVALID_POSITION) between or outside cells, so the
            // listener can also get -1 in the middle of a drag.
            int position = pointToPosition(x, y);
            if(checking && position != checkedPosition) {
                checkedPosition = position;
                if(checkListener!=null)
                    checkListener.onCheckChanged(checkedPosition);
            }
            break;
        }
        return super.onTouchEvent(event);
    }
    
    public void startCheck(int position) {
    	if(!isEditModeEnabled())
        	return;
        // Stops parents from intercepting later moves, so the drag keeps reaching this grid.
        requestDisallowInterceptTouchEvent(true);
        checking = true;
    }
    
    /**
     * Called on up and cancel, so every touch that ends sends -1, even if no check was started.
     */
    private void resetCheck() {
        checking = false;
        if(checkListener!=null)
            checkListener.onCheckChanged(-1);
    }

    public boolean isEditModeEnabled() {
        return editModeEnabled;
    }

    public void setmIsEditModeEnabled(boolean editModeEnabled) {
        this.editModeEnabled = editModeEnabled;
    }
}
