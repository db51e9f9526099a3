/*
 * Loads the members of the tribe passed in as "item" with request 10000, shows them in a
 * multi-choice list, and when the right button is pressed posts the checked members with the
 * course id as request 10002. notifyDataChanged replaces data from the response's "data" array,
 * and handleSuccessMessage redraws the list for 10000. For 10002 it sets RESULT_OK and finishes,
 * which also closes ChooseTribeActivity. loadData reads tribe, which initView sets, so it depends
 * on initView running first.
 */
package com.calderix.tribe.ui.curriculum;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.model.AdvancedUser;
import com.calderix.tribe.model.Tribe;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.url.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*************************************
 * 学生邀请（成可的部落->部落成员）
 * 选择部落成员
 */
public class ChooseTribeMemberActivity extends BaseTribeActivity {
	/**
	 * Members backing the adapter; row positions, including checked positions, index this list,
	 * and each 10000 response replaces its contents.
	 */
	private final ArrayList<AdvancedUser> data = new ArrayList<AdvancedUser>();
	private ListView listView;
	private TextView txtTitle;
	private Tribe tribe;
	private MemberAdapter adapter;
	private String courseid;
	
	public ChooseTribeMemberActivity(){
		activity_LayoutId = R.layout.aty_choose_tribes_member;
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("tribeid", tribe.getId());
		// The code 10000 marks this request when its response comes back through notifyDataChanged
		// and handleSuccessMessage.
		client.postRequest(10000, Urls.TRIBE_MEMBER, rp, this);
	}

	@Override
	protected void initView() {
		super.initView();
		courseid = getIntent().getStringExtra("courseid");
		tribe =(Tribe) getIntent().getSerializableExtra("item");
		txtTitle = (TextView)findViewById(R.id.txt_title);
		txtTitle.setText(tribe.getTribeName());
		
		listView = (ListView) findViewById(R.id.base_list);
		// Multiple choice mode makes getCheckedItemPositions report every ticked row in
		// rightButton.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		adapter = new MemberAdapter();
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		
		ArrayList<AdvancedUser> selectedMembers = new ArrayList<AdvancedUser>();
		// The array can keep unticked rows with the value false, so each entry's value is tested,
		// not just its key.
		SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
		for(int i = 0; i < checkedItems.size(); i++){
			int index = checkedItems.keyAt(i);
			if(checkedItems.get(index)){
				selectedMembers.add(data.get(index));
			}
		}
		// With nothing picked the screen closes without RESULT_OK, so ChooseTribeActivity stays
		// open.
		if(selectedMembers.isEmpty()){
			finish();
			return;
		}
		showProgressDialog();
		// Each member becomes "userId-tribeId", joined by commas; for example users 7 and 9 in
		// tribe 3 give "7-3,9-3,", then "7-3,9-3" after the trailing comma is removed.
		StringBuffer sb = new StringBuffer();
		for(AdvancedUser advancedUser : selectedMembers){
			 sb.append(advancedUser.getId()+"-"+tribe.getId());
			 sb.append(",");
		}
		// The buffer always holds at least one entry here, because the empty case returned above.
		sb.deleteCharAt(sb.length()-1);
		
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("studentarry", sb.toString());
		rp.put("courseid", courseid);
		client.postRequest(10002, Urls.COURSE_ADD_STUEDENT, rp, this);
	}
	
	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		switch (method) {
		case 10000:
			// Parses the response's "data" string into the member list, then swaps it into data in
			// place so the adapter keeps its list.
			List<AdvancedUser> dataTemp = gson.fromJson(object.optString("data"),new TypeToken<List<AdvancedUser>>(){}.getType());
			data.clear();
			data.addAll(dataTemp);
			break;
		}
	}
	
	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case 10000:
			// Redraws the rows from the list that notifyDataChanged filled.
			adapter.notifyDataSetChanged();
			break;
		case 10002:
			dismissProgressDialog();
			// RESULT_OK makes ChooseTribeActivity finish with RESULT_OK as well.
			setResult(RESULT_OK);
			finish();
			break;
		}
		return super.handleSuccessMessage(method, json);
	}

	class MemberAdapter extends BaseAdapter{

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdvancedUser advancedUser = getItem(position);
			View memberView = inflater.inflate(R.layout.adapter_lay_member_item,null);
			memberView.setTag(advancedUser);
			
			ImageView imgHead = (ImageView) memberView.findViewById(R.id.img_head);
			ImageView imgLevel = (ImageView) memberView.findViewById(R.id.img_level);
			TextView txtName = (TextView) memberView.findViewById(R.id.txt_member_name);
			ImageView imgGender = (ImageView) memberView.findViewById(R.id.img_gender);
			TextView txtConstellation =(TextView) memberView.findViewById(R.id.txt_constellation);
			TextView txtLanguage = (TextView) memberView.findViewById(R.id.txt_language);
			TextView txtSite = (TextView) memberView.findViewById(R.id.txt_site);
			
			imgHead.setTag(R.id.item_tag_id, advancedUser.getId());
			// The user id and head URL are stored on the image view's tags, and the URL is then
			// read back from the tag to start the download into imgHead.
			imgHead.setTag(R.id.item_tag_object, advancedUser.getTb_User_Info().getHead());
			ImageDownloadService.getInstance().downLoadHead(imgHead, (String)imgHead.getTag(R.id.item_tag_object));
			
			// The level image is chosen by the user's numeric level.
			imgLevel.setImageLevel(advancedUser.getUserLevel());
			txtName.setText(advancedUser.getNickName());
			
			// Sex "1" shows the man icon and "2" the woman icon; any other value, including null,
			// hides the icon, since TextUtils.equals accepts null.
			if(TextUtils.equals("1", advancedUser.getTb_User_Info().getSex())){
				imgGender.setVisibility(View.VISIBLE);
				imgGender.setImageResource(R.drawable.ic_man_c);
			}else if(TextUtils.equals("2", advancedUser.getTb_User_Info().getSex())){
				imgGender.setVisibility(View.VISIBLE);
				imgGender.setImageResource(R.drawable.ic_women_c);
			}else{
				imgGender.setVisibility(View.GONE);
			}
			// Each profile field falls back to its "not set" text when the linked record's id is
			// null.
			if(advancedUser.getTb_User_Info().getJ_Constellation_ID().getId() != null){
				txtConstellation.setText(advancedUser.getTb_User_Info().getJ_Constellation_ID().getConstellationName());
			}else{
				txtConstellation.setText("星座未设置");
			}
			if(advancedUser.getTb_User_Info().getJ_MotherTongue_Info_Id().getId() != null){
				txtLanguage.setText(advancedUser.getTb_User_Info().getJ_MotherTongue_Info_Id().getTongueName());
			}else{
				txtLanguage.setText("语言未设置");
			}
			if(advancedUser.getTb_User_Info().getJ_currentAddress_tbCI_ID().getId() != null){
				txtSite.setText(advancedUser.getTb_User_Info().getJ_currentAddress_tbCI_ID().getCity());
			}else{
				txtSite.setText("所在地未设置");
			}
			return memberView;
		}

		@SuppressWarnings("deprecation")
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public AdvancedUser getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}
		
	}
}
