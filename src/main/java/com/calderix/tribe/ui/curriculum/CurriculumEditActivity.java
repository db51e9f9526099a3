/*
 * Lets the user edit an existing course, passed in as a serialized CurriculumDetail under the
 * "item" extra, and posts the edited fields to the server. initView fills the rows from the detail
 * through setData, seeds the date and time pickers from calendarTeach, and wires each row to a
 * picker, a list dialog or a child edit screen; child screens return their values through
 * onActivityResult. rightButton checks the shown values and sends request 10001. On success,
 * handleSuccessMessage posts a CreateCurriculumEvent with the course id and the year and 1-based
 * month of the start time, then closes the screen. The start time lives in calendarTeach, which
 * updateBegintime rebuilds from calendarBeginValue whenever a picker reports a choice.
 */
package com.calderix.tribe.ui.curriculum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.CurriculumDetail;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.ui.curriculum.eventbus.CreateCurriculumEvent;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.util.TimerUtils;
import com.calderix.tribe.util.ToastUtils;
import com.calderix.tribe.view.ChooseListActivity;
import com.calderix.tribe.view.EditActivity;
import com.calderix.tribe.view.EditMutiActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class CurriculumEditActivity extends BaseTribeActivity {

	/**
	 * Course being edited. It is read from the intent in initView and replaced with the parsed
	 * "data" object whenever notifyDataChanged runs.
	 */
	private CurriculumDetail detail;
	private View layTitle;// 课程名称
	private View layTeacher;// 授课老师
	private View layType;// 授课类型
	private View layAddress;// 授课地点
	private View layLen;// 课时
	private View layBeginDay;// 上课日期
	private View layBeginTime;// 开始时间
	private View layDetail;// 课程简介

	private TextView txtTitle;// 课程名称
	private TextView txtTeacher;// 授课老师
	private TextView txtType;// 授课类型
	private TextView txtAddress;// 授课地点
	private TextView txtLen;// 课时
	private TextView txtBeginDay;// 上课日期
	private TextView txtBeginTime;// 开始时间
	private TextView txtDetail;// 课程简介

	/**
	 * List dialog of duration choices, built once by initDialog. initDialog runs in initView
	 * before the duration row gets its listener, so the dialog exists before any tap can show it.
	 */
	private AlertDialog stopDialog;
	/**
	 * Holds the start time that is sent as begintime. setData sets it from the detail, and
	 * updateBegintime then changes only year, month, day, hour and minute, so seconds and
	 * milliseconds from the parsed date stay.
	 */
	private Calendar calendarTeach = Calendar.getInstance();
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy.MM.dd");
	/**
	 * HH gives a 24-hour, zero-padded hour, so 9:05 in the evening shows as "21:05", matching the
	 * 24-hour time picker.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	public CurriculumEditActivity() {
		this.activity_LayoutId = R.layout.aty_lay_edit_curriculum;
	}

	/**
	 * No request is sent because the screen shows the course from the intent, so the base class's
	 * full-screen progress view is simply dismissed.
	 */
	@Override
	protected void loadData() {
		super.loadData();
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		// The caller must supply a CurriculumDetail under "item"; setData uses it straight away.
		detail = (CurriculumDetail) getIntent().getSerializableExtra("item");

		layTitle = findViewById(R.id.lay_title);
		layTeacher = findViewById(R.id.lay_teacher);
		layType = findViewById(R.id.lay_type);
		layAddress = findViewById(R.id.lay_site);
		layLen = findViewById(R.id.lay_time_len);
		layBeginDay = findViewById(R.id.lay_begin_day);
		layBeginTime = findViewById(R.id.lay_begin_time);
		layDetail = findViewById(R.id.lay_detail);

		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTeacher = (TextView) findViewById(R.id.txt_teacher);
		txtType = (TextView) findViewById(R.id.txt_type);
		txtAddress = (TextView) findViewById(R.id.txt_site);
		txtLen = (TextView) findViewById(R.id.txt_time_len);
		txtBeginDay = (TextView) findViewById(R.id.txt_begin_day);
		txtBeginTime = (TextView) findViewById(R.id.txt_begin_time);
		txtDetail = (TextView) findViewById(R.id.txt_detail);
		// setData must run before the picker values are copied, because it moves calendarTeach to
		// the course's start time; run later, the pickers would open on the current time.
		setData();

		// Slots are year, month (0-based, as Calendar uses), day, hour and minute. Each listener
		// overwrites only its own slots and updateBegintime writes all five, so picking a new date
		// keeps the time chosen earlier.
		calendarBeginValue[0] = calendarTeach.get(Calendar.YEAR);
		calendarBeginValue[1] = calendarTeach.get(Calendar.MONTH);
		calendarBeginValue[2] = calendarTeach.get(Calendar.DAY_OF_MONTH);
		calendarBeginValue[3] = calendarTeach.get(Calendar.HOUR_OF_DAY);
		calendarBeginValue[4] = calendarTeach.get(Calendar.MINUTE);
		datePickerDialogBegin = new DatePickerDialog(this, mDateSetListener, calendarBeginValue[0], calendarBeginValue[1], calendarBeginValue[2]);
		// The last argument requests the 24-hour view, consistent with timeFormat.
		timePickerDialogBegin = new TimePickerDialog(this, mTimeSetListener, calendarBeginValue[3], calendarBeginValue[4], true);

		layTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditActivity.editCurriculumName(CurriculumEditActivity.this, txtTitle.getText().toString());
			}
		});
		layType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseListActivity.chooseCurrType(CurriculumEditActivity.this);
			}
		});

		layAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditActivity.editCurriculumArea(CurriculumEditActivity.this, txtAddress.getText().toString());
			}
		});
		initDialog();
		layLen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stopDialog.show();
			}
		});
		layBeginDay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				datePickerDialogBegin.show();
			}
		});
		layBeginTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timePickerDialogBegin.show();
			}
		});
		layDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The edited text comes back under request code RESULT_EDIT_DESC and is handled in
				// onActivityResult.
				EditMutiActivity.editDesc(CurriculumEditActivity.this, txtDetail.getText().toString(), "\u8bfe\u7a0b\u4ecb\u7ecd");
			}
		});
	}

	@Override
	public int handleSuccessMessage(int method, Object json) {
		// The event's year and month come from detail's start time, not from calendarTeach;
		// Calendar months are 0-based, so a March start gives 3 after the +1.
		dismissProgressDialog();
		Calendar calendarCreate = Calendar.getInstance();
		calendarCreate.setTime(TimerUtils.parseDate(detail.getTeachBeginTime()));
		EventBus.getDefault().post(new CreateCurriculumEvent(detail.getId(), calendarCreate.get(Calendar.YEAR), calendarCreate.get(Calendar.MONTH) + 1));
		finish();
		return super.handleSuccessMessage(method, json);
	}

	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		// The server's copy of the course, parsed with the base class's gson, replaces the one
		// from the intent.
		detail = gson.fromJson(object.optString("data"), CurriculumDetail.class);
	}

	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		// Fields are checked in screen order, and the first empty one shows a toast and returns,
		// so one tap shows at most one message. The duration is checked through its tag, the
		// minutes string, rather than its label.
		String curtitle = txtTitle.getText().toString();
		if (TextUtils.isEmpty(curtitle)) {
			ToastUtils.showToast(this, "\u8bfe\u7a0b\u540d\u79f0\u672a\u586b\u5199");
			return;
		}
		String curaddress = txtAddress.getText().toString();
		if (TextUtils.isEmpty(curaddress)) {
			ToastUtils.showToast(this, "\u6388\u8bfe\u5730\u70b9\u672a\u586b\u5199");
			return;
		}
		String timeLen = (String) txtLen.getTag();
		if (TextUtils.isEmpty(timeLen)) {
			ToastUtils.showToast(this, "\u8bfe\u65f6\u672a\u9009\u62e9");
			return;
		}
		String day = txtBeginDay.getText().toString();
		if (TextUtils.isEmpty(day)) {
			ToastUtils.showToast(this, "\u4e0a\u8bfe\u65e5\u671f\u672a\u9009\u62e9");
			return;
		}
		String time = txtBeginTime.getText().toString();
		if (TextUtils.isEmpty(time)) {
			ToastUtils.showToast(this, "\u5f00\u59cb\u65f6\u95f4\u672a\u9009\u62e9");
			return;
		}
		String curcontent = txtDetail.getText().toString();
		if (TextUtils.isEmpty(curcontent)) {
			ToastUtils.showToast(this, "\u8bfe\u7a0b\u4ecb\u7ecd\u672a\u586b\u5199");
			return;
		}
		showProgressDialog();
		// The teacher sent is always the current user's id from TribeApplication.uid. The type and
		// duration are sent from the view tags, not from the shown labels.
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("courseid", detail.getId());
		rp.put("coursename", curtitle);
		rp.put("teacher", TribeApplication.uid);
		rp.put("teachtype", (String) txtType.getTag());
		rp.put("teachaddress", curaddress);
		rp.put("teachtimelen", (String) txtLen.getTag());
		// The start time is taken from calendarTeach rather than from the two labels, which only
		// display it.
		rp.put("begintime", TimerUtils.toDatePostString(calendarTeach.getTime()));
		rp.put("coursecontent", curcontent);
		// The success reply for 10001 reaches handleSuccessMessage, which does not switch on the
		// method code.
		client.postRequest(10001, Urls.EDIT_COURSE, rp, this);
	}

	/**
	 * Fills every row from detail, and the tags carry the values later sent to the server. A
	 * teachType of 1 selects the first label and any other value selects the second; the tag keeps
	 * the number as a string.
	 */
	protected void setData() {
		txtTitle.setText(detail.getCourse_Name());
		txtTeacher.setText(detail.getCourse_Teacher().getNickName());
		txtType.setText(detail.getTeachType() == 1 ? "\u5728\u7ebf" : "\u9762\u5bf9\u9762");
		txtType.setTag(detail.getTeachType() + "");
		txtAddress.setText(detail.getTeachAddress());
		// getIndexByMinutes maps the stored minutes to a list index, and that one index feeds both
		// the label and the tag, so the shown text and the minutes sent always agree.
		txtLen.setText(TimerUtils.getSelectItems()[TimerUtils.getIndexByMinutes(detail.getTeachTimeLen())]);
		txtLen.setTag(TimerUtils.getSelectItemMinutes(TimerUtils.getIndexByMinutes(detail.getTeachTimeLen())) + "");
		calendarTeach.setTime(TimerUtils.parseDate(detail.getTeachBeginTime()));
		txtBeginDay.setText(dayFormat.format(calendarTeach.getTime()));
		txtBeginTime.setText(timeFormat.format(calendarTeach.getTime()));
		txtDetail.setText(detail.getCourse_Content());
	}

	private void initDialog() {
		// Tapping entry which sets the duration label and the tag from that same index, the same
		// pairing setData uses.
		stopDialog = new AlertDialog.Builder(CurriculumEditActivity.this).setTitle("\u622a\u6b62\u65f6\u95f4").setItems(TimerUtils.getSelectItems(), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				txtLen.setText(TimerUtils.getSelectItems()[which]);
				txtLen.setTag(TimerUtils.getSelectItemMinutes(which) + "");
			}
		}).create();
	}

	private int[] calendarBeginValue = new int[5];
	private DatePickerDialog datePickerDialogBegin;// 上课日期控件
	/**
	 * monthOfYear is 0-based, as Calendar.MONTH expects, so it is stored without adjustment.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			calendarBeginValue[0] = year;
			calendarBeginValue[1] = monthOfYear;
			calendarBeginValue[2] = dayOfMonth;
			updateBegintime();
			// updateBegintime runs first so the label formats the newly chosen date.
			txtBeginDay.setText(dayFormat.format(calendarTeach.getTime()));
		}
	};

	private TimePickerDialog timePickerDialogBegin;// 上课时间控件--15:15
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			calendarBeginValue[3] = hourOfDay;
			calendarBeginValue[4] = minute;
			updateBegintime();
			// The label is formatted only after calendarTeach has taken the new hour and minute.
			txtBeginTime.setText(timeFormat.format(calendarTeach.getTime()));
		}
	};

	/**
	 * 根据所选日期和时间更新上课开始时间
	 */
	private void updateBegintime() {
		// Both picker listeners call this; it rebuilds the date from all five slots, so a date
		// change and a time change each keep the other's latest values.
		calendarTeach.set(Calendar.YEAR, calendarBeginValue[0]);
		calendarTeach.set(Calendar.MONTH, calendarBeginValue[1]);
		calendarTeach.set(Calendar.DAY_OF_MONTH, calendarBeginValue[2]);
		calendarTeach.set(Calendar.HOUR_OF_DAY, calendarBeginValue[3]);
		calendarTeach.set(Calendar.MINUTE, calendarBeginValue[4]);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are applied; a cancelled child screen leaves its row unchanged.
		// The request code tells which child screen replied, and each returns its text under
		// "data".
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SystemContact.RESULT_EDIT_DESC:// 简介
				String strDesc = data.getStringExtra("data");
				txtDetail.setText(strDesc);
				break;
			case SystemContact.RESULT_CURR_TITLE:// 名称
				String strTitle = data.getStringExtra("data");
				txtTitle.setText(strTitle);
				break;
			case SystemContact.RESULT_CURR_AREA:// 地点
				String strArea = data.getStringExtra("data");
				txtAddress.setText(strArea);
				break;
			case SystemContact.RESULT_CURR_CHOOSE_TYPE:// 上课类型
				// The type chooser also returns an id under "index_id". It becomes the tag, and
				// rightButton sends it as teachtype.
				String strId = data.getStringExtra("index_id");
				String strData = data.getStringExtra("data");
				txtType.setText(strData);
				txtType.setTag(strId);
				break;
			}
		}
	}
}
