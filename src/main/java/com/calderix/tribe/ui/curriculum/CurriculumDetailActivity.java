/*
 * Shows one course's details and its student list, fetched from the server by the course id passed
 * in the "item" extra. initView reads the extras and sets up the views, loadData posts request
 * 10002, and notifyDataChanged parses the response into detail. handleSuccessMessage then calls
 * setData, which fills the views, refreshes the member grid and rebuilds the action list. The
 * owner's right button opens a popup of those actions, leading to editing, member management or
 * creating a copy. MemberChangedEvent and CreateCurriculumEvent posts for this course trigger a
 * reload.
 */
package com.calderix.tribe.ui.curriculum;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.CtrlPower;
import com.calderix.tribe.model.CurriculumDetail;
import com.calderix.tribe.model.CurriculumMember;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.ui.curriculum.eventbus.CreateCurriculumEvent;
import com.calderix.tribe.ui.curriculum.eventbus.MemberChangedEvent;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.TimerUtils;
import com.calderix.tribe.view.CtrlDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class CurriculumDetailActivity extends BaseTribeActivity implements
		CtrlDialog.OnPopuItemClickListener {

	/**
	 * The last parsed course, null until the first response arrives; setData and the adapter's
	 * getCount both check for this.
	 */
	private CurriculumDetail detail;

	// 权限列表
	private ArrayList<CtrlPower> powers = new ArrayList<CtrlPower>();

	private GridView gridView;
	private Button btnMember;
	private MemberAdapter adapter;

	private TextView txtCurrName;
	private TextView txtTimeLen;
	private ImageView imgTeacherHead;
	private TextView txtTeacherName;
	private TextView txtAddress;
	private TextView txtDetail;
	private TextView txtJoinerCount;

	private String courseid;
	private boolean isOverdue = false;
	/**
	 * Top of the visible window frame, the space taken above the content, passed to CtrlDialog for
	 * placing the popup.
	 */
	private int stateHeight;

	public CurriculumDetailActivity() {
		activity_LayoutId = R.layout.aty_lay_curriculum_detail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void loadData() {
		super.loadData();

		RequestParams rp = Urls.putSaveParam(null);
		rp.put("courseid", courseid);

		client.postRequest(10002, Urls.COURSE_INFO, rp, this);
	}

	public void onEventMainThread(MemberChangedEvent optionEvent) {
		// Reloads only when the changed course is the one on screen; events for other course ids
		// are ignored.
		if (TextUtils.equals(optionEvent.getCurId(), detail.getId())) {
			loadData();
		}
	}

	public void onEventMainThread(CreateCurriculumEvent optionEvent) {
		if (TextUtils.equals(optionEvent.getCurId(), detail.getId())) {
			loadData();
		}
	}

	@Override
	protected void initView() {
		super.initView();

		// The caller supplies the course id and whether the course is overdue, which defaults to
		// false.
		courseid = getIntent().getStringExtra("item");
		isOverdue = getIntent().getBooleanExtra("isOverdue", false);

		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		stateHeight = frame.top;

		txtCurrName = (TextView) findViewById(R.id.txt_name);
		txtTimeLen = (TextView) findViewById(R.id.txt_time_len);
		txtTeacherName = (TextView) findViewById(R.id.txt_teacher);
		txtAddress = (TextView) findViewById(R.id.txt_site);
		txtDetail = (TextView) findViewById(R.id.txt_detail);
		txtJoinerCount = (TextView) findViewById(R.id.txt_member_joined);
		imgTeacherHead = (ImageView) findViewById(R.id.img_head);

		gridView = (GridView) findViewById(R.id.base_list);
		adapter = new MemberAdapter();
		gridView.setAdapter(adapter);

		btnMember = (Button) findViewById(R.id.btn_member);
		btnMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CurriculumDetailActivity.this, "Click_ManageStudentButton");
				Intent intent = new Intent(CurriculumDetailActivity.this, CurriculumMemberActivity.class);
				// Hands the member screen the whole parsed course rather than just its id.
				intent.putExtra("item", detail);
				startActivity(intent);
			}
		});

		if (isOverdue) {
			// INVISIBLE rather than GONE keeps the button's space in the layout. Overdue courses
			// also lose the member-management entry in createPower.
			btnMember.setVisibility(View.INVISIBLE);
		}
		// This runs before any response, while detail is still null, so nothing is filled here;
		// the views are filled later by handleSuccessMessage.
		setData();

	}

	private void setData() {
		if (detail != null) {
			((TextView) findViewById(R.id.txt_top_title)).setText(detail
					.getCourse_Name());
			txtCurrName.setText(detail.getCourse_Name());
			// Shows the formatted begin time, then the duration label that
			// TimerUtils.getSelectItems holds at the index getIndexByMinutes gives for the stored
			// minutes.
			txtTimeLen.setText(TimerUtils.toDatePostString(TimerUtils
					.parseDate(detail.getTeachBeginTime()))
					+ " "
					+ TimerUtils.getSelectItems()[TimerUtils
							.getIndexByMinutes(detail.getTeachTimeLen())]);
			txtTeacherName.setText(detail.getCourse_Teacher().getNickName());
			ImageDownloadService.getInstance().downLoadHead(imgTeacherHead,
					detail.getCourse_Teacher().getTb_User_Info().getHead());
			txtAddress.setText(detail.getTeachAddress());
			txtDetail.setText(detail.getCourse_Content());
			txtJoinerCount.setText(new StringBuilder().append(
					detail.getStudentNum()).toString());

			// Only the owner, whose J_User_ID matches the logged-in uid, sees the right button
			// that opens the action popup.
			if (TextUtils.equals(TribeApplication.uid, detail.getJ_User_ID()
					.getId())) {
				findViewById(R.id.btn_top_right).setVisibility(View.VISIBLE);
			}

			adapter.notifyDataSetChanged();

			// 根据课程是否过期创建操作权限列表
			createPower();

		}
	}

	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		// Parsed for every request code; this screen posts only 10002.
		detail = gson.fromJson(object.optString("data"),
				CurriculumDetail.class);
	}

	@Override
	public int handleSuccessMessage(int method, Object json) {
		setData();
		return super.handleSuccessMessage(method, json);
	}

	private void createPower() {
		// Cleared first so that repeated loads do not stack duplicate entries.
		powers.clear();
		CtrlPower power = new CtrlPower();
		// A course that is not overdue gets edit, manage students and copy, while an overdue
		// course gets copy only, using the first instance. A fresh CtrlPower after each add keeps
		// every entry a separate object.
		if (!isOverdue) {
			power.setID("修改课程");
			power.setPowerName("修改课程");
			power.setExecName("修改课程");
			powers.add(power);

			power = new CtrlPower();
			power.setID("学员管理");
			power.setPowerName("学员管理");
			power.setExecName("学员管理");
			powers.add(power);

			power = new CtrlPower();
		}

		power.setID("复制创建");
		power.setPowerName("复制创建");
		power.setExecName("复制创建");
		powers.add(power);
	}

	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		CtrlDialog ctrlDialog = new CtrlDialog(this, btn, stateHeight, powers,
				this);
		ctrlDialog.show();
	}

	@Override
	public void onPopuClick(String powerId, String execName) {
		// Dispatches on the ID strings set in createPower, so the two must match exactly.
		if (TextUtils.equals(powerId, "修改课程")) {
			Intent intent = new Intent(this, CurriculumEditActivity.class);
			intent.putExtra("item", detail);
			startActivity(intent);
		} else if (TextUtils.equals(powerId, "学员管理")) {
			MobclickAgent.onEvent(this, "Click_ManageStudentButton");
			Intent intent = new Intent(this, CurriculumMemberActivity.class);
			intent.putExtra("item", detail);
			startActivity(intent);
		} else if (TextUtils.equals(powerId, "复制创建")) {
			// The copy keeps the name, teacher, owner, address, content, type and duration. It
			// leaves out the id, begin time and students, so the create screen starts a new course
			// from these fields.
			CurriculumDetail newCreate = new CurriculumDetail();
			newCreate.setCourse_Name(detail.getCourse_Name());
			newCreate.setCourse_Teacher(detail.getCourse_Teacher());
			newCreate.setJ_User_ID(detail.getJ_User_ID());
			newCreate.setTeachAddress(detail.getTeachAddress());
			newCreate.setCourse_Content(detail.getCourse_Content());
			newCreate.setTeachType(detail.getTeachType());
			newCreate.setTeachTimeLen(detail.getTeachTimeLen());

			Intent intent = new Intent(this, CreateCurriculumActivity.class);
			intent.putExtra("item", newCreate);
			startActivity(intent);
		}
	}

	private class MemberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows while detail is null, so the grid stays empty before the first
			// load.
			return detail == null ? 0 : detail.getTb_Course_Student().size();
		}

		@Override
		public CurriculumMember getItem(int position) {
			return detail.getTb_Course_Student().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles row views and inflates only new ones.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lay_head_small, null);
			}

			final CurriculumMember joiner = getItem(position);

			final ImageView imgHead = (ImageView) convertView
					.findViewById(R.id.img_head);
			// The tag holds the head URL last requested for this ImageView, so a recycled view
			// already showing that member skips a second download.
			if (!TextUtils.equals((String) imgHead.getTag(), joiner
					.getJ_User_ID().getTb_User_Info().getHead())) {
				ImageDownloadService.getInstance().downLoadHead(imgHead,
						joiner.getJ_User_ID().getTb_User_Info().getHead());
				imgHead.setTag(joiner.getJ_User_ID().getTb_User_Info()
						.getHead());
			}

			// Requests the head again just before the next draw, then removes itself so it runs
			// once per getView call; returning true lets the draw go ahead.
			imgHead.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							imgHead.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							ImageDownloadService.getInstance().downLoadHead(
									imgHead,
									joiner.getJ_User_ID().getTb_User_Info()
											.getHead());

							return true;
						}
					}
					);
			((ImageView) convertView.findViewById(R.id.img_guest))
					.setVisibility(View.GONE);

			return convertView;
		}
	}
	
	
}
