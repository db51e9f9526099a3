package com.calderix.tribe.view.weekview;

import java.util.Calendar;

/**
 * 周视图中的一个事件：从 start 到 end，以 color 画出
 */
public class WeekViewEvent {
	private final String id;
	final String name;
	final Calendar startTime;
	final Calendar endTime;
	int color;

	public WeekViewEvent(String id, String name, Calendar startTime, Calendar endTime) {
		this.id = id;
		this.name = name;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
