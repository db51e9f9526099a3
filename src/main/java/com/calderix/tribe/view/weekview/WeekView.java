package com.calderix.tribe.view.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 周视图：一周七天，按小时分行，事件按各自颜色画成块。左右滑动换周，上下滑动看不同时段。
 * 每当一周进入视图（以及 notifyDatasetChanged 之后），向 MonthChangeListener 取这一周所涉及的各月事件（月份从 1 起）。
 */
public class WeekView extends View {
	private static final int DAYS = 7;
	private static final int NONE = 0, HORIZONTAL = 1, VERTICAL = 2;

	/** 当前周第一天的 0 点 **/
	private final Calendar firstDay = Calendar.getInstance();
	/** 当前周所涉及各月的事件 **/
	private final List<WeekViewEvent> currentEvents = new ArrayList<WeekViewEvent>();
	/** 上次画出的事件和它们的位置，用于点击 **/
	private final List<WeekViewEvent> drawnEvents = new ArrayList<WeekViewEvent>();
	private final List<RectF> drawnRects = new ArrayList<RectF>();

	private Paint linePaint;
	private Paint headerPaint;
	private Paint eventPaint;
	private Paint timePaint;
	private Paint datePaint;
	private TextPaint eventTextPaint;
	private float hourHeight;
	private float headerHeight;
	private float timeWidth;
	private float padding;

	private float scrollY;
	private float dragX;
	private int direction = NONE;
	private boolean flung;
	private GestureDetector gestureDetector;

	private EventClickListener eventClickListener;
	private MonthChangeListener monthChangeListener;
	private ScrollListener scrollListener;
	private DateTimeInterpreter dateTimeInterpreter;

	public WeekView(Context context) {
		super(context);
		init(context);
	}

	public WeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
		hourHeight = 50 * density;
		padding = 4 * density;

		linePaint = new Paint();
		linePaint.setColor(Color.rgb(221, 221, 221));
		headerPaint = new Paint();
		headerPaint.setColor(Color.rgb(245, 245, 245));
		eventPaint = new Paint();
		timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timePaint.setColor(Color.rgb(102, 102, 102));
		timePaint.setTextSize(textSize);
		timePaint.setTextAlign(Paint.Align.RIGHT);
		datePaint = new Paint(timePaint);
		datePaint.setTextAlign(Paint.Align.CENTER);
		eventTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		eventTextPaint.setColor(Color.WHITE);
		eventTextPaint.setTextSize(textSize);

		// 表头两行：日期和星期
		headerHeight = 2 * timePaint.getFontSpacing() + 2 * padding;
		timeWidth = timePaint.measureText("00:00") + 2 * padding;

		// 从本周第一天开始
		firstDay.set(Calendar.HOUR_OF_DAY, 0);
		firstDay.set(Calendar.MINUTE, 0);
		firstDay.set(Calendar.SECOND, 0);
		firstDay.set(Calendar.MILLISECOND, 0);
		int offset = (firstDay.get(Calendar.DAY_OF_WEEK) - firstDay.getFirstDayOfWeek() + DAYS) % DAYS;
		firstDay.add(Calendar.DAY_OF_MONTH, -offset);

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (direction == NONE) {
					direction = Math.abs(distanceX) > Math.abs(distanceY) ? HORIZONTAL : VERTICAL;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (direction == HORIZONTAL) {
					dragX -= distanceX;
				} else {
					scrollY += distanceY;
					clampScrollY();
				}
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (direction == HORIZONTAL && Math.abs(velocityX) > Math.abs(velocityY)) {
					flung = true;
					moveWeek(velocityX < 0 ? 1 : -1);
				}
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (eventClickListener == null || e.getY() < headerHeight || e.getX() < timeWidth) {
					return false;
				}
				for (int i = drawnRects.size() - 1; i >= 0; i--) {
					if (drawnRects.get(i).contains(e.getX(), e.getY())) {
						eventClickListener.onEventClick(drawnEvents.get(i), drawnRects.get(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 拖过四分之一宽度即换周
			if (direction == HORIZONTAL && !flung && Math.abs(dragX) > getWidth() / 4f) {
				moveWeek(dragX < 0 ? 1 : -1);
			}
			direction = NONE;
			dragX = 0;
			flung = false;
			invalidate();
		}
		return true;
	}

	private void moveWeek(int weeks) {
		Calendar old = (Calendar) firstDay.clone();
		firstDay.add(Calendar.DAY_OF_MONTH, DAYS * weeks);
		dragX = 0;
		if (scrollListener != null) {
			scrollListener.onFirstVisibleDayChanged((Calendar) firstDay.clone(), old);
		}
		loadPeriod();
	}

	/**
	 * 向监听者要当前周涉及的每个月的事件
	 */
	private void loadPeriod() {
		currentEvents.clear();
		if (monthChangeListener != null) {
			Calendar day = (Calendar) firstDay.clone();
			int lastMonth = -1;
			for (int i = 0; i < DAYS; i++) {
				int month = day.get(Calendar.MONTH);
				if (month != lastMonth) {
					lastMonth = month;
					List<WeekViewEvent> events = monthChangeListener.onMonthChange(day.get(Calendar.YEAR), month + 1);
					if (events != null) {
						currentEvents.addAll(events);
					}
				}
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (dateTimeInterpreter == null) {
			return;
		}
		float width = getWidth();
		float height = getHeight();
		float dayWidth = (width - timeWidth) / DAYS;
		clampScrollY();

		// 小时行
		canvas.save();
		canvas.clipRect(0, headerHeight, width, height);
		for (int hour = 0; hour < 24; hour++) {
			float top = headerHeight + hour * hourHeight - scrollY;
			canvas.drawLine(timeWidth, top, width, top, linePaint);
			canvas.drawText(dateTimeInterpreter.interpretTime(hour), timeWidth - padding,
					top + timePaint.getTextSize(), timePaint);
		}
		canvas.clipRect(timeWidth, headerHeight, width, height);
		for (int day = 0; day <= DAYS; day++) {
			float x = timeWidth + day * dayWidth + dragX;
			canvas.drawLine(x, headerHeight, x, height, linePaint);
		}

		// 事件
		drawnEvents.clear();
		drawnRects.clear();
		for (WeekViewEvent event : currentEvents) {
			int day = daysFromFirstDay(event.startTime);
			if (day < 0 || day >= DAYS) {
				continue;
			}
			float left = timeWidth + day * dayWidth + dragX + 1;
			float endMinutes = isSameDay(event.startTime, event.endTime) ? minutesOfDay(event.endTime) : 24 * 60;
			RectF rect = new RectF(left, headerHeight + minutesOfDay(event.startTime) * hourHeight / 60 - scrollY,
					left + dayWidth - 2, headerHeight + endMinutes * hourHeight / 60 - scrollY);
			eventPaint.setColor(event.color);
			canvas.drawRect(rect, eventPaint);
			canvas.save();
			canvas.clipRect(rect);
			StaticLayout layout = new StaticLayout(event.name, eventTextPaint,
					(int) Math.max(1, rect.width() - 2 * padding), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
			canvas.translate(rect.left + padding, rect.top + padding);
			layout.draw(canvas);
			canvas.restore();
			drawnEvents.add(event);
			drawnRects.add(rect);
		}
		canvas.restore();

		// 表头：月份和每天的日期
		canvas.drawRect(0, 0, width, headerHeight, headerPaint);
		canvas.drawLine(0, headerHeight, width, headerHeight, linePaint);
		canvas.drawText(dateTimeInterpreter.interpretMonth(firstDay.get(Calendar.MONTH)), timeWidth / 2,
				(headerHeight + datePaint.getTextSize()) / 2, datePaint);
		canvas.save();
		canvas.clipRect(timeWidth, 0, width, headerHeight);
		Calendar day = (Calendar) firstDay.clone();
		Calendar today = Calendar.getInstance();
		for (int i = 0; i < DAYS; i++) {
			datePaint.setColor(isSameDay(day, today) ? Color.rgb(232, 80, 58) : Color.rgb(102, 102, 102));
			String[] lines = dateTimeInterpreter.interpretDate(day).split("\n");
			for (int j = 0; j < lines.length; j++) {
				canvas.drawText(lines[j].trim(), timeWidth + i * dayWidth + dayWidth / 2 + dragX,
						padding + (j + 1) * datePaint.getFontSpacing() - datePaint.descent(), datePaint);
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		datePaint.setColor(Color.rgb(102, 102, 102));
		canvas.restore();
	}

	private void clampScrollY() {
		scrollY = Math.max(0, Math.min(scrollY, 24 * hourHeight - (getHeight() - headerHeight)));
	}

	private int daysFromFirstDay(Calendar time) {
		Calendar day = (Calendar) time.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return (int) Math.floor((day.getTimeInMillis() - firstDay.getTimeInMillis()) / 86400000.0 + 0.5);
	}

	private static int minutesOfDay(Calendar time) {
		return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	public void setOnEventClickListener(EventClickListener listener) {
		this.eventClickListener = listener;
	}

	public void setDateTimeInterpreter(DateTimeInterpreter dateTimeInterpreter) {
		this.dateTimeInterpreter = dateTimeInterpreter;
		invalidate();
	}

	public void setMonthChangeListener(MonthChangeListener listener) {
		this.monthChangeListener = listener;
		loadPeriod();
	}

	public void setScrollListener(ScrollListener listener) {
		this.scrollListener = listener;
	}

	/**
	 * 纵向滚到该小时
	 */
	public void goToHour(double hour) {
		scrollY = (float) (hour * hourHeight);
		invalidate();
	}

	/**
	 * 重新向 MonthChangeListener 取当前周的事件并重画
	 */
	public void notifyDatasetChanged() {
		loadPeriod();
	}

	public List<WeekViewEvent> getCurrentPeriodEvents() {
		return currentEvents;
	}

	public interface EventClickListener {
		void onEventClick(WeekViewEvent event, RectF eventRect);
	}

	public interface MonthChangeListener {
		/**
		 * @param newMonth 从 1 起的月份
		 */
		List<WeekViewEvent> onMonthChange(int newYear, int newMonth);
	}

	public interface ScrollListener {
		void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay);
	}
}
