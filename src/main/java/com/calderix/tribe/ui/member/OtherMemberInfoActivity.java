/*
 * Shows another member's profile as the header of a paged list of that member's posts. initView
 * takes the member from the launching intent and measures the screen width before handing over to
 * the base list setup. setupListView builds the header from that member, and getAdapter sizes the
 * post adapter from the width. loadData asks the server for one page of the member's posts; the
 * base class parses the response using getJsonType. A like runs in two steps: zanItem remembers
 * the post and sends the request, and handleSuccessMessage updates that post when the reply
 * arrives.
 */
package com.calderix.tribe.ui.member;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.tribe.R;
import com.calderix.tribe.adapter.AdapterDongTai;
import com.calderix.tribe.model.AdvancedUser;
import com.calderix.tribe.model.DynamicItem;
import com.calderix.tribe.model.systeminfo.MotherTongue;
import com.calderix.tribe.model.systeminfo.UserInterest;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeListActivity;
import com.calderix.tribe.ui.tribe.ProgressTribeDetailActivity;
import com.calderix.tribe.ui.tribe.TribeDongTaiDetailInsideActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List screen whose rows are DynamicItem posts; it also receives like taps from AdapterDongTai
 * through OnZanListener.
 */
public class OtherMemberInfoActivity extends BaseTribeListActivity<DynamicItem> implements AdapterDongTai.OnZanListener{
	/**
	 * Intent extra key under which the launcher must put a Serializable AdvancedUser;
	 * ProgressMemberDetailActivity uses it.
	 */
	public static final String ITEM_KEY = "targeUser";
	private AdvancedUser targeUser;
	private View topBg;
	private TextView topTitle;
	/**
	 * Screen width in pixels, set in initView and read by getAdapter to size post images.
	 */
	private int width ;
	public OtherMemberInfoActivity() {
		// The layout id is set in the constructor so the base class has it before any view is
		// built.
		activity_LayoutId = R.layout.aty_other_member_detail;
	}
	@Override
	protected String noDataStr() {
		return "暂无动态";
	}
	@Override
	protected void initView() {
		// Precondition: the intent carries an AdvancedUser under ITEM_KEY, because getNickName is
		// called on it right away.
		targeUser = (AdvancedUser) getIntent().getSerializableExtra(ITEM_KEY);
		topTitle = (TextView) findViewById(R.id.txt_top_title);
		topTitle.setText(targeUser.getNickName());
		// The width is stored before super.initView runs, and getAdapter reads it.
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels; 
		// targeUser must already be set here, since setupListView reads it; topBg and the scroll
		// and click listeners are set up after this call.
		super.initView();
		topBg = findViewById(R.id.lay_top_title);
		listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			// Title bar is transparent while the header is the first visible item
			@SuppressWarnings("deprecation")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The profile header is item 0 of the inner list. While it is still the first
				// visible row, the title bar is fully transparent, and it becomes opaque once the
				// header scrolls off. The drawable alpha uses the range 0–255, while the view
				// alpha uses 0f–1f.
				if (firstVisibleItem == 0) {
					topBg.getBackground().setAlpha(0);
					topTitle.setAlpha(0);
				} else {
					topBg.getBackground().setAlpha(255);
					topTitle.setAlpha(1f);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A header added with addHeaderView(view) has no data object, so a tap on it
				// returns null here and is ignored by the check below.
				DynamicItem item = (DynamicItem) parent.getItemAtPosition(position);
				if(item!=null){
					Intent intent = new Intent(OtherMemberInfoActivity.this,TribeDongTaiDetailInsideActivity.class);
					intent.putExtra("item", item);
					startActivityForResult(intent, SystemContact.RESULT_DYNAMIC_DETAIL);
				}
			}
		});
	}
	@Override
	protected void setupListView() {
		super.setupListView();
		// The profile header is inflated without a parent and added as a list header, so it
		// scrolls away with the posts.
		View viewHead = inflater.inflate(R.layout.lay_member_info_head, null);
		listView.getRefreshableView().addHeaderView(viewHead);
		ImageView imgHead = (ImageView) viewHead.findViewById(R.id.img_head);
		ImageDownloadService.getInstance().downLoadHeadFrame(imgHead, targeUser.getTb_User_Info().getHead());

		TextView txtName = (TextView) viewHead.findViewById(R.id.txt_member_name);
		txtName.setText(targeUser.getNickName());
		ImageView imgGender = (ImageView) viewHead.findViewById(R.id.img_gender);
		TextView txtConstellation = (TextView) viewHead.findViewById(R.id.txt_constellation);
		TextView txtLanguage = (TextView) viewHead.findViewById(R.id.txt_language);
		TextView txtSite = (TextView) viewHead.findViewById(R.id.txt_site);
		// The sex code decides the icon: "1" shows the male icon, "2" the female icon, and any
		// other value or null hides it.
		if(TextUtils.equals("1", targeUser.getTb_User_Info().getSex())){
			imgGender.setVisibility(View.VISIBLE);
			imgGender.setImageResource(R.drawable.ic_man_c);
		}else if(TextUtils.equals("2", targeUser.getTb_User_Info().getSex())){
			imgGender.setVisibility(View.VISIBLE);
			imgGender.setImageResource(R.drawable.ic_women_c);
		}else{
			imgGender.setVisibility(View.GONE);
		}
		// Each lookup object must be non-null. A null id inside it means the field is unset, and a
		// placeholder string is shown instead.
		if(targeUser.getTb_User_Info().getJ_Constellation_ID().getId()!=null){
			txtConstellation.setText(targeUser.getTb_User_Info().getJ_Constellation_ID().getConstellationName());
		}else{
			txtConstellation.setText("星座未设置");
		}
		if(targeUser.getTb_User_Info().getJ_MotherTongue_Info_Id().getId()!=null){
			txtLanguage.setText(targeUser.getTb_User_Info().getJ_MotherTongue_Info_Id().getTongueName());
		}else{
			txtLanguage.setText("语言未设置");
		}
		if(targeUser.getTb_User_Info().getJ_currentAddress_tbCI_ID().getId()!=null){
			txtSite.setText(targeUser.getTb_User_Info().getJ_currentAddress_tbCI_ID().getCity());
		}else{
			txtSite.setText("所在地未设置");
		}
		
		TextView txtCountry = (TextView) viewHead.findViewById(R.id.txt_country);
		ImageView imgCountry = (ImageView) viewHead.findViewById(R.id.img_country);
		// The country is shown without an unset fallback, so the country object must be present.
		txtCountry.setText(targeUser.getTb_User_Info().getJ_country_info_ID().getCountryNameCN());
		ImageDownloadService.getInstance().downLoadImage(imgCountry, targeUser.getTb_User_Info().getJ_country_info_ID().getNationalFlag());

		// Six fixed tribe slots. Slot n is filled from getJointribe().get(n-1) only when the list
		// holds at least n tribes; otherwise it becomes INVISIBLE and keeps its space.
		View layTribe1 = viewHead.findViewById(R.id.lay_tribe_1);
		ImageView imgTribe1 = (ImageView) layTribe1.findViewById(R.id.img_head_tribe_1);
		TextView txtTribe1 = (TextView) layTribe1.findViewById(R.id.txt_head_tribe_1);
		if(targeUser.getJointribe().size()>0){
			ImageDownloadService.getInstance()
			.downloadImageRoundRectText(imgTribe1, targeUser.getJointribe().get(0).getBackgroundImg(), targeUser.getJointribe().get(0).getJ_MotherTongue_ID().getTongueName());
			txtTribe1.setText(targeUser.getJointribe().get(0).getTribeName());
			layTribe1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is fixed for each slot, and the tribe id is read from targeUser
					// when the slot is clicked.
					ProgressTribeDetailActivity.showDetail(OtherMemberInfoActivity.this, targeUser.getJointribe().get(0).getId(),v);
				}
			});
		}else{
			layTribe1.setVisibility(View.INVISIBLE);
		}
				
		View layTribe2 = viewHead.findViewById(R.id.lay_tribe_2);
		ImageView imgTribe2 = (ImageView) layTribe2.findViewById(R.id.img_head_tribe_2);
		TextView txtTribe2 = (TextView) layTribe2.findViewById(R.id.txt_head_tribe_2);
		if(targeUser.getJointribe().size()>1){
			ImageDownloadService.getInstance()
			.downloadImageRoundRectText(imgTribe2, targeUser.getJointribe().get(1).getBackgroundImg(), targeUser.getJointribe().get(1).getJ_MotherTongue_ID().getTongueName()); 
			txtTribe2.setText(targeUser.getJointribe().get(1).getTribeName());
			layTribe2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProgressTribeDetailActivity.showDetail(OtherMemberInfoActivity.this, targeUser.getJointribe().get(1).getId(),v);
				}
			});
		}else{
			layTribe2.setVisibility(View.INVISIBLE);
		}

		View layTribe3 = viewHead.findViewById(R.id.lay_tribe_3);
		ImageView imgTribe3 = (ImageView) layTribe3.findViewById(R.id.img_head_tribe_3);
		TextView txtTribe3 = (TextView) layTribe3.findViewById(R.id.txt_head_tribe_3);
		if(targeUser.getJointribe().size()>2){
			ImageDownloadService.getInstance()
			.downloadImageRoundRectText(imgTribe3, targeUser.getJointribe().get(2).getBackgroundImg(), targeUser.getJointribe().get(2).getJ_MotherTongue_ID().getTongueName()); 
			txtTribe3.setText(targeUser.getJointribe().get(2).getTribeName());
			layTribe3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProgressTribeDetailActivity.showDetail(OtherMemberInfoActivity.this, targeUser.getJointribe().get(2).getId(),v);
				}
			});
		}else{
			layTribe3.setVisibility(View.INVISIBLE);
		}

		View layTribe4 = viewHead.findViewById(R.id.lay_tribe_4);
		ImageView imgTribe4 = (ImageView) layTribe4.findViewById(R.id.img_head_tribe_4);
		TextView txtTribe4 = (TextView) layTribe4.findViewById(R.id.txt_head_tribe_4);
		if(targeUser.getJointribe().size()>3){
			ImageDownloadService.getInstance()
			.downloadImageRoundRectText(imgTribe4, targeUser.getJointribe().get(3).getBackgroundImg(), targeUser.getJointribe().get(3).getJ_MotherTongue_ID().getTongueName()); 
			txtTribe4.setText(targeUser.getJointribe().get(3).getTribeName());
			layTribe4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProgressTribeDetailActivity.showDetail(OtherMemberInfoActivity.this, targeUser.getJointribe().get(3).getId(),v);
				}
			});
		}else{
			layTribe4.setVisibility(View.INVISIBLE);
		}

				
		View layTribe5 = viewHead.findViewById(R.id.lay_tribe_5);
		ImageView imgTribe5 = (ImageView) layTribe5.findViewById(R.id.img_head_tribe_5);
		TextView txtTribe5 = (TextView) layTribe5.findViewById(R.id.txt_head_tribe_5);
		if(targeUser.getJointribe().size()>4){
			ImageDownloadService.getInstance()
			.downloadImageRoundRectText(imgTribe5, targeUser.getJointribe().get(4).getBackgroundImg(), targeUser.getJointribe().get(4).getJ_MotherTongue_ID().getTongueName());
			txtTribe5.setText(targeUser.getJointribe().get(4).getTribeName());
			layTribe5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProgressTribeDetailActivity.showDetail(OtherMemberInfoActivity.this, targeUser.getJointribe().get(4).getId(),v);
				}
			});
		}else{
			layTribe5.setVisibility(View.INVISIBLE);
		}
		
		View layTribe6 = viewHead.findViewById(R.id.lay_tribe_6);
		ImageView imgTribe6 = (ImageView) layTribe6.findViewById(R.id.img_head_tribe_6);
		TextView txtTribe6 = (TextView) layTribe6.findViewById(R.id.txt_head_tribe_6);
		if(targeUser.getJointribe().size()>5){
			ImageDownloadService.getInstance()
			.downloadImageRoundRectText(imgTribe6, targeUser.getJointribe().get(5).getBackgroundImg(), targeUser.getJointribe().get(5).getJ_MotherTongue_ID().getTongueName());
			txtTribe6.setText(targeUser.getJointribe().get(5).getTribeName());
			layTribe6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProgressTribeDetailActivity.showDetail(OtherMemberInfoActivity.this, targeUser.getJointribe().get(5).getId(),v);
				}
			});
		}else{
			layTribe6.setVisibility(View.INVISIBLE);
		}

		// Rows are collapsed after the slots are filled. With 2 tribes, slots 4–6 become GONE
		// while slot 3 stays INVISIBLE, which keeps the first row aligned. With 5 tribes, all rows
		// stay and only slot 6 is INVISIBLE. With 0 tribes, every slot is GONE.
		if(targeUser.getJointribe().size()<4){
			layTribe4.setVisibility(View.GONE);
			layTribe5.setVisibility(View.GONE);
			layTribe6.setVisibility(View.GONE);
		}

		if(targeUser.getJointribe().size()<1){
			layTribe1.setVisibility(View.GONE);
			layTribe2.setVisibility(View.GONE);
			layTribe3.setVisibility(View.GONE);
		}

		TextView txtCan = (TextView) viewHead.findViewById(R.id.txt_can);
		TextView txtWant = (TextView) viewHead.findViewById(R.id.txt_want);
		TextView txtInterest = (TextView) viewHead.findViewById(R.id.txt_interest);
		TextView txtDetail = (TextView) viewHead.findViewById(R.id.txt_detail);
		// These lists must be non-null. When one is empty, its TextView keeps the text from the
		// layout.
		if(!targeUser.getTb_User_Info().getJ_Say_ID().isEmpty()){
			ArrayList<MotherTongue> says = targeUser.getTb_User_Info().getJ_Say_ID();
			ArrayList<String> sayIds = new ArrayList<String>();
			ArrayList<String> sayNames = new ArrayList<String>();
			for (MotherTongue motherTongue : says) {
				sayIds.add(motherTongue.getId());
				sayNames.add(motherTongue.getTongueName());
			}
			// The names are joined by removing brackets and spaces from Arrays.toString. For
			// example, [English, French] becomes "English,French". Spaces inside a name are
			// removed as well.
			String strNames = Arrays.toString(sayNames.toArray()).replace(" ", "").replace("[", "").replace("]", "");
			txtCan.setText(strNames);
		}
		if(!targeUser.getTb_User_Info().getJ_Study_ID().isEmpty()){
			ArrayList<MotherTongue> studys = targeUser.getTb_User_Info().getJ_Study_ID();
			ArrayList<String> studyIds = new ArrayList<String>();
			ArrayList<String> studyNames = new ArrayList<String>();
			for (MotherTongue motherTongue : studys) {
				studyIds.add(motherTongue.getId());
				studyNames.add(motherTongue.getTongueName());
			}
			String strNames = Arrays.toString(studyNames.toArray()).replace(" ", "").replace("[", "").replace("]", "");
			txtWant.setText(strNames);
		}
		if(!targeUser.getTb_User_Info().getJ_Interest_ID().isEmpty()){
			ArrayList<UserInterest> interests = targeUser.getTb_User_Info().getJ_Interest_ID();
			ArrayList<String> interestIds = new ArrayList<String>();
			ArrayList<String> interestNames = new ArrayList<String>();
			for (UserInterest userInterest : interests) {
				interestIds.add(userInterest.getId());
				interestNames.add(userInterest.getInterestName());
			}
			String strNames = Arrays.toString(interestNames.toArray()).replace(" ", "").replace("[", "").replace("]", "");
			txtInterest.setText(strNames);
		}
		// The profile text is set only when it is non-empty; otherwise the layout's text stays.
		if(!TextUtils.isEmpty(targeUser.getTb_User_Info().getProfile())){
			txtDetail.setText(targeUser.getTb_User_Info().getProfile());
		}
	}
	@Override
	protected void loadData() {
		// The base class step runs first; after it, the request for page and pagesize of the
		// target user's posts is sent.
		super.loadData();
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("otheruserid", targeUser.getId());
		rp.put("page", page);
		rp.put("pagesize", pagesize);
		// Request id 10000 tags this response, and this activity is passed as the handler that
		// receives it.
		client.postRequest(10000, Urls.OTHER_USER_DYNAMIC,rp,this);
	}

	@Override
	protected Type getJsonType() {
		// An anonymous TypeToken subclass keeps the generic List<DynamicItem> type, which erasure
		// would otherwise lose, so the response can be parsed as a list.
		return new TypeToken<List<DynamicItem>>(){}.getType();
	}

	@Override
	protected BaseListAdapter<DynamicItem> getAdapter() {
		// getDimension returns pixels as a float, and the cast truncates the result. For example,
		// a 1080 px screen minus a 60 px dimension gives a table width of 1020.
		int tableWidth = (int) (width-getResources().getDimension(R.dimen.table_nine_photo_cut_width));
		return new AdapterDongTai(this,tableWidth,this);
	}
	@Override
	protected void afterLoadedNewData() {
		// Once the base class has stored new data, the adapter gets nowtime so it can show post
		// times relative to it.
		super.afterLoadedNewData();
		((AdapterDongTai)adapter).setTimeNow(nowtime);
	}
	
	/**
	 * The post whose like request is pending. Only one is tracked, so a second zanItem before the
	 * reply replaces it.
	 */
	private DynamicItem tempZanItem;
	@Override
	public void zanItem(DynamicItem item) {
		// The progress dialog stays up until the REQ_POST_ZAN reply reaches handleSuccessMessage.
		showProgressDialog();
		tempZanItem = item;
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("dynid", item.getId());
		client.postRequest(SystemContact.REQ_POST_ZAN, Urls.DYNAMIC_ISGOOD,rp,this);
	}
	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case SystemContact.REQ_POST_ZAN:
			dismissProgressDialog();
			// The post is updated locally instead of being reloaded. It is marked as liked and its
			// count goes up by one, for example from 4 to 5. It is then cleared, so a repeated
			// reply cannot count the same like twice.
			if(tempZanItem!=null){
				tempZanItem.setIsmyGood(1);
				tempZanItem.setGoodNum(tempZanItem.getGoodNum()+1);
				tempZanItem=null;
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		// Every reply, the like reply included, is still passed to the base class.
		return super.handleSuccessMessage(method, json);
	}
}
