/*
 * Shows year, month and day wheels and keeps them in step with one Calendar. init must run after
 * the year, month and day WheelViews are inside this layout: it finds them, fills the month and
 * year wheels, listens to both, and builds the day wheel through updateDays. Every month or year
 * change calls updateDays, which rebuilds the day wheel for that month's length and clamps the
 * day. getCalendar copies the day wheel into the calendar when it is called.
 */
package com.calderix.tribe.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderix.tribe.R;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class WheelDayView extends LinearLayout implements OnWheelChangedListener {
	private Calendar calendar = Calendar.getInstance();
	private WheelView wheelYear;
	private WheelView wheelDay;
	private WheelView wheelMonth;
	// First year shown on the year wheel
	private int startYear;

	public WheelDayView(Context context) {
		super(context);
	}

	public WheelDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelDayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(Calendar mCalendar) {
		// Keeps the caller's Calendar object itself, so later wheel changes show up in it.
		calendar = mCalendar;
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH);
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		startYear = curYear;
		wheelYear = (WheelView) findViewById(R.id.year);
		wheelMonth = (WheelView) findViewById(R.id.month);
		wheelDay = (WheelView) findViewById(R.id.day);
		// Calendar.MONTH counts from 0, so the wheel item at index curMonth shows curMonth + 1.
		wheelMonth.setViewAdapter(new DateNumericAdapter(getContext(), 1, 12, curMonth));
		wheelMonth.setCurrentItem(curMonth);
		wheelMonth.addChangingListener(this);
		// Years run from the current year to ten years on; highlight index 0 marks the current
		// year.
		wheelYear.setViewAdapter(new DateNumericAdapter(getContext(), curYear, curYear + 10, 0));
		wheelYear.setCurrentItem(curYear);
		wheelYear.addChangingListener(this);
		// updateDays replaces the day adapter, so the day is positioned only after it.
		updateDays();
		wheelDay.setCurrentItem(curDay - 1);
		calendar.set(Calendar.DAY_OF_MONTH, curDay);
	}

	public Calendar getCalendar() {
		// wheelDay is only assigned in init, so this needs init to have run.
		calendar.set(Calendar.DAY_OF_MONTH, wheelDay.getCurrentItem() + 1);
		return calendar;
	}

	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(getResources().getColor(R.color.theme_red));
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index before delegating, so configureTextView can compare the item being
			// built with currentValue.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		updateDays();
	}

	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	void updateDays() {
		// The year wheel index is an offset. For example, index 3 is startYear + 3. The day goes to
		// 1 first: the 31st moved into a shorter month would roll over into the next month.
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, startYear + wheelYear.getCurrentItem());
		calendar.set(Calendar.MONTH, wheelMonth.getCurrentItem());

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, maxDays));
		wheelDay.setViewAdapter(new DateNumericAdapter(getContext(), 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1));
		// For example, with day 31 shown and a 30-day month chosen, min(30, 31) gives 30, so the
		// wheel moves to item 29.
		int curDay = Math.min(maxDays, wheelDay.getCurrentItem() + 1);
		wheelDay.setCurrentItem(curDay - 1, true);
		calendar.set(Calendar.DAY_OF_MONTH, wheelDay.getCurrentItem() + 1);
	}
}
