/*
 * Shows a tribe to someone outside it: a header built from the Tribe passed in the intent, above a
 * paged list of the tribe's dynamics. The header's follow and join buttons, and the adapter's like
 * callback, post requests tagged with SystemContact codes. notifyDataChanged updates the shared
 * tribe object for those codes, and handleSuccessMessage refreshes the header views and the list.
 * The width and tribe fields must be set before the header and adapter are built. tempZanItem
 * carries the liked item from zanItem to the success handler for its response.
 */
package com.calderix.tribe.ui.tribe;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.frame.view.RectImageView;
import com.calderix.tribe.R;
import com.calderix.tribe.adapter.AdapterDongTai;
import com.calderix.tribe.model.AdvancedUser;
import com.calderix.tribe.model.DynamicItem;
import com.calderix.tribe.model.Tribe;
import com.calderix.tribe.model.systeminfo.TribeSaylevel;
import com.calderix.tribe.model.systeminfo.UserInterest;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeListActivity;
import com.calderix.tribe.ui.member.ProgressMemberDetailActivity;
import com.calderix.tribe.ui.tribe.eventbus.ExecTribeEventBus;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TribeDetailOutsideActivity extends BaseTribeListActivity<DynamicItem> implements AdapterDongTai.OnZanListener {
	public static final String ITEM_KEY = "item_key";
	private ImageView imgBg;
	/**
	 * Screen width in pixels, read in initView; it sets the header image height and the adapter's
	 * table width.
	 */
	private int width;
	private TextView txtCare;
	private TextView btnCare;
	private Button btnToJoin;
	private Tribe tribe;
	private View topBg;
	private TextView topTitle;
	/**
	 * Dynamic whose like request is in flight. zanItem sets it and the REQ_POST_ZAN success branch
	 * uses and clears it; a second like before the first response replaces it, so only the latest
	 * item is updated.
	 */
	private DynamicItem tempZanItem;

	public TribeDetailOutsideActivity() {
		activity_LayoutId = R.layout.aty_tribe_detail_outside;
	}

	@Override
	protected String noDataStr() {
		return "暂无动态";
	}

	@Override
	protected void initView() {
		// Width and tribe are read before super.initView() because setupListView and getAdapter
		// both use them.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width=dm.widthPixels;
		// Callers must put a Tribe under ITEM_KEY; every later use of tribe dereferences it
		// without a check.
		tribe=(Tribe)getIntent().getSerializableExtra(ITEM_KEY);
		super.initView();
		topBg=findViewById(R.id.lay_top_title);
		topTitle=(TextView)findViewById(R.id.txt_top_title);
		topTitle.setText(tribe.getTribeName());
		listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// While the list's first row is at the top, the title bar is fully transparent so
				// the header image shows through; once it scrolls away, bar and title become
				// opaque. The switch is all-or-nothing, with no fade in between.
				if (firstVisibleItem==0) {
					topBg.getBackground().setAlpha(0);
					topTitle.setAlpha(0);
				}else {
					topBg.getBackground().setAlpha(255);
					topTitle.setAlpha(1);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows give null data here, so the check ignores taps on them.
				DynamicItem item=(DynamicItem) parent.getItemAtPosition(position);
				if (item!=null) {
					// Copies the adapter's reference time onto the item so the detail screen shows
					// the relative creation time against the same clock as the list.
					item.setTimeNow(((AdapterDongTai)adapter).getTimeNow());
					AbstractTribeDongTaiDetailActivity.showDongTaiDetail(TribeDetailOutsideActivity.this, item, 1,false);
				}
			}
		});
	}

	@Override
	protected void setupListView() {
		super.setupListView();
		View viewHead=inflater.inflate(R.layout.lay_tribe_detail_outside_head, null);
		listView.getRefreshableView().addHeaderView(viewHead);
		// The header image block keeps a 320:207 aspect ratio at full width; on a 1080-pixel
		// screen its height is 1080*207/320 = 698 after integer division.
		LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(width, width*207/320);
		viewHead.findViewById(R.id.lay_top).setLayoutParams(llp);
		imgBg=(ImageView)viewHead.findViewById(R.id.img_bg);
		ImageDownloadService.getInstance().downLoadImage(this.imgBg, tribe.getBackgroundImg());
		TextView txtName=(TextView)viewHead.findViewById(R.id.txt_name);
		txtName.setText(tribe.getTribeName());
		TextView txtLabel1=(TextView)viewHead.findViewById(R.id.txt_lab_1);
		TextView txtLabel2=(TextView)viewHead.findViewById(R.id.txt_lab_2);
		TextView txtLabel3=(TextView)viewHead.findViewById(R.id.txt_lab_3);
		TextView txtLabel4=(TextView)viewHead.findViewById(R.id.txt_lab_4);
		txtLabel1.setText(tribe.getJ_MotherTongue_ID().getTongueName());
		// Up to three say levels fill labels 2 to 4 in order, and any label without a level is
		// hidden; with two levels, labels 2 and 3 are set and label 4 is GONE.
		ArrayList<TribeSaylevel> sayLevels=tribe.getSaylevel();
		if (sayLevels.size()>0) {
			txtLabel2.setText(sayLevels.get(0).getSaylevelName());
		}else {
			txtLabel2.setVisibility(View.GONE);
		}
		if (sayLevels.size()>1) {
			txtLabel3.setText(sayLevels.get(1).getSaylevelName());
		}else {
			txtLabel3.setVisibility(View.GONE);
		}
		if (sayLevels.size()>2) {
			txtLabel4.setText(sayLevels.get(2).getSaylevelName());
		}else {
			txtLabel4.setVisibility(View.GONE);
		}
		LinearLayout layLabel=(LinearLayout)viewHead.findViewById(R.id.lay_label);
		ArrayList<UserInterest> interestLabel=tribe.getJ_UserInterest_ID();
		// One label view is inflated for each interest and appended, so the row grows with the
		// list.
		for (UserInterest userInterest : interestLabel) {
			View layInterest=inflater.inflate(R.layout.lay_label_black, null);
			((TextView)layInterest.findViewById(R.id.txt_label)).setText(userInterest.getInterestName());
			layLabel.addView(layInterest);
		}
		TextView txtSite=(TextView)viewHead.findViewById(R.id.txt_loaction);
		txtSite.setText(tribe.getJ_Country_ID().getCity());
		txtCare=(TextView)viewHead.findViewById(R.id.txt_care);
		txtCare.setText("关注数: "+tribe.getAttTribeNum());
		btnCare=(TextView)viewHead.findViewById(R.id.btn_care);
		// Follow state 1 means already followed; the same test picks the request in the click
		// handler below.
		btnCare.setText(tribe.getIsattTribe()==1?"已关注":"加关注");
		btnCare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each branch posts the tribe id with its own request code, so the response
				// handlers know whether to add one follower or take one away.
				showProgressDialog();
				if (tribe.getIsattTribe()==1) {
					RequestParams rp=Urls.putSaveParam(null);
					rp.put("tribeid", tribe.getId());
					client.postRequest(SystemContact.REQ_POST_UNCARE, Urls.USER_ATTTRIBE_CANCEL, rp, TribeDetailOutsideActivity.this);
				}else {
					RequestParams rp=Urls.putSaveParam(null);
					rp.put("tribeid", tribe.getId());
					client.postRequest(SystemContact.REQ_POST_CARE, Urls.USER_ATTTRIBE, rp, TribeDetailOutsideActivity.this);
				}
			}
		});
		//头像
		final ImageView imgLeader=(ImageView)viewHead.findViewById(R.id.img_head_leader);
		imgLeader.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				// Loading waits for the first pre-draw, after layout. The listener removes itself
				// so the download and click binding happen only once, and returning true lets that
				// draw go ahead.
				imgLeader.getViewTreeObserver().removeOnPreDrawListener(this);
				ImageDownloadService.getInstance().downLoadHead(imgLeader, tribe.getX_TribeOwner().getTb_User_Info().getHead());
				imgLeader.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ProgressMemberDetailActivity.showDetail(TribeDetailOutsideActivity.this, tribe.getX_TribeOwner().getId(), imgLeader);
					}
				});
				return true;
			}
		});
		TextView txtLeaderName=(TextView)viewHead.findViewById(R.id.txt_name_leader);
		txtLeaderName.setText(tribe.getX_TribeOwner().getNickName());
		TextView txtMemberMax=(TextView)viewHead.findViewById(R.id.txt_member_max);
		txtMemberMax.setText(tribe.getTribeTotalNum()+"人部落");
		TextView txtMemberJoined=(TextView)viewHead.findViewById(R.id.txt_member_joined);
		txtMemberJoined.setText("已加入"+tribe.getTribeNum()+"人");
		TextView txtDetail=(TextView)viewHead.findViewById(R.id.txt_detail);
		txtDetail.setText(tribe.getTribeProfile());
		LinearLayout layMember=(LinearLayout)viewHead.findViewById(R.id.lay_member);
		// All seven member slots are hidden first, then as many as there are members, capped at
		// seven, are shown; with 3 members, slots 4 to 7 stay INVISIBLE and keep their space. The
		// layout must hold at least seven children.
		for (int i = 0; i < 7; i++) {
			layMember.getChildAt(i).setVisibility(View.INVISIBLE);
		}
		int size=Math.min(7, tribe.getTribeMembers().size());
		for (int i = 0; i < size; i++) {
			View vMember=layMember.getChildAt(i);
			vMember.setVisibility(View.VISIBLE);
			// member and imgHead are final so the deferred listeners capture this iteration's
			// values.
			final AdvancedUser member=tribe.getTribeMembers().get(i);
			final RectImageView imgHead=(RectImageView)vMember.findViewById(R.id.img_head);
			imgHead.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					imgHead.getViewTreeObserver().removeOnPreDrawListener(this);
					ImageDownloadService.getInstance().downLoadHead(imgHead, member.getTb_User_Info().getHead());
					imgHead.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ProgressMemberDetailActivity.showDetail(TribeDetailOutsideActivity.this, member.getId(), imgHead);
						}
					});
					return true;
				}
			});
			ImageView imgLevel=(ImageView)vMember.findViewById(R.id.img_level);
			imgLevel.setImageLevel(member.getUserLevel());
			imgLevel.setVisibility(View.GONE);
		}
		btnToJoin=(Button)viewHead.findViewById(R.id.btn_tojoin);
		// Flag 0 is treated as a pending application, so the button offers to cancel it; any other
		// value offers to apply.
		btnToJoin.setText(tribe.getFlag()==0?"取消申请":"申请加入");
		btnToJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tribe.getFlag()==0) {
					showProgressDialog();
					RequestParams rp=Urls.putSaveParam(null);
					rp.put("tribeid", tribe.getId());
					client.postRequest(SystemContact.REQ_CANCEL_JOIN_TRIBE, Urls.USER_APPLY_TRIE_CANCEL, rp, TribeDetailOutsideActivity.this);
				}else {
					showProgressDialog();
					RequestParams rp=Urls.putSaveParam(null);
					rp.put("tribeid", tribe.getId());
					client.postRequest(SystemContact.REQ_JOIN_TRIBE, Urls.USER_APPLY_TRIE, rp, TribeDetailOutsideActivity.this);
				}
			}
		});
	}
	
	@Override
	protected BaseListAdapter<DynamicItem> getAdapter() {
		// The adapter's table width is the screen width minus the table_nine_photo_cut_width
		// dimension, and this activity is passed in as its like listener.
		int tableWidth=(int)(width - getResources().getDimension(R.dimen.table_nine_photo_cut_width));
		return new AdapterDongTai(this, tableWidth,this);
	}
	
	@Override
	protected void afterLoadedNewData() {
		// After each load the adapter receives nowtime, the reference time that item clicks copy
		// onto the dynamic they open.
		super.afterLoadedNewData();
		((AdapterDongTai)adapter).setTimeNow(nowtime);
	}
	
	@Override
	protected void loadData() {
		// Requests one page of the tribe's dynamics; page and pagesize come from the base class,
		// and the response is parsed with the type from getJsonType.
		RequestParams rp=Urls.putSaveParam(null);
		rp.put("tribeid", tribe.getId());
		rp.put("page", page);
		rp.put("pagesize", pagesize);
		client.postRequest(10000, Urls.TRIBE_DYNAMIC, rp, this);
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10026 returns updated like and comment counts for one dynamic, which is found by its
		// dynid; no data (the dynamic was deleted) reloads the list.
		if (resultCode==RESULT_OK && requestCode==SystemContact.RESULT_DYNAMIC_DETAIL && data==null) {
			reloadData();
		} else if (resultCode==RESULT_OK && requestCode==SystemContact.RESULT_DYNAMIC_DETAIL) {
			int zanNum=data.getIntExtra("zan", 0);
			int commentnum=data.getIntExtra("comment", 0);
			int ismygood=data.getIntExtra("ismygood", 0);
			String dynid=data.getStringExtra("dynid");
			// The dynamic is found by id in the adapter's current data and updated in place, so
			// the list redraws without a reload.
			DynamicItem item=adapter.getItemById(dynid);
			item.setGoodNum(zanNum);
			item.setCommentNum(commentnum);
			item.setIsmyGood(ismygood);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected Type getJsonType() {
		// The anonymous TypeToken subclass keeps the generic List<DynamicItem> type for parsing
		// each page of JSON.
		return new TypeToken<List<DynamicItem>>(){}.getType();
	}
	
	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		// Updates the tribe model for each request code: joining sets flag 0 and cancelling sets
		// 2. Following or unfollowing flips the follow state and moves the count by one, so 12
		// followers become 13 or 11.
		switch (method) {
		case SystemContact.REQ_JOIN_TRIBE:
			tribe.setFlag(0);
			break;
		case SystemContact.REQ_CANCEL_JOIN_TRIBE:
			tribe.setFlag(2);
			break;
		case SystemContact.REQ_POST_CARE:
			tribe.setIsattTribe(1);
			tribe.setAttTribeNum(tribe.getAttTribeNum()+1);
			break;
		case SystemContact.REQ_POST_UNCARE:
			tribe.setIsattTribe(0);
			tribe.setAttTribeNum(tribe.getAttTribeNum()-1);
			break;
		default:
			break;
		}
	}
	
	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case SystemContact.REQ_JOIN_TRIBE:
			dismissProgressDialog();
			// The label is set directly, matching the flag value that notifyDataChanged gives for
			// this code.
			btnToJoin.setText("取消申请");
			// An ExecTribeEventBus event tells subscribers elsewhere that this user's join state
			// for a tribe changed.
			EventBus.getDefault().post(new ExecTribeEventBus());
			// When the join-approval value is 0, the screen opens ProgressTribeDetailActivity for
			// this tribe and closes itself.
			if (tribe.getIsJoinApproval()==0) {
				ProgressTribeDetailActivity.showDetail(this, tribe.getId(), null);
				finish();
			}
			break;
		case SystemContact.REQ_CANCEL_JOIN_TRIBE:
			dismissProgressDialog();
			btnToJoin.setText("申请加入");
			EventBus.getDefault().post(new ExecTribeEventBus());
			break;
		case SystemContact.REQ_POST_ZAN:
			dismissProgressDialog();
			// The like succeeded for the stored item: it is marked as liked, its count goes up by
			// one, and the pending slot is cleared.
			if (tempZanItem!=null) {
				tempZanItem.setIsmyGood(1);
				tempZanItem.setGoodNum(tempZanItem.getGoodNum()+1);
				tempZanItem=null;
				adapter.notifyDataSetChanged();
			}
			break;
		case SystemContact.REQ_POST_CARE:
		case SystemContact.REQ_POST_UNCARE:
			dismissProgressDialog();
			// Both follow codes redraw from tribe, whose state and count notifyDataChanged changes
			// for the same codes.
			btnCare.setText(tribe.getIsattTribe()==1?"已关注":"加关注");
			txtCare.setText("关注数: "+tribe.getAttTribeNum());
			break;
		default:
			break;
		}
		return super.handleSuccessMessage(method, json);
	}
	
	@Override
	public int handleErrorMessage(int method, Object json) {
		return super.handleErrorMessage(method, json);
	}
	@Override
	public void zanItem(DynamicItem item) {
		// The progress dialog stays up until the REQ_POST_ZAN success branch dismisses it.
		showProgressDialog();
		tempZanItem=item;
		RequestParams rp=Urls.putSaveParam(null);
		rp.put("dynid", item.getId());
		client.postRequest(SystemContact.REQ_POST_ZAN, Urls.DYNAMIC_ISGOOD, rp, this);
	}
}
