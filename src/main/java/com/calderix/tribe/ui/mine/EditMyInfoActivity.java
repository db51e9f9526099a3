/*
 * Profile editor for the logged-in member. initData fills each row from TribeApplication.loginer.
 * The row's text shows a label, or the fixed text "修改设置", while its tag keeps the value being
 * edited: an id, a list of ids, the raw number or the profile text. Tapping a row opens a picker
 * or editor. onActivityResult writes the returned value into the row, records the server field in
 * rpMap, and calls saveInfo at once, so each edit is posted on its own. notifyDataChanged stores
 * the returned user and clears pending changes; handleSuccessMessage reloads the rows and posts
 * LoginStateChangedBus.
 */
package com.calderix.tribe.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.AdvancedUser;
import com.calderix.tribe.model.systeminfo.MotherTongue;
import com.calderix.tribe.model.systeminfo.UserInterest;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.ui.main.eventbus.LoginStateChangedBus;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.view.AddImageActivity;
import com.calderix.tribe.view.ChooseCheckBoxActivity;
import com.calderix.tribe.view.ChooseListActivity;
import com.calderix.tribe.view.ChooseRadioActivity;
import com.calderix.tribe.view.EditActivity;
import com.calderix.tribe.view.EditMutiActivity;
import com.calderix.tribe.view.SiteActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 	编辑我的信息
 */
public class EditMyInfoActivity extends BaseTribeActivity implements View.OnClickListener {
	
	private ImageView imgHead;
	private TextView txtNickName;//昵称
	private TextView txtGender;//性别
	private TextView txtConstellation;//星座
	private TextView txtSite;//地区
	private TextView txtCountry;//国籍
	private TextView txtMothertongue;//母语
	private TextView txtCanSay;//语言
	private TextView txtStudy;//我的学习
	private TextView txtMobile;//我的手机
	/**
	 * Shows "修改设置" once a login password exists; it never gets a tag.
	 */
	private TextView txtPsd;
	private TextView txtInterest;
	private TextView txtDesc;

	/**
	 * Pending changes keyed by server parameter name, such as "nickname", "sex" or "say". They
	 * stay until notifyDataChanged handles REQ_UPDATE_INFO, so they are sent again with every save
	 * until then.
	 */
	private HashMap<String, String> rpMap=new HashMap<String, String>();
	/**
	 * Taken from TribeApplication.loginer on each initData call; the click and result handlers
	 * read the member through this field.
	 */
	private AdvancedUser user;

	public EditMyInfoActivity() {
		activity_LayoutId = R.layout.aty_lay_edit_my_info;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		imgHead=(ImageView) findViewById(R.id.img_head);
		txtNickName=(TextView) findViewById(R.id.txt_nick);
		txtGender=(TextView) findViewById(R.id.txt_gender);
		txtConstellation=(TextView) findViewById(R.id.txt_constellation);
		txtSite=(TextView) findViewById(R.id.txt_site);
		txtCountry=(TextView) findViewById(R.id.txt_country);
		txtMothertongue=(TextView) findViewById(R.id.txt_language);
		txtCanSay=(TextView) findViewById(R.id.txt_cansay);
		txtStudy=(TextView) findViewById(R.id.txt_study);
		txtMobile=(TextView) findViewById(R.id.txt_mobile);
		txtInterest=(TextView) findViewById(R.id.txt_interest);
		txtPsd=(TextView) findViewById(R.id.txt_psd);
		txtDesc=(TextView) findViewById(R.id.txt_desc);

		findViewById(R.id.lay_head).setOnClickListener(this);
		findViewById(R.id.lay_nick).setOnClickListener(this);
		findViewById(R.id.lay_gender).setOnClickListener(this);
		findViewById(R.id.lay_constellation).setOnClickListener(this);
		findViewById(R.id.lay_site).setOnClickListener(this);
		findViewById(R.id.lay_country).setOnClickListener(this);
		findViewById(R.id.lay_language).setOnClickListener(this);
		findViewById(R.id.lay_cansay).setOnClickListener(this);
		findViewById(R.id.lay_study).setOnClickListener(this);
		findViewById(R.id.lay_mobile).setOnClickListener(this);
		findViewById(R.id.lay_password).setOnClickListener(this);
		findViewById(R.id.lay_interest).setOnClickListener(this);
		findViewById(R.id.lay_desc).setOnClickListener(this);
		
		// initData needs every view above to be bound first.
		initData();
	}
	
	/**
	 * Fills rows only where the member has a value. An empty value leaves whatever the row already
	 * showed, so calling this again after a save does not blank a row.
	 */
	public void initData(){		
		user=TribeApplication.loginer;
		if(!TextUtils.isEmpty(user.getTb_User_Info().getHead()))
			ImageDownloadService.getInstance().downLoadHead(imgHead, user.getTb_User_Info().getHead());
		if(!TextUtils.isEmpty(user.getNickName()))
			txtNickName.setText(user.getNickName());
		if(!TextUtils.isEmpty(user.getTb_User_Info().getSex())){
			txtGender.setText(user.getTb_User_Info().getSexLabel(EditMyInfoActivity.this));
			txtGender.setTag(user.getTb_User_Info().getSex());
		}
		// A non-null id decides whether the row gets both its tag and its text; the tag is later
		// passed to the picker as the current choice.
		if(user.getTb_User_Info().getJ_Constellation_ID().getId()!=null){
			txtConstellation.setTag(user.getTb_User_Info().getJ_Constellation_ID().getId());
			txtConstellation.setText(user.getTb_User_Info().getJ_Constellation_ID().getConstellationName());
		}			
		if(user.getTb_User_Info().getJ_currentAddress_tbCI_ID().getId()!=null){
			txtSite.setTag(user.getTb_User_Info().getJ_currentAddress_tbCI_ID().getId());
			txtSite.setText(user.getTb_User_Info().getJ_currentAddress_tbCI_ID().getCity());
		}			
		if(user.getTb_User_Info().getJ_country_info_ID().getId()!=null){
			txtCountry.setTag(user.getTb_User_Info().getJ_country_info_ID().getId());
			txtCountry.setText(user.getTb_User_Info().getJ_country_info_ID().getCountryNameCN());
		}			
		if(user.getTb_User_Info().getJ_MotherTongue_Info_Id().getId()!=null){
			txtMothertongue.setTag(user.getTb_User_Info().getJ_MotherTongue_Info_Id().getId());
			txtMothertongue.setText(user.getTb_User_Info().getJ_MotherTongue_Info_Id().getTongueName());
		}
		// The tag keeps the id list, which onClick passes as the preselection to the checkbox
		// picker; the text shows a fixed label rather than the names.
		if(!user.getTb_User_Info().getJ_Say_ID().isEmpty()){
			ArrayList<MotherTongue> says=user.getTb_User_Info().getJ_Say_ID();
			ArrayList<String> sayIds=new ArrayList<String>();
			ArrayList<String> sayNames=new ArrayList<String>();
			for(MotherTongue motherTongue:says){
				sayIds.add(motherTongue.getId());
				sayNames.add(motherTongue.getTongueName());
			}
			txtCanSay.setText("修改设置");
			txtCanSay.setTag(sayIds);
		}
		if(!user.getTb_User_Info().getJ_Study_ID().isEmpty()){
			ArrayList<MotherTongue> studys=user.getTb_User_Info().getJ_Study_ID();
			ArrayList<String> studyIds=new ArrayList<String>();
			ArrayList<String> studyNames=new ArrayList<String>();
			for(MotherTongue motherTongue:studys){
				studyIds.add(motherTongue.getId());
				studyNames.add(motherTongue.getTongueName());
			}
			txtStudy.setText("修改设置");
			txtStudy.setTag(studyIds);
		}
		// The tag holds the raw number while the text shows getMobileLabel. onClick uses a null
		// tag to tell first-time binding apart from replacing a number.
		if(!TextUtils.isEmpty(user.getMobile())){
			txtMobile.setText(user.getMobileLabel());
			txtMobile.setTag(user.getMobile());
		}			
		if(!TextUtils.isEmpty(user.getLoginPW()))
			txtPsd.setText("修改设置");
		if(!user.getTb_User_Info().getJ_Interest_ID().isEmpty()){
			ArrayList<UserInterest> interests=user.getTb_User_Info().getJ_Interest_ID();
			ArrayList<String> interestIds=new ArrayList<String>();
			ArrayList<String> interestNames=new ArrayList<String>();
			for(UserInterest userInterest:interests){
				interestIds.add(userInterest.getId());
				interestNames.add(userInterest.getInterestName());
			}
			txtInterest.setText("修改设置");
			txtInterest.setTag(interestIds);
		}
		// The profile text lives only in the tag, because the row text is a fixed label; the
		// description editor is seeded from this tag.
		if(!TextUtils.isEmpty(user.getTb_User_Info().getProfile())){
			txtDesc.setText("修改设置");
			txtDesc.setTag(user.getTb_User_Info().getProfile());
		}
	}
	
	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		saveInfo();
	}
	
	/**
	 * Posts pending field changes and an optional new head image in one REQ_UPDATE_INFO request.
	 */
	public void saveInfo(){
	    // Nothing is posted when no field changed and no new head was picked, for example after
	    // returning from the mobile or password screens.
	    if(!rpMap.isEmpty()||imgHead.getTag()!=null){	    	
	    	showProgressDialog();
	        RequestParams rp=Urls.putSaveParam(new Urls.MyRequestParams(rpMap));
	        if(imgHead.getTag()!=null){
	            String imagePath=(String)imgHead.getTag();
	            try {
	            	rp.put("head", new File(imagePath.replace("file://", "")));
	    		} catch (FileNotFoundException e) {
	    			 e.printStackTrace();
	    		}
	        }
	        client.postRequest(SystemContact.REQ_UPDATE_INFO, Urls.UPDATE_USER_INFO, rp, this);
	    }
	}
		
	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		switch (method) {
		case SystemContact.REQ_UPDATE_INFO:
			// This local user hides the field, so the field keeps pointing at the member read by
			// the last initData until initData runs again.
			AdvancedUser user=gson.fromJson(object.optString("data"), AdvancedUser.class);
			TribeApplication.saveMember(user);
			// Clearing both pending sources stops the same changes from being sent again with the
			// next edit.
			imgHead.setTag(null);
			rpMap.clear();
			break;
		default:
			break;
		}
	}
	
	@Override
	public int handleErrorMessage(int method, Object json) {
		
		return super.handleErrorMessage(method, json);
	}
	
	/**
	 * 刷新用户页
	 */
	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case SystemContact.REQ_UPDATE_INFO:
			dismissProgressDialog();
			// RESULT_OK tells the caller the profile changed. initData re-reads loginer to refresh
			// the rows, and the event informs other listeners of the new member state.
			setResult(RESULT_OK);
			initData();
			EventBus.getDefault().post(new LoginStateChangedBus());
			break;
		default:
			break;
		}
		return super.handleSuccessMessage(method, json);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each row passes its current tag to its picker so the picker can preselect it. The answer
		// comes back in onActivityResult under that field's request code.
		case R.id.lay_site: {//修改地区
			String siteId = null;
			if(txtSite.getTag()!=null)
				siteId = (String)txtSite.getTag();
			SiteActivity.chooseSite(this, siteId);
			break;
		}case R.id.lay_head: {//修改头像
			Intent headintent = new Intent(this, AddImageActivity.class);
			headintent.putExtra("choose_type_key", 1);
			startActivityForResult(headintent, SystemContact.RESULT_ADD_IMAGES_REQUEST);
			overridePendingTransition(0, 0);
			break;
		}case R.id.lay_nick: {//修改昵称
			EditActivity.editNickName(this, user.getNickName());
			break;
		}case R.id.lay_gender: {//修改性别
			ChooseListActivity.chooseGender(this);
			break;
		}case R.id.lay_constellation: {//修改星座
			String constellationId = null;
			if( txtConstellation.getTag()!=null)
				constellationId = (String)txtConstellation.getTag();
			ChooseRadioActivity.chooseConstellation(this,constellationId);
			break;
		}case R.id.lay_country: {//修改国家
			ChooseListActivity.chooseCountry(this);
			break;
		}case R.id.lay_language: {//修改母语
			String motherTongueId = null;
			if( txtMothertongue.getTag()!=null)
				motherTongueId = txtMothertongue.getTag().toString();
			ChooseRadioActivity.chooseMotherTongue(this,motherTongueId);
			break;
		}case R.id.lay_cansay:{//语言
			ArrayList<String> cansayIds=new ArrayList<String>();
			if(txtCanSay.getTag()!=null)
				cansayIds=(ArrayList<String>) txtCanSay.getTag();
			ChooseCheckBoxActivity.chooseCanSay(this, cansayIds);
			break;
		}case R.id.lay_study:{//学习
			ArrayList<String> studyIds=new ArrayList<String>();
			if(txtStudy.getTag()!=null)
				studyIds=(ArrayList<String>) txtStudy.getTag();
			ChooseCheckBoxActivity.chooseStudy(this, studyIds);
			break;
		}case R.id.lay_mobile:{//手机
			// With no bound number the user goes straight to entering one; otherwise the unbind
			// confirmation comes first. Both use RESULT_CHANGE_MOBILE, so one branch in
			// onActivityResult refreshes the row.
			if(txtMobile.getTag()==null)
				startActivityForResult(new Intent(EditMyInfoActivity.this,EditMobileNewActivity.class), SystemContact.RESULT_CHANGE_MOBILE);
			 else{
				startActivityForResult(new Intent(EditMyInfoActivity.this,EditMobileUnbindActivity.class), SystemContact.RESULT_CHANGE_MOBILE);
			}			
			break;
		}case R.id.lay_password:{//密码
			// Only first-time setting is started for a result. The change-password screen returns
			// nothing, so txtPsd is not touched after it.
			if(TextUtils.isEmpty(user.getLoginPW()))//首次设置
				startActivityForResult(new Intent(EditMyInfoActivity.this,EditPSDNewActivity.class), SystemContact.RESULT_CHANGE_PSD);
			else
				startActivity(new Intent(EditMyInfoActivity.this,EditPSDActivity.class));
			break;
		}case R.id.lay_interest:{//兴趣
			ArrayList<String> interestIds=new ArrayList<String>();
			if(txtInterest.getTag()!=null)
				interestIds=(ArrayList<String>) txtInterest.getTag();
			ChooseCheckBoxActivity.chooseInterest(this, interestIds);
			break;
		}case R.id.lay_desc:{//介绍
			// The tag is null when no profile exists yet and is passed on as it is.
			EditMutiActivity.editDesc(this, (String)txtDesc.getTag(), getString(R.string.lab_desc_s));	
			break;
		}default:
			break;
		}
	}
	
	@Override
	protected void leftButton(View btn) {
		// Leaving always reports RESULT_OK, whether or not anything was saved.
		setResult(RESULT_OK);
		super.leftButton(btn);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker changes nothing and triggers no save.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case SystemContact.RESULT_EDIT_NICKNAME:{//编辑返回昵称
				String strNickName=data.getStringExtra("data");
				txtNickName.setText(strNickName);
				rpMap.put("nickname", strNickName);
				break;
			}
			case SystemContact.RESULT_CHANGE_PSD:{
				// The password is already saved by the password screen; only the label changes
				// here.
				txtPsd.setText("修改设置");
				break;
			}
			case SystemContact.RESULT_EDIT_DESC:{//编辑返回介绍
				String strDesc=data.getStringExtra("data");
				txtDesc.setText("修改设置");
				txtDesc.setTag(strDesc);
				rpMap.put("Profile", strDesc);
				break;
			}
			case SystemContact.RESULT_CHOOSE_GENDER:{//编辑返回性别代码
				String strId=data.getStringExtra("index_id");
				String strData=data.getStringExtra("data");
				txtGender.setText(strData);
				txtGender.setTag(strId);
				rpMap.put("sex", strId);
				break;
			}
			case SystemContact.RESULT_CHANGE_MOBILE:{//编辑返回移动电话
				// The mobile screens update the number on TribeApplication.loginer themselves, so
				// the row is re-read from user rather than from data. Nothing is added to rpMap
				// here.
				if(!TextUtils.isEmpty(user.getMobile())){
					txtMobile.setText(user.getMobileLabel());
					txtMobile.setTag(user.getMobile());
				}
				break;
			}
			case SystemContact.RESULT_CHOOSE_SITE:{//编辑返回地区
				String strId=data.getStringExtra("id");
				String strData=data.getStringExtra("data");
				txtSite.setText(strData);
				txtSite.setTag(strId);
				rpMap.put("currentAddress", strId);
				break;
			}
			case SystemContact.RESULT_CHOOSE_COUNTRY:{//编辑返回国家
				String strId=data.getStringExtra("index_id");
				String strData=data.getStringExtra("data");
				txtCountry.setText(strData);
				txtCountry.setTag(strId);
				rpMap.put("country", strId);
				break;
			}
			case SystemContact.RESULT_CHOOSE_MOTHERTONGUE:{//编辑返回母语
				String strId=data.getStringExtra("ids");
				String strData=data.getStringExtra("data");
				txtMothertongue.setText(strData);
				txtMothertongue.setTag(strId);
				rpMap.put("MotherTongue", strId);
				break;
			}
			case SystemContact.RESULT_CHOOSE_CONSTELLATION:{//编辑返回星座
				String strId=data.getStringExtra("ids");
				String strData=data.getStringExtra("data");
				txtConstellation.setText(strData);
				txtConstellation.setTag(strId);
				rpMap.put("Constellation", strId);
				break;
			}
			case SystemContact.RESULT_CHOOSE_CAN_SAY:{//编辑返回可说
				ArrayList<String> selectedids=data.getStringArrayListExtra("ids");
				// Turns the id list into a comma list: ["3","7"] gives "[3, 7]" from
				// Arrays.toString, then "3,7" once spaces and brackets are removed.
				String strId=Arrays.toString(selectedids.toArray()).replace(" ", "").replace("[", "").replace("]", "");
				data.getStringExtra("data");
				txtCanSay.setText("修改设置");
				// The tag keeps the list so the next time the picker opens it preselects these
				// ids.
				txtCanSay.setTag(selectedids);
				rpMap.put("say", strId);
				break;
			}
			case SystemContact.RESULT_CHOOSE_STUDY:{//编辑返回学习
				ArrayList<String> selectedids=data.getStringArrayListExtra("ids");
				String strId=Arrays.toString(selectedids.toArray()).replace(" ", "").replace("[", "").replace("]", "");
				data.getStringExtra("data");
				txtStudy.setText("修改设置");
				txtStudy.setTag(selectedids);
				rpMap.put("study", strId);
				break;
			}
			case SystemContact.RESULT_ADD_IMAGES_REQUEST:{//编辑返回头像
				ArrayList<String> imgsName=data.getStringArrayListExtra("data");
				// Only the first returned path is used. It is shown through downLoadHead as a
				// preview, and the tag marks it for upload by saveInfo.
				String imagePath=imgsName.get(0);
				ImageDownloadService.getInstance().downLoadHead(imgHead, imagePath);
				imgHead.setTag(imagePath);
				break;
			}
			case SystemContact.RESULT_CHOOSE_INTEREST:{//编辑返回兴趣
				ArrayList<String> selectedids=data.getStringArrayListExtra("ids");
				String strId=Arrays.toString(selectedids.toArray()).replace(" ", "").replace("[", "").replace("]", "");
				data.getStringExtra("data");
				txtInterest.setText("修改设置");
				txtInterest.setTag(selectedids);
				rpMap.put("interest", strId);
				break;
			}
			default:
				break;
			}
			// Runs after every successful result, so each edit is uploaded at once together with
			// any changes still pending.
			saveInfo();
		}
	}
}
