package com.calderix.tribe.view.weekview;

import java.util.Calendar;

/**
 * 周视图的文字：日期表头、小时标签和月份（month 为 Calendar.MONTH 的值）
 */
public interface DateTimeInterpreter {
	String interpretDate(Calendar date);

	String interpretTime(int hour);

	String interpretMonth(int month);
}
