// Stand-in for NumericWheelAdapter of the kankan Android wheel widget.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The numbers min..max as centred TextViews.
 */
public class NumericWheelAdapter {
	private final Context context;
	private final int minValue, maxValue;
	private int textSize = 24;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/** Text size in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** Styles an item view; called for every item it shows. */
	protected void configureTextView(TextView view) {
		view.setTextColor(Color.DKGRAY);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setLines(1);
		int padding = (int) (textSize * context.getResources().getDisplayMetrics().density / 3);
		view.setPadding(0, padding, 0, padding);
	}

	/** The view of item index (0 is minValue), reusing cachedView when it is given. */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		view.setText(String.valueOf(minValue + index));
		configureTextView(view);
		return view;
	}
}
