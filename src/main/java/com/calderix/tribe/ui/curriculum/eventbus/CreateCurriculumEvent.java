package com.calderix.tribe.ui.curriculum.eventbus;

import android.text.TextUtils;

import com.calderix.tribe.view.weekview.WeekViewEvent;

/**
 * 课程创建或修改后发出, 带课程 id 和课程所在的年月(月份从1开始)
 */
public class CreateCurriculumEvent {

	private String curId;
	private int year;
	private int month;

	public CreateCurriculumEvent(String curId, int year, int month) {
		super();
		this.curId = curId;
		this.year = year;
		this.month = month;
	}

	public String getCurId() {
		return curId;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	/**
	 * 课程表用 contains/remove 在周视图的事件里找这门课, 所以与 id 相同的 WeekViewEvent 相等
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof WeekViewEvent) {
			return TextUtils.equals(curId, ((WeekViewEvent) o).getId());
		}
		return o instanceof CreateCurriculumEvent && TextUtils.equals(curId, ((CreateCurriculumEvent) o).curId);
	}

	@Override
	public int hashCode() {
		return curId == null ? 0 : curId.hashCode();
	}
}
