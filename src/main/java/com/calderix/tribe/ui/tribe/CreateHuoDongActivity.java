/*
 * Collects the fields for a new tribe event on one screen, checks them, uploads the chosen cover
 * image and then posts the event. initView wires the views and builds the pickers. Each date
 * picker hands off to its time picker, which then builds the begin or end Calendar. Text fields
 * are filled by separate editor screens whose results come back through onActivityResult under the
 * "data" extra. rightButton checks the fields in a fixed order and uploads the image to OSS; only
 * inside the upload success callback is the create request sent. handleSuccessMessage then returns
 * RESULT_OK and closes the screen.
 */
package com.calderix.tribe.ui.tribe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.model.SystemInfo;
import com.calderix.tribe.model.systeminfo.Deadline;
import com.calderix.tribe.service.OSSUploadService;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.util.TimerUtils;
import com.calderix.tribe.util.ToastUtils;
import com.calderix.tribe.view.AddImageActivity;
import com.calderix.tribe.view.EditActivity;
import com.calderix.tribe.view.EditMutiActivity;
import com.calderix.tribe.view.EditNumberActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class CreateHuoDongActivity extends BaseTribeActivity implements
        View.OnClickListener {

    private ImageView imgCamera;
    private ImageView imgBg;

    private TextView txtTitle, txtDetail, txtBeginTime, txtEndTime,
            txtStopTime, txtSite, txtPay, txtMemberMax;
    private CheckBox cbxOutMember, cbxShow;
    private AlertDialog stopDialog;
    private DatePickerDialog datePickerDialogBegin, datePickerDialogEnd;
    private TimePickerDialog timePickerDialogBegin, timePickerDialogEnd;
    /**
     * Holds year, month, day, hour and minute in that order. The month is zero-based, as
     * Calendar.MONTH is. The picker listeners write it and updateBegintime reads it.
     */
    private int[] calendarBeginValue = new int[5];
    private int[] calendarEndValue = new int[5];
    /**
     * Stays null until the time picker of that pair is confirmed, and rightButton treats null as
     * "not chosen". Picking only a date never sets these.
     */
    private Calendar calendarBegin, calendarEnd;
    private View vPower;
    /**
     * Read from the launching Intent in initView and sent unchanged as the "tribeid" request
     * parameter; it is null if the extra was not supplied.
     */
    private String tribeid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    public CreateHuoDongActivity() {
        super();
        // The layout id is assigned in the constructor, so it is already set before onCreate runs.
        activity_LayoutId = R.layout.aty_create_event;
    }

    @Override
    protected void initView() {
        super.initView();
        tribeid = getIntent().getStringExtra("tribeid");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int displaywidth = dm.widthPixels;
        // Scales a height defined for a 320-pixel-wide screen to the real width, multiplying
        // before dividing so the integer division loses little. For example, a resource value of
        // 200 on a 1080-pixel display gives 200 * 1080 / 320 = 675 pixels.
        int height = getResources().getInteger(
                R.integer.dongtai_image_height)
                * displaywidth / 320;
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(displaywidth, height);
        findViewById(R.id.lay_bg).setLayoutParams(llp);

        imgBg = (ImageView) findViewById(R.id.img_bg);
        imgCamera = (ImageView) findViewById(R.id.img_camera);
        imgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateHuoDongActivity.this,
                        AddImageActivity.class);
                intent.putExtra("choose_type_key", 1);
                // The picked image comes back in onActivityResult under RESULT_ADD_IMAGES_REQUEST.
                startActivityForResult(intent, SystemContact.RESULT_ADD_IMAGES_REQUEST);
                overridePendingTransition(0, 0);
            }
        });

        txtTitle = (TextView) findViewById(R.id.txt_name);
        txtDetail = (TextView) findViewById(R.id.txt_detail);
        txtBeginTime = (TextView) findViewById(R.id.txt_time_begin);
        txtEndTime = (TextView) findViewById(R.id.txt_time_end);
        txtStopTime = (TextView) findViewById(R.id.txt_time_stopjoin);
        txtSite = (TextView) findViewById(R.id.txt_site);
        txtPay = (TextView) findViewById(R.id.txt_pay);
        txtMemberMax = (TextView) findViewById(R.id.txt_member_max);
        vPower = (View) findViewById(R.id.lay_power);
        cbxOutMember = (CheckBox) findViewById(R.id.cbx_people_out);
        cbxShow = (CheckBox) findViewById(R.id.cbx_show);

        txtTitle.setOnClickListener(this);
        txtDetail.setOnClickListener(this);
        findViewById(R.id.lay_time_begin).setOnClickListener(this);
        findViewById(R.id.lay_time_end).setOnClickListener(this);
        findViewById(R.id.lay_time_stopjoin).setOnClickListener(this);
        findViewById(R.id.lay_site).setOnClickListener(this);
        findViewById(R.id.lay_pay).setOnClickListener(this);
        findViewById(R.id.lay_member_max).setOnClickListener(this);

        // Both calls must run here, because onClick shows the dialogs they create and would fail
        // on null fields if a row were tapped without them.
        initDate();
        initDialog();

    }

    private void initDate() {
        Calendar c = Calendar.getInstance();
        calendarBeginValue[0] = c.get(Calendar.YEAR);
        calendarBeginValue[1] = c.get(Calendar.MONTH);
        calendarBeginValue[2] = c.get(Calendar.DAY_OF_MONTH);
        calendarBeginValue[3] = c.get(Calendar.HOUR_OF_DAY);
        calendarBeginValue[4] = c.get(Calendar.MINUTE);
        // Copying gives the end time its own array. Assigning the begin array directly would make
        // both names share one array, so picking an end time would overwrite the begin time.
        calendarEndValue = Arrays.copyOf(calendarBeginValue, 5);

        // Each dialog is built once and reused. Reopening it shows the widget's own last state;
        // the arrays are not read back into it.
        datePickerDialogBegin = new DatePickerDialog(this, mDateSetListener,
                calendarBeginValue[0], calendarBeginValue[1],
                calendarBeginValue[2]);
        timePickerDialogBegin = new TimePickerDialog(this, mTimeSetListener,
                calendarBeginValue[3], calendarBeginValue[4], true);
        datePickerDialogEnd = new DatePickerDialog(this, mDateSetListener2,
                calendarEndValue[0], calendarEndValue[1], calendarEndValue[2]);
        timePickerDialogEnd = new TimePickerDialog(this, mTimeSetListener2,
                calendarEndValue[3], calendarEndValue[4], true);
    }

    /**
     * Stores the begin date and then opens the begin time picker. If that second dialog is
     * cancelled, the array keeps the new date but calendarBegin and the label stay as they were.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendarBeginValue[0] = year;
            calendarBeginValue[1] = monthOfYear;
            calendarBeginValue[2] = dayOfMonth;

            timePickerDialogBegin.show();
        }
    };
    /**
     * Confirming the time finishes the begin pick and rebuilds calendarBegin from all five values.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            calendarBeginValue[3] = hourOfDay;
            calendarBeginValue[4] = minute;

            updateBegintime();
        }
    };

    /**
     * Same as the begin date listener, but it writes calendarEndValue and chains to the end time
     * picker.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendarEndValue[0] = year;
            calendarEndValue[1] = monthOfYear;
            calendarEndValue[2] = dayOfMonth;

            timePickerDialogEnd.show();
        }
    };
    /**
     * Finishes the end pick by rebuilding calendarEnd from calendarEndValue.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener2 = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            calendarEndValue[3] = hourOfDay;
            calendarEndValue[4] = minute;
            updateEndtime();
        }
    };

    private void initDialog() {
        // Titles are copied in list order, so the index the dialog reports selects the matching
        // Deadline in tdds. With an empty list no deadline can be chosen, and submission stops at
        // the deadline check.
        final ArrayList<Deadline> tdds = SystemInfo.getInstance().getDeadlines();
        String[] dealItems = new String[tdds.size()];
        for (int i = 0; i < tdds.size(); i++) {
            dealItems[i] = tdds.get(i).getDeadlineTitle();
        }
        stopDialog = new AlertDialog.Builder(this).setTitle("截止时间")
                .setItems(dealItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Deadline deadline = tdds.get(which);
                        txtStopTime.setText(deadline.getDeadlineTitle());
                        // The label shows the title, but rightButton reads the id from the tag.
                        // The tag is only set here.
                        txtStopTime.setTag(deadline.getId());
                    }
                }).create();
    }

    /**
     * Starts from the current instant, so seconds and milliseconds are not cleared. They come from
     * the moment the time was picked; the check on submit compares whole minutes only.
     */
    private void updateBegintime() {
        calendarBegin = Calendar.getInstance();
        calendarBegin.set(Calendar.YEAR, calendarBeginValue[0]);
        calendarBegin.set(Calendar.MONTH, calendarBeginValue[1]);
        calendarBegin.set(Calendar.DAY_OF_MONTH, calendarBeginValue[2]);
        calendarBegin.set(Calendar.HOUR_OF_DAY, calendarBeginValue[3]);
        calendarBegin.set(Calendar.MINUTE, calendarBeginValue[4]);
        // The label uses the display format; rightButton formats the same Calendar with
        // toDatePostString for the request.
        txtBeginTime.setText(TimerUtils.toDateShowString(calendarBegin.getTime()));
    }

    private void updateEndtime() {
        // Built the same way as calendarBegin, so it also keeps the seconds of the moment it was
        // picked.
        calendarEnd = Calendar.getInstance();
        calendarEnd.set(Calendar.YEAR, calendarEndValue[0]);
        calendarEnd.set(Calendar.MONTH, calendarEndValue[1]);
        calendarEnd.set(Calendar.DAY_OF_MONTH, calendarEndValue[2]);
        calendarEnd.set(Calendar.HOUR_OF_DAY, calendarEndValue[3]);
        calendarEnd.set(Calendar.MINUTE, calendarEndValue[4]);
        txtEndTime.setText(TimerUtils.toDateShowString(calendarEnd.getTime()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled editor, is ignored and the field
        // keeps its previous value.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SystemContact.RESULT_ADD_IMAGES_REQUEST:
                    // Only the first returned path is used. It is kept as the ImageView tag, and
                    // rightButton reads it back to check and upload.
                    String imagePath = data.getStringArrayListExtra(
                            "data").get(0);
                    imgBg.setTag(imagePath);
                    ImageDownloadService.getInstance().downLoadImage(imgBg,
                            imagePath);
                    break;
                // Each editor result carries its text under "data" and replaces the matching label
                // outright.
                case SystemContact.RESULT_EDIT_DESC:
                    String strDetail = data
                            .getStringExtra("data");
                    txtDetail.setText(strDetail);
                    break;
                case SystemContact.RESULT_EDIT_HUODONG_NAME:
                    String strTitle = data
                            .getStringExtra("data");
                    txtTitle.setText(strTitle);
                    break;
                case SystemContact.RESULT_EDIT_HUODONG_PAY:
                    String strPay = data
                            .getStringExtra("data");
                    txtPay.setText(strPay);
                    break;
                case SystemContact.RESULT_EDIT_HUODONG_SITE:
                    String strSite = data
                            .getStringExtra("data");
                    txtSite.setText(strSite);
                    break;
                case SystemContact.RESULT_EDIT_HUODONG_MEMBER:
                    String strMax = data
                            .getStringExtra("data");
                    txtMemberMax.setText(strMax);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void rightButton(View btn) {
        super.rightButton(btn);
        // Checks run in screen order: image, title, detail, begin, end, order of times, deadline,
        // site, fee, limit. The first failure shows a toast and returns before the progress dialog
        // is shown.
        if (imgBg.getTag() == null) {
            ToastUtils.showToast(this, "请添加图片");
            return;
        }
        final String dyntitle = txtTitle.getText().toString();
        if (TextUtils.isEmpty(dyntitle)) {
            ToastUtils.showToast(this, "活动主题未填写");
            return;
        }
        final String dyncontent = txtDetail.getText().toString();
        if (TextUtils.isEmpty(dyncontent)) {
            ToastUtils.showToast(this, "活动简介未填写");
            return;
        }
        if (calendarBegin == null) {
            ToastUtils.showToast(this, "开始时间未选择");
            return;
        }
        if (calendarEnd == null) {
            ToastUtils.showToast(this, "结束时间未选择");
            return;
        }
        // End must be strictly after begin, to the minute that is posted; equal minutes are
        // rejected whatever seconds each was picked at.
        if (calendarEnd.getTimeInMillis() / 60000 <= calendarBegin.getTimeInMillis() / 60000) {
            ToastUtils.showToast(this, "开始时间晚于结束时间");
            return;
        }
        final String begindt = TimerUtils.toDatePostString(calendarBegin
                .getTime());
        final String enddt = TimerUtils
                .toDatePostString(calendarEnd.getTime());
        // TextUtils.isEmpty treats the null tag of an unchosen deadline as empty.
        final String deadlineid = (String) txtStopTime.getTag();
        if (TextUtils.isEmpty(deadlineid)) {
            ToastUtils.showToast(this, "截止时间未选择");
            return;
        }
        final String eventsaddress = (String) txtSite.getText();
        if (TextUtils.isEmpty(eventsaddress)) {
            ToastUtils.showToast(this, "活动地址未填写");
            return;
        }
        final String eventsfees = (String) txtPay.getText();
        if (TextUtils.isEmpty(eventsfees)) {
            ToastUtils.showToast(this, "活动费用未填写");
            return;
        }
        final String upperlimit = (String) txtMemberMax.getText();
        if (TextUtils.isEmpty(upperlimit)) {
            ToastUtils.showToast(this, "人数上限未填写");
            return;
        }
        // The progress dialog opened here is closed either in uploadFail or in
        // handleSuccessMessage.
        showProgressDialog();
        // Each checkbox is sent as the string "1" when checked and "0" otherwise.
        String allsignup1 = "0";
        if (cbxOutMember.isChecked()) {
            // 传1
            allsignup1 = "1";
        }
        String show1 = "0";
        if (cbxShow.isChecked()) {
            // 传1
            show1 = "1";
        }
        // Final copies let the anonymous upload listener capture the chosen values.
        final String allsignup = allsignup1;
        final String show = show1;
        String imagePath = (String) imgBg.getTag();
        // The event is posted only after the upload succeeds, and the returned URL, not the local
        // path, goes in "filearry".
        OSSUploadService.getInstance().uploadImageFile(imagePath,
                new OSSUploadService.UploadListener() {
                    @Override
                    public void uploadSuccess(String imageUrl) {
                        RequestParams rp = Urls.putSaveParam(null);
                        rp.put("tribeid", tribeid);
                        // These two fixed values are sent with every request built here.
                        rp.put("dyntype", "4");
                        rp.put("isuserpageshow", "1");
                        rp.put("dyntitle", dyntitle);
                        rp.put("dyncontent", dyncontent);
                        rp.put("begindt", begindt);
                        rp.put("enddt", enddt);
                        rp.put("deadlineid", deadlineid);
                        rp.put("eventsaddress", eventsaddress);
                        rp.put("eventsfees", eventsfees);
                        rp.put("upperlimit", upperlimit);
                        rp.put("ishow", show);
                        rp.put("allsignup", allsignup);
                        rp.put("filearry", imageUrl);
                        // The response is handled by this activity; a success arrives in
                        // handleSuccessMessage.
                        client.postRequest(SystemContact.REQ_CREATE_TRIBE_DONGTAI, Urls.CREATE_DYNAMIC, rp,
                                CreateHuoDongActivity.this);
                    }

                    @Override
                    public void uploadFail() {
                        // runOnUiThread lets the toast be shown from whatever thread the upload
                        // callback runs on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(CreateHuoDongActivity.this,
                                        "上传失败");
                            }
                        });
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each editor is opened with the current label text, so an edit starts from the value
        // already shown.
        switch (v.getId()) {
            case R.id.txt_name:
                EditActivity.editHuoDongName(this, txtTitle.getText()
                        .toString());
                break;
            case R.id.txt_detail:
                EditMutiActivity.editDesc(this, txtDetail.getText().toString(),
                        "活动简介");
                break;
            case R.id.lay_time_begin:
                // The begin pick starts with the date, and its listener then opens the time
                // picker.
                datePickerDialogBegin.show();
                break;
            case R.id.lay_time_end:
                datePickerDialogEnd.show();
                break;
            case R.id.lay_time_stopjoin:
                stopDialog.show();
                break;
            case R.id.lay_site:
                EditActivity.editHuoDongSite(this, txtSite.getText().toString());
                break;
            case R.id.lay_pay:
                EditNumberActivity.editHuoDongPay(this, txtPay.getText()
                        .toString());
                break;
            case R.id.lay_member_max:
                EditNumberActivity.editHuoDongMember(this, txtMemberMax
                        .getText().toString());
                break;
        }
    }

    @Override
    public int handleSuccessMessage(int reqCode, Object json) {
        // reqCode is not checked, so any success response closes the screen with RESULT_OK after
        // the progress dialog is dismissed.
        dismissProgressDialog();
        setResult(Activity.RESULT_OK);
        finish();
        return super.handleSuccessMessage(reqCode, json);
    }


}
