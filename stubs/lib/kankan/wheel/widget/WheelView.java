// Stand-in for WheelView of the kankan Android wheel widget.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * A vertical wheel showing the current item in the middle row with its neighbours above and below.
 * A vertical drag moves the current item by one for each row dragged, and the changing listeners
 * are told (wheel, old, new).
 */
public class WheelView extends LinearLayout {
	/** Rows shown: the current item and two on each side. */
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint centerPaint = new Paint();
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		centerPaint.setColor(0x22000000);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		updateItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index outside the adapter's items is ignored. */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		updateItems();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	/** The move is made at once, animated or not. */
	public void setCurrentItem(int index, boolean animated) {
		setCurrentItem(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Fills the rows with the items around the current one; rows past either end stay blank. */
	private void updateItems() {
		if (adapter == null) {
			removeAllViews();
			return;
		}
		int count = adapter.getItemsCount();
		for (int row = 0; row < VISIBLE_ITEMS; row++) {
			int index = currentItem - VISIBLE_ITEMS / 2 + row;
			boolean exists = index >= 0 && index < count;
			View cached = row < getChildCount() ? getChildAt(row) : null;
			// A blank row still holds an item view, so every row has the same height.
			View view = adapter.getItem(exists ? index : 0, cached, this);
			view.setVisibility(exists ? VISIBLE : INVISIBLE);
			if (view != cached) {
				if (cached != null) {
					removeViewAt(row);
				}
				addView(view, row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View center = getChildAt(VISIBLE_ITEMS / 2);
		if (center != null) {
			canvas.drawRect(0, center.getTop(), getWidth(), center.getBottom(), centerPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			View row = getChildAt(0);
			int rowHeight = row == null ? 0 : row.getHeight();
			if (rowHeight > 0 && adapter != null) {
				// Dragging up brings the next items to the middle.
				int rows = (int) ((lastY - event.getY()) / rowHeight);
				if (rows != 0) {
					lastY -= rows * rowHeight;
					int index = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + rows));
					setCurrentItem(index);
				}
			}
			return true;
		default:
			return true;
		}
	}
}
