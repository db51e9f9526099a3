/*
 * Shows the user's courses in a WeekView, fetching them one calendar month at a time. When the
 * view first asks for a month through onMonthChange, an empty list is cached in mapData under a
 * "year-month" key and a request with code 10000 is posted for that month's first to last day. The
 * response is parsed into WeekViewEvents that are appended to that same list, and
 * handleSuccessMessage refreshes the view so it reads the list again. currData keeps each course
 * by id so that a clicked event can open its detail screen. CreateCurriculumEvent posts make an
 * already loaded month be fetched again.
 */
package com.calderix.tribe.ui.curriculum;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.calderix.tribe.R;
import com.calderix.tribe.model.Curriculum;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.ui.curriculum.eventbus.CreateCurriculumEvent;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.TimerUtils;
import com.calderix.tribe.view.weekview.DateTimeInterpreter;
import com.calderix.tribe.view.weekview.WeekView;
import com.calderix.tribe.view.weekview.WeekViewEvent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 课程 Activity
 */
public class CurriculumActivity extends BaseTribeActivity implements
		WeekView.EventClickListener, WeekView.MonthChangeListener {

	private WeekView mWeekView;
	/**
	 * Colours chosen in parseJson for courses the user created, courses the user joined, and
	 * overdue courses; the overdue colour takes precedence over the other two.
	 */
	private final int COLOR_MINE = Color.rgb(241, 206, 117);
	private final int COLOR_JOIN = Color.rgb(230, 109, 71);
	private final int COLOR_DUE = Color.rgb(191, 188, 187);

	/**
	 * Courses by id, filled in parseJson and read in onEventClick to turn a clicked event back
	 * into its course.
	 */
	private HashMap<String, Curriculum> currData = new HashMap<String, Curriculum>();
	/**
	 * Event lists per month, keyed by getKey with an unpadded 1-based month, so March of year y is
	 * y + "-3". These lists are the ones handed to the week view, so filling them in place is what
	 * makes new events show.
	 */
	private HashMap<String, ArrayList<WeekViewEvent>> mapData = new HashMap<String, ArrayList<WeekViewEvent>>();
	private Calendar calendar = Calendar.getInstance();
	/**
	 * One pattern formats the request bounds and parses the day keys of the response, so both
	 * sides use yyyy-MM-dd.
	 */
	private final SimpleDateFormat formatKey = new SimpleDateFormat("yyyy-MM-dd");

	public CurriculumActivity() {
		activity_LayoutId = R.layout.aty_lay_curriculum;
		// Pinning the day to 1 lets interpretMonth change only the MONTH field. With day 31,
		// setting February would roll over into March, and the label would show the wrong month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// No courses are fetched here, because each month is requested when the week view first
		// asks for it in onMonthChange. The full-screen progress view is therefore dismissed right
		// away.
		cancelFullProgressView();
	}

	private void loadNewMonth(int year, int month) {
		String key = getKey(year, month);
		// The key must already be in mapData, which both callers ensure. Clearing it first stops
		// parseJson from appending duplicates of events already shown.
		mapData.get(key).clear();
		// A Calendar of its own: the shared one stays on day 1 for interpretMonth.
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month-1, 1);
		String begindt = formatKey.format(calendar.getTime());
		
		// Moves to the last day of the same month, such as 28 or 29 for month 2 and 30 for month
		// 4, so the request spans the whole month.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		String enddt = formatKey.format(calendar.getTime());
		
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("begindt", begindt);
		rp.put("enddt", enddt);

		// Request code 10000 routes the response to the 10000 cases of notifyDataChanged and
		// handleSuccessMessage.
		client.postRequest(10000, Urls.MY_COURSEVIEW, rp, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for CreateCurriculumEvent posts; onDestroy unregisters so the bus stops
		// delivering to a finished activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void initView() {
		super.initView();

		// Get a reference for the week view in the layout.
		mWeekView = (WeekView) findViewById(R.id.weekView);

		// Open the course detail when an event is clicked.
		mWeekView.setOnEventClickListener(this);

		// Format the day headers, hour labels and month label
		mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
			@Override
			public String interpretDate(Calendar date) {
				// Builds the day header with " month/day" on the first line and the upper-cased
				// short weekday name below it, for example " 3/7\nTUE" in an English locale.
				SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE",
						Locale.getDefault());
				String weekday = weekdayNameFormat.format(date.getTime());
				SimpleDateFormat format = new SimpleDateFormat(" M/d",
						Locale.getDefault());

				return format.format(date.getTime()) + "\n"
						+ weekday.toUpperCase();
			}

			@Override
			public String interpretTime(int hour) {
				return hour + ":00";
			}

			@Override
			public String interpretMonth(int month) {
				// Writes into the shared calendar, which stays on day 1, and yields the month
				// number followed by 月.
				calendar.set(Calendar.MONTH, month);
				SimpleDateFormat sdf = new SimpleDateFormat("M月",
						Locale.getDefault());
				return sdf.format(calendar.getTime()).toUpperCase();
			}
		});
		
		// Load the events of a month when it comes into view.
		mWeekView.setMonthChangeListener(this);
		
		mWeekView.setScrollListener(new WeekView.ScrollListener() {
			@Override
			public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay,
					Calendar oldFirstVisibleDay) {
			}
		});

		// Set start time of view
		mWeekView.goToHour(8);
	}

	@Override
	public void onEventClick(WeekViewEvent event, RectF eventRect) {
		MobclickAgent.onEvent(this, "Check_CourseDetails");
		// Event ids are the course ids set in parseJson, so the course comes from currData. The
		// detail screen gets the course id as "item" and the overdue flag, which hides its
		// member-management actions.
		Curriculum item = currData.get(event.getId());
		Intent intent = new Intent(this, CurriculumDetailActivity.class);
		intent.putExtra("item", item.getId());
		intent.putExtra("isOverdue", item.isOverdue());
		startActivity(intent);
		
	}

	@Override
	public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
		// The first call for a month inserts an empty list and starts the request. Later calls,
		// including any made while that request is in flight, return the same list, and parseJson
		// fills it in place.
		if (!mapData.containsKey(getKey(newYear, newMonth))) {
			mapData.put(getKey(newYear, newMonth), new ArrayList<WeekViewEvent>());
			loadNewMonth(newYear, newMonth);
		}
		return mapData.get(getKey(newYear, newMonth));
	}
	
	private String getKey(int y, int m) {
		return new StringBuilder().append(y).append("-").append(m).toString();
	}

	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		
		switch (method) {
			case 10000:
				// Maps each yyyy-MM-dd day string to a JSON array of courses.
				JSONObject data = object.optJSONObject("data");
				parseJson(data);	
				break;
		}
	}

	private void parseJson(final JSONObject jsonData) {
		if (jsonData != null) {
			Calendar startTime = Calendar.getInstance();
			Calendar endTime;
			Date date = null;
			WeekViewEvent event;
			Type curriculumType = new TypeToken<List<Curriculum>>() {
			}.getType();
			for (Iterator<String> iterator = jsonData.keys(); iterator.hasNext();) {
				String day = iterator.next();
				try {
					date = formatKey.parse(day);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				startTime = Calendar.getInstance();
				startTime.setTime(date);
				
				// Events are filed under the month of the day key, with MONTH made 1-based to
				// match onMonthChange's keys. A month that was not requested gets its list created
				// here.
				int month = startTime.get(Calendar.MONTH) + 1;
				int year = startTime.get(Calendar.YEAR);
				String key = getKey(year, month);
				if (!mapData.containsKey(key)) mapData.put(key, new ArrayList<WeekViewEvent>());
				ArrayList<WeekViewEvent> events = mapData.get(key);
				List<Curriculum> curriculums = gson.fromJson(jsonData.optString(day), curriculumType);
				
				for (Curriculum curriculum : curriculums) {
					startTime = Calendar.getInstance();
					// The end time is a clone of the start plus getTeachTimeLen minutes, so a
					// 09:00 start with 90 gives 10:30 and leaves the start untouched.
					startTime.setTime(TimerUtils.parseDate(curriculum.getTeachBeginTime()));						
					endTime = (Calendar) startTime.clone();
					endTime.add(Calendar.MINUTE, curriculum.getTeachTimeLen());
						
					event = new WeekViewEvent(curriculum.getId(), curriculum.getCourse_Name(), startTime, endTime);
					// Overdue wins over ownership: overdue courses get COLOR_DUE, otherwise the
					// user's own courses get COLOR_MINE, and all others get COLOR_JOIN.
					event.setColor(curriculum.isOverdue() ? COLOR_DUE : (curriculum.isMycreate() ? COLOR_MINE : COLOR_JOIN));
					events.add(event);
					currData.put(curriculum.getId(), curriculum);
				}
			}
		}
	}

	private String getEventTitle(Calendar time) {
		// Formats hour and minute zero-padded, then the 1-based month and the day, so 9:05 on day
		// 7 of month index 2 gives "09:05 3/7".
		return String.format("%02d:%02d %s/%d", time.get(Calendar.HOUR_OF_DAY),
				time.get(Calendar.MINUTE), time.get(Calendar.MONTH) + 1,
				time.get(Calendar.DAY_OF_MONTH));
	}

	public void onEventMainThread(CreateCurriculumEvent optionEvent) {
		if (mWeekView.getCurrentPeriodEvents().contains(optionEvent)) {
			// The week view reads its events from the month lists again, so the course's old
			// event goes from those (an edit may have moved it to another month).
			for (ArrayList<WeekViewEvent> events : mapData.values()) {
				events.remove(optionEvent);
			}
			mWeekView.notifyDatasetChanged();
		}
		// Only a month already present in mapData is cleared and fetched again. Any other month is
		// fetched normally when onMonthChange first asks for it.
		int month = optionEvent.getMonth();
		int year = optionEvent.getYear();
		String key = getKey(year, month);
		if (mapData.containsKey(key)) {
			mapData.get(key).clear();
			loadNewMonth(year, month);
		}
	}
	
	@Override
	public int handleErrorMessage(int method, Object json) {

		return super.handleErrorMessage(method, json);
	}

	@Override
	public int handleSuccessMessage(int method, Object json) {
		
		switch (method) {
			case 10000:
				// After a month's response, the week view is told to read the month lists again so
				// that the events parsed into mapData appear.
				mWeekView.notifyDatasetChanged();
				break;
		}
		return super.handleSuccessMessage(method, json);
	}

	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		MobclickAgent.onEvent(this, "Add_Course");
		// Opens the create screen with no "item" extra, unlike the copy action on the detail
		// screen, which passes a prefilled course.
		Intent intent = new Intent(this, CreateCurriculumActivity.class);
		startActivity(intent);
	}

	
}
