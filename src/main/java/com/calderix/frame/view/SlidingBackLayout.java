/*
 * Lets the user close an activity by dragging its content from the left edge. attachToActivity
 * must run first: it moves the decor view's first child into this layout and sets the activity and
 * content that the touch handlers use. onInterceptTouchEvent records where each gesture starts and
 * takes over once the gesture qualifies as an edge swipe. onTouchEvent then moves the content and,
 * on release, either finishes the activity or snaps the content back.
 */
package com.calderix.frame.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 划屏返回: 包住 activity 的内容, 从屏幕左边缘向右拖动时内容跟随手指,
 * 松手时超过宽度的三分之一就关闭 activity, 否则弹回
 */
public class SlidingBackLayout extends FrameLayout {

    private Activity activity;
    private View content;
    private final int touchSlop;
    /**
     * 只有从这个宽度以内的左边缘开始的拖动才算划屏返回
     */
    private final int edgeSize;
    private float downX;
    private float downY;
    private boolean dragging;

    public SlidingBackLayout(Activity activity) {
        super(activity);
        // Minimum horizontal travel before a move counts as a drag, so taps and small jitters
        // still reach the children.
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // 20dp in pixels, for example 40px at density 2.0.
        edgeSize = (int) (20 * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * 把 decorView 原来的内容移到本布局里, 再把本布局放回 decorView
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's first child is the whole window content. It is removed before being
        // added here because a view can have only one parent.
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            // Each new gesture starts undecided; the flag can only become true on a later move.
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            // Three conditions must hold: the touch began inside the edge strip, it has moved
            // right past the touch slop, and horizontal travel exceeds vertical travel, so
            // vertical scrolling in the content is left alone. For example, with downX 10 and slop
            // 16, a move to x 40 with a y change of 5 gives dx 30 and takes over.
            if (downX <= edgeSize && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
            }
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // This is reached only when no child consumed the down event. Claiming it only inside
            // the edge strip keeps later events coming for a possible drag.
            return downX <= edgeSize;
        case MotionEvent.ACTION_MOVE:
            // Clamped at 0, so dragging back past the start point never moves the content left.
            content.setTranslationX(Math.max(0, ev.getX() - downX));
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            // Only a real lift past one third of the width closes the activity; a cancel always
            // snaps back. For example, with width 1080, a translation above 360 finishes the
            // activity.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && content.getTranslationX() > getWidth() / 3) {
                activity.finish();
            } else {
                content.setTranslationX(0);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
