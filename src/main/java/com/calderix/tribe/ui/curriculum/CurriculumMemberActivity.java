/*
 * Shows the members of a course passed in as "item" and lets the user add members through
 * ChooseTribeActivity or remove them through the adapter's callback. loadData posts request 10000
 * for the student list. notifyDataChanged fills the adapter and stores the count in detail, and
 * handleSuccessMessage then updates the header count and redraws the list. After an add or a
 * removal, the screen reloads and posts a MemberChangedEvent with the course id on EventBus.
 */
package com.calderix.tribe.ui.curriculum;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.adapter.AdapterCurriculumAdvance;
import com.calderix.tribe.model.CurriculumDetail;
import com.calderix.tribe.model.CurriculumMember;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.ui.curriculum.eventbus.MemberChangedEvent;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class CurriculumMemberActivity extends BaseTribeActivity implements AdapterCurriculumAdvance.OnMemberRemoveListener {

	private ListView lv;
	private CurriculumDetail detail;
	private TextView txtTitle;
	private TextView txtCount;
	private AdapterCurriculumAdvance adapter;

	public CurriculumMemberActivity() {
		this.activity_LayoutId = R.layout.aty_lay_curriculum_member;
	}

	@Override
	protected void initView() {
		super.initView();
		detail = (CurriculumDetail) getIntent().getSerializableExtra("item");
		txtTitle = (TextView) findViewById(R.id.txt_title);
		lv = (ListView) findViewById(R.id.base_list);
		View headView = inflater.inflate(R.layout.adapter_curriculum_member_add, null);
		// The header holding the count and the add button is added before setAdapter, the order
		// older ListView versions require for header views.
		lv.addHeaderView(headView);
		txtCount = (TextView) headView.findViewById(R.id.txt_count);
		txtTitle.setText(detail.getCourse_Name());
		// Until the first list reply arrives, the count shown is the one carried in the intent's
		// detail.
		txtCount.setText(String.format("\u5df2\u6dfb\u52a0\u6210\u5458:%d", detail.getStudentNum()));
		headView.findViewById(R.id.btn_add).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CurriculumMemberActivity.this, ChooseTribeActivity.class);
				intent.putExtra("courseid", detail.getId());
				startActivityForResult(intent, SystemContact.RESULT_CURR_CHOOSE_MEMBER);
			}
		});
		// The activity serves as both the adapter's context and its removal listener, so removals
		// arrive in onRemove.
		adapter = new AdapterCurriculumAdvance(this, this);
		lv.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SystemContact.RESULT_CURR_CHOOSE_MEMBER) {
				loadData();
				// Only a successful return from the chooser triggers a reload and the event; a
				// cancelled one changes nothing.
				EventBus.getDefault().post(new MemberChangedEvent(detail.getId()));
			}
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("courseid", detail.getId());
		client.postRequest(10000, Urls.COURSE_STUEDENT_LIST, rp, this);
	};

	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);

		switch (method) {
		case 10000:
			JSONObject dataJson = object.optJSONObject("data");
			if (dataJson != null) {
				Type curriculumType = new TypeToken<List<CurriculumMember>>() {
				}.getType();
				// The list is parsed from the "tb_Course_Student" string. The adapter is cleared
				// before refilling, so repeated reloads never duplicate rows; if "data" is
				// missing, the old rows stay.
				List<CurriculumMember> members = gson.fromJson(dataJson.optString("tb_Course_Student"), curriculumType);
				adapter.clear();
				adapter.addAll(members);
				int count = dataJson.optInt("studentNum");
				detail.setStudentNum(count);
			}
			break;
		case SystemContact.REQ_CURR_DEL:
			// The removal reply is handled like an add: reload and notify.
			loadData();
			EventBus.getDefault().post(new MemberChangedEvent(detail.getId()));
			break;
		}
	}

	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case 10000:
			dismissProgressDialog();
			// Runs after notifyDataChanged has stored the new count, so the header shows the count
			// from the server.
			txtCount.setText(String.format("\u5df2\u6dfb\u52a0\u6210\u5458:%d", detail.getStudentNum()));
			adapter.notifyDataSetChanged();
			break;
		}
		return super.handleSuccessMessage(method, json);
	}

	@Override
	public void onRemove(CurriculumMember object) {
		// Sends the course id and the member's user id. The reply arrives in notifyDataChanged
		// under REQ_CURR_DEL, which reloads the list.
		showProgressDialog();
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("courseid", detail.getId());
		rp.put("studentid", object.getJ_User_ID().getId());
		client.postRequest(SystemContact.REQ_CURR_DEL, Urls.COURSE_DEL_STUEDENT, rp, this);
	}
}
