/*
 * Builds a course form, prefilled when an existing CurriculumDetail arrives as "item". Title,
 * place and description are edited on separate screens, and onActivityResult writes their results
 * back. Date and time come from wheel dialogs that share calendarTeach, and stopDialog stores the
 * chosen length in minutes in txtLen's tag. rightButton checks the fields in order and posts them
 * to CREATE_COURSE as request 10001. The response becomes detail, then success opens
 * CurriculumMemberActivity, posts a CreateCurriculumEvent and finishes.
 */
package com.calderix.tribe.ui.curriculum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.CurriculumDetail;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.ui.curriculum.eventbus.CreateCurriculumEvent;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.util.TimerUtils;
import com.calderix.tribe.util.ToastUtils;
import com.calderix.tribe.view.EditActivity;
import com.calderix.tribe.view.EditMutiActivity;
import com.calderix.tribe.view.WheelTimeDialog;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/*************************************
 * 创建课程
 */
public class CreateCurriculumActivity extends BaseTribeActivity {
	private Date date;
	private TextView txtTitle;
	private TextView txtTeacher;
	
	private TextView txtArea;
	
    /**
     * Start date and time of the course; both wheel dialogs receive this one instance, and the
     * posted begintime is read from it, not from the text fields.
     */
    private Calendar calendarTeach = Calendar.getInstance();
    private RadioGroup rgType;
    
	private TextView txtLen;
	private AlertDialog stopDialog;
	/**
	 * These formats are only for display; the request uses TimerUtils.toDatePostString.
	 */
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    
    private TextView txtBeginDay;
    private TextView txtBeginTime;
    
    private TextView txtDetail;
	/**
	 * Course being edited, or null for a new one; the server response overwrites it, and it is
	 * then sent to the member screen.
	 */
	private CurriculumDetail detail;
	public CreateCurriculumActivity(){
		activity_LayoutId = R.layout.aty_lay_create_curriculum;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing is loaded before the form is shown, so the full-screen progress view is
		// dismissed at once.
		cancelFullProgressView();
	}
	@Override
	protected void initView() {
		super.initView();
		// A non-null "item" means edit mode.
		detail = (CurriculumDetail) getIntent().getSerializableExtra("item");
		txtTitle = (TextView) findViewById(R.id.edt_title);
		txtTeacher = (TextView) findViewById(R.id.edt_teacher);
		
		rgType = (RadioGroup) findViewById(R.id.rg_type);
		
		txtArea = (TextView) findViewById(R.id.edt_area);
		txtLen = (TextView) findViewById(R.id.edt_len);
		
		txtBeginDay = (TextView) findViewById(R.id.edt_beginday);
		txtBeginTime = (TextView) findViewById(R.id.edt_begintime);
		
		txtDetail = (TextView) findViewById(R.id.edt_desc);
		
		// Minutes are zeroed so the default start time falls on the hour; seconds are left
		// unchanged.
		calendarTeach.set(Calendar.MINUTE,0);
		// 修改
		if(detail != null){
			txtTitle.setText(detail.getCourse_Name());
			txtTeacher.setText(detail.getCourse_Teacher().getNickName());
			// teachType 1 selects the first radio button, and any other value selects the second.
			rgType.check(rgType.getChildAt(detail.getTeachType()==1?0:1).getId());
			txtArea.setText(detail.getTeachAddress());
			
			// The length label is found by turning the minutes into an index; the tag keeps the
			// minutes as a string, for example 90 becomes "90", and rightButton reads that tag.
			txtLen.setText(TimerUtils.getSelectItems()[TimerUtils.getIndexByMinutes(detail.getTeachTimeLen())]);
			txtLen.setTag(detail.getTeachTimeLen()+"");
			txtDetail.setText(detail.getCourse_Content());
		}else{
			// 新建
			txtTeacher.setText(TribeApplication.loginer.getNickName());
		}
		txtTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// onActivityResult puts text returned under RESULT_CURR_TITLE back into txtTitle.
				EditActivity.editCurriculumName(CreateCurriculumActivity.this,txtTitle.getText().toString());
			}
		});
		
		txtArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditActivity.editCurriculumArea(CreateCurriculumActivity.this,txtArea.getText().toString());
			}
		});
		
		txtBeginDay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog works on calendarTeach itself, and the label is formatted from the
				// calendar it returns.
				WheelTimeDialog.showWheelDayDialog(CreateCurriculumActivity.this,calendarTeach,new WheelTimeDialog.WheelListener(){

					@Override
					public void onSuccess(Calendar calendarFinal) {
						txtBeginDay.setText(dayFormat.format(calendarFinal.getTime()));
					}
					
				});
			}
		});
		
		txtBeginTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WheelTimeDialog.showWheelTimeDialog(CreateCurriculumActivity.this,calendarTeach,new WheelTimeDialog.WheelListener(){

					@Override
					public void onSuccess(Calendar calendarFinal) {
						txtBeginTime.setText(timeFormat.format(calendarTeach.getTime()));
					}
					
				});
			}
		});
		
		// The dialog has to exist before the length field's click listener can show it.
		initDialog();
		txtLen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stopDialog.show();
			}
		});
		
		txtDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditMutiActivity.editDesc(CreateCurriculumActivity.this,txtDetail.getText().toString(),"课程介绍");
			}
		});
	}
	private void initDialog() {
        stopDialog = new AlertDialog.Builder(this)
        .setTitle("截止时间")
                .setItems(TimerUtils.getSelectItems(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	txtLen.setText(TimerUtils.getSelectItems()[which]);
                    	// The tag holds the minutes for the chosen item, and that tag is what gets
                    	// submitted, not the label.
                    	txtLen.setTag(TimerUtils.getSelectItemMinutes(which)+"");
                    }
                })
                .create();
    }
	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		//创建课程
        String curtitle = txtTitle.getText().toString();
        if (TextUtils.isEmpty(curtitle)) {
        	ToastUtils.showToast(this,"课程名称未填写");
        } else {
        	String curaddress = txtArea.getText().toString();
        	if (TextUtils.isEmpty(curaddress)) {
        		ToastUtils.showToast(this,"授课地点未填写");
        	} else {
        		// Length is checked through the tag; a null tag, meaning nothing was picked,
        		// counts as empty.
        		String timeLen = (String) txtLen.getTag();
        		if (TextUtils.isEmpty(timeLen)) {
        			ToastUtils.showToast(this,"课时未选择");
        		} else {
        			String day = txtBeginDay.getText().toString();
        			if (TextUtils.isEmpty(day)) {
        				ToastUtils.showToast(this,"上课日期未选择");
        			}else{
        				String time = txtBeginTime.getText().toString();
        				if (TextUtils.isEmpty(time)) {
        					ToastUtils.showToast(this,"开始时间未选择");
        				}else{
        					String curcontent = txtDetail.getText().toString();
        	        		if (TextUtils.isEmpty(curcontent)) {
        	        			ToastUtils.showToast(this,"课程介绍未填写");
        	        		}else{
        	        			showProgressDialog();
        	        			MobclickAgent.onEvent(this,"Complete_AddCourse");
        	        			RequestParams rp = Urls.putSaveParam(null);
        	        			rp.put("coursename", curtitle);
        	        			rp.put("teacher", TribeApplication.uid);
        	        			// The teach type value is the tag of the checked radio button.
        	        			rp.put("teachtype", (String)findViewById(rgType.getCheckedRadioButtonId()).getTag());
        	        			rp.put("teachaddress", curaddress);
        	        			rp.put("teachtimelen", (String) txtLen.getTag());
        	        			rp.put("begintime", TimerUtils.toDatePostString(calendarTeach.getTime()));
        	        			rp.put("coursecontent", curcontent);
        	        			client.postRequest(10001, Urls.CREATE_COURSE, rp, this);   
        	        		}
        				}
        			}
        		}
        	}
        }
	}
	
	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		// Stores the response's "data" as the new course; handleSuccessMessage reads its id and
		// begin time.
		detail = gson.fromJson(object.optString("data"),CurriculumDetail.class);
	}
	
	@Override
	public int handleSuccessMessage(int method, Object json) {
		// 10001 is the only request this screen sends, so any success is handled as a finished
		// creation.
		dismissProgressDialog();
		Intent intent = new Intent(this,CurriculumMemberActivity.class);
		intent.putExtra("item", detail);
		startActivity(intent);
		Calendar calendarCreate = Calendar.getInstance();
		// Calendar.MONTH starts at zero, so 1 is added: a March start gives 2, and the event gets
		// 3.
		calendarCreate.setTime(TimerUtils.parseDate(detail.getTeachBeginTime()));
		EventBus.getDefault().post(new CreateCurriculumEvent(detail.getId(),calendarCreate.get(Calendar.YEAR),calendarCreate.get(Calendar.MONTH)+1));
		finish();
		return super.handleSuccessMessage(method, json);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch(requestCode)
			{
				// Each edit screen returns its text under "data", and the request code picks which
				// field receives it.
				case SystemContact.RESULT_EDIT_DESC:
					String strDesc = data.getStringExtra("data");
					txtDetail.setText(strDesc);
					break;
				case SystemContact.RESULT_CURR_TITLE:
					String strTitle = data.getStringExtra("data");
					txtTitle.setText(strTitle);
					break;
				case SystemContact.RESULT_CURR_AREA:
					String strArea = data.getStringExtra("data");
					txtArea.setText(strArea);
					break;
			}
		}
	}
}
