package com.calderix.tribe.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.calderix.tribe.R;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 滚轮选择日期或时间。确定时把选择写进传入的 Calendar，再回调 onSuccess
 */
public class WheelTimeDialog {

	public static void showWheelDayDialog(Activity activity, final Calendar calendar, final WheelListener listener) {
		final WheelDayView dayView = (WheelDayView) LayoutInflater.from(activity).inflate(R.layout.dlg_wheel_day, null);
		// 在副本上滚动，取消时不改动原来的日期
		dayView.init((Calendar) calendar.clone());
		new AlertDialog.Builder(activity).setTitle("选择日期").setView(dayView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar choose = dayView.getCalendar();
						calendar.set(choose.get(Calendar.YEAR), choose.get(Calendar.MONTH),
								choose.get(Calendar.DAY_OF_MONTH));
						listener.onSuccess(calendar);
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void showWheelTimeDialog(Activity activity, final Calendar calendar, final WheelListener listener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dlg_wheel_time, null);
		final WheelView wheelHour = (WheelView) view.findViewById(R.id.wheel_hour);
		final WheelView wheelMinute = (WheelView) view.findViewById(R.id.wheel_minute);
		wheelHour.setViewAdapter(new NumericWheelAdapter(activity, 0, 23));
		wheelHour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		wheelMinute.setViewAdapter(new NumericWheelAdapter(activity, 0, 59));
		wheelMinute.setCurrentItem(calendar.get(Calendar.MINUTE));
		new AlertDialog.Builder(activity).setTitle("选择时间").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						calendar.set(Calendar.HOUR_OF_DAY, wheelHour.getCurrentItem());
						calendar.set(Calendar.MINUTE, wheelMinute.getCurrentItem());
						listener.onSuccess(calendar);
					}
				}).setNegativeButton("取消", null).show();
	}

	public interface WheelListener {
		void onSuccess(Calendar calendar);
	}
}
