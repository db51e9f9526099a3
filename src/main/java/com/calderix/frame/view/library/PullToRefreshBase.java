/*
 * Vertical container that stacks a header, the refreshable view and a footer. Negative padding
 * keeps the header and footer hidden, and one of them is revealed by scrolling the container when
 * the user drags past the content's top or bottom. Touches flow through onInterceptTouchEvent and
 * onTouchEvent into startPull, which picks header or footer from the mode and the subclass
 * readiness checks. pullTo then scrolls and updates the label, and release either snaps back or
 * enters the refreshing state and calls a listener. The pulling and refreshing fields are shared
 * across these steps, and while refreshing all touch handling is skipped until onRefreshComplete
 * is called.
 */
package com.calderix.frame.view.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.baseframe3.R;
import com.calderix.frame.view.library.internal.LoadingLayout;

/**
 * 下拉刷新/上拉加载的容器: 竖直排列的头部、可刷新的 view 和尾部.
 * 头部和尾部用负的 padding 放在可见区域之外; 在可刷新 view 的顶部向下拖 (或在底部向上拖) 时
 * 整体滚动把它们拉出来, 拉过头部(尾部)的高度后松手就开始刷新, 直到 onRefreshComplete.
 *
 * @param <T> 可刷新的 view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 手指移动的距离与拉出距离之比 */
    private static final float FRICTION = 2.0f;

    /**
     * 允许的拉动方向, 数值与 ptrMode 属性相同
     */
    public static enum Mode {
        /**
         * The values act as bits: BOTH is 3, the union of start (1) and end (2).
         */
        DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3);

        private final int intValue;

        Mode(int intValue) {
            this.intValue = intValue;
        }

        /**
         * Any value not listed, for example 5, falls back to PULL_FROM_START, which is also the
         * default when the attribute is absent.
         */
        static Mode mapIntToValue(int value) {
            for (Mode mode : values()) {
                if (mode.intValue == value) {
                    return mode;
                }
            }
            return PULL_FROM_START;
        }

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 两个方向都只回调 onRefresh
     */
    public static interface OnRefreshListener<V extends View> {
        public void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 下拉回调 onPullDownToRefresh, 上拉回调 onPullUpToRefresh
     */
    public static interface OnRefreshListener2<V extends View> {
        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    /**
     * Minimum vertical travel before a drag can start a pull.
     */
    private final int touchSlop;
    private Mode mode;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private float initialY;
    /** 正在拉出的布局: 头部、尾部, 或没有拖动时为 null */
    private LoadingLayout pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        mode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.intValue));
        // Both layouts read the same styled attributes, so the TypedArray must still be valid
        // here; it is recycled only after both are built.
        headerLayout = new LoadingLayout(context, false, a);
        footerLayout = new LoadingLayout(context, true, a);
        a.recycle();
        refreshableView = createRefreshableView(context, attrs);
        // super.addView is used because this class's addView override would send these views into
        // the refreshable view instead.
        super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 lets the refreshable view take all the space left after the
        // header and footer.
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 创建可刷新的 view, attrs 为本控件在布局里的属性
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新的 view 已在最顶部 */
    protected abstract boolean isReadyForPullStart();

    /** 可刷新的 view 已在最底部 */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * 布局里写在本控件下的子 view 放进可刷新的 view
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    /**
     * Takes effect from the next gesture. The header and footer stay in the layout whatever the
     * mode.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * 本实现不画拉动方向的指示箭头 (应用总是关闭它)
     */
    public void setShowIndicator(boolean showIndicator) {
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    /**
     * 头部的文字设置 (上次更新时间等)
     */
    public ILoadingLayout getLoadingLayoutProxy() {
        // Only the header is exposed, so labels set through this proxy do not change the footer.
        return headerLayout;
    }

    /**
     * 刷新结束, 收起头部或尾部
     */
    public void onRefreshComplete() {
        // Clearing the flag re-enables touch handling, and the scroll back to 0 hides the revealed
        // layout again.
        refreshing = false;
        headerLayout.reset();
        footerLayout.reset();
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures the header and footer so their heights are known.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 头部和尾部移到可见区域之外, 可刷新的 view 占满整个高度
        int top = -headerLayout.getMeasuredHeight();
        int bottom = -footerLayout.getMeasuredHeight();
        // The padding is changed only when it differs, because setPadding requests another layout.
        // For example, a 60px header and a 60px footer give padding of -60 at the top and -60 at
        // the bottom, and a second pass then measures with that padding.
        if (getPaddingTop() != top || getPaddingBottom() != bottom) {
            setPadding(0, top, 0, bottom);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No interception while disabled or refreshing, so children keep all touches.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initialY = ev.getY();
            // Each down event clears any pull left over from the previous gesture.
            pulling = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == null) {
            startPull(ev.getY() - initialY);
        }
        // Once a pull starts, returning true takes the rest of the gesture from the child and
        // sends it to onTouchEvent.
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // 子 view 没有接手这次触摸: 由本控件跟踪, 看是否拉动
            initialY = ev.getY();
            pulling = null;
            // Returning true keeps the following move events coming to this view.
            return true;
        case MotionEvent.ACTION_MOVE:
            if (pulling == null) {
                // The pull can start here when no child took the down event; the layout then moves
                // in the same event.
                startPull(ev.getY() - initialY);
            }
            if (pulling != null) {
                pullTo(ev.getY() - initialY);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pulling != null) {
                release();
            }
            return true;
        }
        // Other actions, such as a second pointer going down, are not handled.
        return false;
    }

    /**
     * 手指移动超过 touchSlop 时按方向和模式决定是否开始拉动
     */
    private void startPull(float dy) {
        // dy is measured from the down position. A downward drag beyond the slop reveals the
        // header only when the mode allows it and the content is at its top; an upward drag
        // reveals the footer only when the content is at its bottom. Otherwise pulling stays null
        // and the next move tries again.
        if (dy > touchSlop && mode.showHeader() && isReadyForPullStart()) {
            pulling = headerLayout;
        } else if (dy < -touchSlop && mode.showFooter() && isReadyForPullEnd()) {
            pulling = footerLayout;
        }
    }

    private void pullTo(float dy) {
        // The header is revealed by a negative scroll and the footer by a positive one.
        int sign = pulling == headerLayout ? -1 : 1;
        // 往回拖过起点时不再拉出
        int distance = Math.max(0, Math.round(-sign * dy / FRICTION));
        // The finger moves twice as far as the layout. For example, a header pull with dy 150
        // gives distance 75 and scrollTo(0, -75); a footer pull with dy -150 gives scrollTo(0,
        // 75).
        scrollTo(0, sign * distance);
        // Once the whole layout is out, for example 75 against a 60px header, the label switches
        // to the release label. Moving back below that height switches it back.
        if (distance >= pulling.getHeight()) {
            pulling.releaseToRefresh();
        } else {
            pulling.pullToRefresh();
        }
    }

    private void release() {
        LoadingLayout layout = pulling;
        // Cleared first, so a later event cannot release the same pull twice.
        pulling = null;
        // The layout was not pulled out fully, so it is hidden again without refreshing.
        if (Math.abs(getScrollY()) < layout.getHeight()) {
            layout.reset();
            scrollTo(0, 0);
            return;
        }
        refreshing = true;
        layout.refreshing();
        boolean start = layout == headerLayout;
        // Parks the scroll at exactly the layout's height so the layout stays fully visible while
        // refreshing.
        scrollTo(0, start ? -layout.getHeight() : layout.getHeight());
        // If both listeners are set, only the single-callback one is called. With neither set, the
        // view stays refreshing until onRefreshComplete.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (start) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
