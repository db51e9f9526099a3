package com.calderix.tribe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 可左滑的行：第一个子 View 是内容，占满宽度；第二个子 View 是右侧操作区，左滑时露出
 */
public class SwipeLay extends ViewGroup {
	private final Scroller scroller;
	private final int touchSlop;
	private SwipeListener listener;
	private float downX;
	private float downY;
	private int downScrollX;
	private boolean dragging;

	public SwipeLay(Context context) {
		this(context, null);
	}

	public SwipeLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setListener(SwipeListener listener) {
		this.listener = listener;
		// 复用的行先合上
		if (getScrollX() != 0) {
			scroller.forceFinished(true);
			scrollTo(0, 0);
			listener.closed(this);
		}
	}

	/**
	 * 合上右侧操作区
	 */
	public void closeActionView() {
		settle(false);
	}

	private int actionWidth() {
		return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View content = getChildAt(0);
		measureChild(content, widthMeasureSpec, heightMeasureSpec);
		int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
		int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		if (getChildCount() > 1) {
			View action = getChildAt(1);
			action.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
					action.getLayoutParams().width), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		getChildAt(0).layout(0, 0, width, b - t);
		if (getChildCount() > 1) {
			getChildAt(1).layout(width, 0, width + actionWidth(), b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				startDrag(ev);
			}
			break;
		}
		return dragging;
	}

	private void startDrag(MotionEvent ev) {
		dragging = true;
		downX = ev.getX();
		downScrollX = getScrollX();
		getParent().requestDisallowInterceptTouchEvent(true);
		if (listener != null) {
			listener.start(this);
		}
		scroller.forceFinished(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				float dx = ev.getX() - downX;
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					startDrag(ev);
				}
			}
			if (dragging) {
				int x = downScrollX - (int) (ev.getX() - downX);
				scrollTo(Math.max(0, Math.min(actionWidth(), x)), 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// 拉出一半以上就打开
				settle(getScrollX() > actionWidth() / 2);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void settle(boolean open) {
		int target = open ? actionWidth() : 0;
		scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 200);
		invalidate();
		if (listener != null) {
			if (open) {
				listener.opened(this);
			} else {
				listener.closed(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	public interface SwipeListener {
		void opened(SwipeLay view);

		void closed(SwipeLay view);

		void start(SwipeLay view);
	}
}
