/*
 * Shows a tribe's members in three groups (level 1, level 2, and all other levels) along with a
 * count of pending applicants. It also lets the viewer share an invite, remove members, and move
 * members between level 2 and level 3. loadData posts two requests. notifyDataChanged parses each
 * response into members or applyMembers and inflates one row per member, and handleSuccessMessage
 * places those rows into the three layouts and updates the counts. A delete or level-change click
 * stores its row in targeOptView, and the matching success or error branch later reads and clears
 * it. isChanged makes finish report RESULT_OK to the caller.
 */
package com.calderix.tribe.ui.tribe;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calderix.frame.exception.ExceptionConstant;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.AdvancedUser;
import com.calderix.tribe.service.UMService;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.ui.member.ProgressMemberDetailActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TribeMemberActivity extends BaseTribeActivity {

	private View vMemberNew;
	private TextView txtMemberNew;
	private TextView txtMemberTotal;
	private LinearLayout layLeader;
	private LinearLayout layOlder;
	private LinearLayout layMember;
	private ArrayList<AdvancedUser> members = new ArrayList<AdvancedUser>();
	private ArrayList<AdvancedUser> applyMembers = new ArrayList<AdvancedUser>();
	private String tribeid;
	private String shareUrl;
	/**
	 * 1 lets the applicant banner appear when applicants exist; any other value keeps it hidden.
	 */
	private int ApplyView;
	/**
	 * Set by a successful delete or level change, or by a RESULT_OK return from the applicant
	 * screen; finish turns it into RESULT_OK.
	 */
	private boolean isChanged;
	/**
	 * Row lists rebuilt by notifyDataChanged for 10002 and then edited in place by the delete and
	 * level-change branches.
	 */
	private ArrayList<View> leadersView = new ArrayList<View>();
	private ArrayList<View> eldersView = new ArrayList<View>();
	private ArrayList<View> membersView = new ArrayList<View>();
	/**
	 * True while manage mode shows the lay_right controls on elder and member rows.
	 */
	private boolean isInOption = false;
	/**
	 * Tribe capacity from the intent, defaulting to 0; it is shown in the total line and passed to
	 * the applicant screen.
	 */
	private int max;
	private String tribeName;
	/**
	 * Row whose delete or level request is pending; a second click before the reply replaces it.
	 */
	private View targeOptView;

	public TribeMemberActivity() {
		activity_LayoutId = R.layout.aty_lay_member;
	}

	@Override
	protected void initView() {
		super.initView();
		tribeid = getIntent().getStringExtra("tribeid");
		tribeName = getIntent().getStringExtra("tribeName");
		shareUrl = getIntent().getStringExtra("shareUrl");
		ApplyView = getIntent().getIntExtra("ApplyView", 0);
		max = getIntent().getIntExtra("max", 0);
		vMemberNew = findViewById(R.id.lay_member_new);
		txtMemberNew = (TextView) vMemberNew.findViewById(R.id.txt_member_new);
		txtMemberTotal = (TextView) findViewById(R.id.txt_member_max);
		layLeader = (LinearLayout) findViewById(R.id.lay_leader);
		layOlder = (LinearLayout) findViewById(R.id.lay_older);
		layMember = (LinearLayout) findViewById(R.id.lay_member);
		findViewById(R.id.btn_complete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 没有分享链接时先获取，否则直接分享
						if (TextUtils.isEmpty(shareUrl)) {
							// Fetches the short link; on success notifyDataChanged stores tinyurl
							// and handleSuccessMessage then calls showShare.
							RequestParams rp = Urls.putSaveParam(null);
							rp.put("tribeid", tribeid);
							client.postRequest(SystemContact.REQ_GET_SHAREURL,
									Urls.USER_GET_TINY_URL, rp,
									TribeMemberActivity.this);
						} else {
							showShare();
						}
					}
				});
		if (ApplyView == 0) {
			vMemberNew.setVisibility(View.GONE);
		}
	}

	private void showShare() {
		// The message joins the logged-in user's nickname with tribeName and is offered on the
		// four listed platforms.
		UMService.getInstance().share(
				this,
				getString(R.string.app_name),
				TribeApplication.loginer.getNickName() + "邀请您加入部落:"
						+ tribeName, shareUrl, null, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE);
	}
	

	@Override
	protected void loadData() {
		super.loadData();
		// Both requests share this parameter object, which carries only the save params and
		// tribeid.
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("tribeid", tribeid);
		client.postRequest(SystemContact.REQ_TRIBE_APPMEMBER,
				Urls.TRIBE_APP_MEMBER, rp, this);
		// 10002 is the member-list request code, matched by the 10002 cases in both handlers
		// below.
		client.postRequest(10002,
				Urls.TRIBE_MEMBER, rp, this);
	}

	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case SystemContact.REQ_TRIBE_APPMEMBER:
			// applyMembers was filled by notifyDataChanged from this response; for example, 3
			// applicants with ApplyView 1 gives a visible, clickable "最新申请: 3人" banner.
			int appCount = applyMembers.size();
			txtMemberNew.setText(String.format("最新申请: %d人", appCount));
			if (appCount > 0 && ApplyView == 1) {
				vMemberNew.setVisibility(View.VISIBLE);
				vMemberNew.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TribeMemberActivity.this,
								TribeApplyMemberActivity.class);
						intent.putExtra("apply", applyMembers);
						intent.putExtra("now", members.size());
						intent.putExtra("tribeid", tribeid);
						intent.putExtra("max", max);
						// Request code 10025 is matched in onActivityResult, which reloads both
						// lists on RESULT_OK.
						startActivityForResult(intent, 10025);
					}
				});
			} else {
				vMemberNew.setVisibility(View.GONE);
			}
			// Shows "管理" and resets isInOption so the next right-button press enters manage mode.
			findViewById(R.id.btn_top_right).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btn_top_right)).setText("管理");
			isInOption = false;
			break;
		case 10002:
			int count = members.size();
			// For example, 12 members in a 50-member tribe gives "总人数: 12人(50人部落)".
			txtMemberTotal.setText(String.format("总人数: %d人" + "(%d人部落)", count,
					max));
			// Empties the layouts, then adds the freshly inflated rows group by group.
			layLeader.removeAllViews();
			layOlder.removeAllViews();
			layMember.removeAllViews();
			for (View v : leadersView) {
				layLeader.addView(v);
				// The head URL sits under item_tag_object and the member id under item_tag_id,
				// both set in notifyDataChanged.
				final ImageView imgHead = (ImageView) v.findViewById(R.id.img_head);
				ImageDownloadService.getInstance().downLoadHead(imgHead,
						(String) imgHead.getTag(R.id.item_tag_object));
				imgHead.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ProgressMemberDetailActivity.showDetail(
								TribeMemberActivity.this,
								(String) imgHead.getTag(R.id.item_tag_id),
								imgHead);
					}
				});
			}
			for (View v : eldersView) {
				layOlder.addView(v);
				final ImageView imgHead = (ImageView) v.findViewById(R.id.img_head);
				ImageDownloadService.getInstance().downLoadHead(imgHead,
						(String) imgHead.getTag(R.id.item_tag_object));
				imgHead.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ProgressMemberDetailActivity.showDetail(
								TribeMemberActivity.this,
								(String) imgHead.getTag(R.id.item_tag_id),
								imgHead);
					}
				});
			}
			// Rows of levels other than 1 and 2 get the same image loading and detail click as the
			// groups above.
			for (View v : membersView) {
				layMember.addView(v);
				final ImageView imgHead = (ImageView) v.findViewById(R.id.img_head);
				ImageDownloadService.getInstance().downLoadHead(imgHead,
						(String) imgHead.getTag(R.id.item_tag_object));
				imgHead.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ProgressMemberDetailActivity.showDetail(
								TribeMemberActivity.this,
								(String) imgHead.getTag(R.id.item_tag_id),
								imgHead);
					}
				});
			}
			dismissProgressDialog();
			break;
			case SystemContact.REQ_GET_SHAREURL:
				dismissProgressDialog();
				showShare();
				break;
			case SystemContact.REQ_POST_DELMEMBER:
				dismissProgressDialog();
				isChanged = true;
				if (targeOptView != null) {
					// The row's tag is its AdvancedUser; members.remove uses that object, and the
					// level decides which group and layout lose the row.
					AdvancedUser targeUser = (AdvancedUser) targeOptView.getTag();
					members.remove(targeOptView.getTag());
					// A non-level-2 row is taken from the member group; leader rows have no group
					// branch here.
					if (targeUser.getUserLevel() == 2) {
						eldersView.remove(targeOptView);
						layOlder.removeView(targeOptView);
					} else {
						membersView.remove(targeOptView);
						layMember.removeView(targeOptView);
					}
					targeOptView = null;
				}
				break;
			case SystemContact.REQ_POST_UPDOWNMEMBER:
				dismissProgressDialog();
				isChanged = true;
				if (targeOptView != null) {
					AdvancedUser targeUser = (AdvancedUser) targeOptView.getTag();
					// Toggles between 2 and 3: a level 2 row moves to the member layout, becomes 3
					// and is unselected; any other row moves to the elder layout, becomes 2 and is
					// selected.
					if (targeUser.getUserLevel() == 2) {
						eldersView.remove(targeOptView);
						layOlder.removeView(targeOptView);
						membersView.add(targeOptView);
						layMember.addView(targeOptView);
						targeUser.setUserLevel(3);
						// The selected state chooses leveltype on the next click of this button.
						targeOptView.findViewById(R.id.btn_member_opt).setSelected(false);
					} else {
						membersView.remove(targeOptView);
						layMember.removeView(targeOptView);
						eldersView.add(targeOptView);
						layOlder.addView(targeOptView);
						targeUser.setUserLevel(2);
						targeOptView.findViewById(R.id.btn_member_opt).setSelected(true);
					}
					ImageView imgLevel = (ImageView) targeOptView.findViewById(R.id.img_level);
					// The level drawable follows the new level, matching how the row was first
					// drawn.
					imgLevel.setImageLevel(targeUser.getUserLevel());
					targeOptView = null;
				}
				break;
		default:
			break;
		}
		return super.handleSuccessMessage(method, json);
	}

	@Override
	protected void rightButton(View btn) {
		((Button) btn).setText(isInOption ? "管理" : "完成");
		// Only elder and member rows get controls; leader rows never show lay_right.
		for (View v : eldersView) {
			v.findViewById(R.id.lay_right).setVisibility(
					isInOption ? View.GONE : View.VISIBLE);
		}
		for (View v : membersView) {
			v.findViewById(R.id.lay_right).setVisibility(
					isInOption ? View.GONE : View.VISIBLE);
		}
		isInOption = !isInOption;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads both lists behind a progress dialog, since the applicant screen reported a
		// change.
		if (resultCode == RESULT_OK && requestCode == 10025) {
			showProgressDialog();
			loadData();
			isChanged = true;
		}
	}

	@Override
	public void finish() {
		if (isChanged) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	public int handleErrorMessage(int method, Object json) {
		// An applicant-list failure is absorbed: the dialog closes and SUCCESS is returned without
		// the base error handling.
		if (method == SystemContact.REQ_TRIBE_APPMEMBER) {
			dismissProgressDialog();
			return ExceptionConstant.SUCCESS;
		} else if (method == SystemContact.REQ_POST_DELMEMBER
				|| method == SystemContact.REQ_POST_UPDOWNMEMBER) {
			// Clears the pending row so a later reply does not act on it.
			targeOptView = null;
		}
		return super.handleErrorMessage(method, json);
	}

	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		switch (method) {
		case SystemContact.REQ_TRIBE_APPMEMBER:
			List<AdvancedUser> appData = gson.fromJson(
					object.optString("data"),
					new TypeToken<List<AdvancedUser>>() {
					}.getType());
			// A null parse keeps the previous applicant list.
			if (appData != null) {
				applyMembers.clear();
				applyMembers.addAll(appData);
			}

			break;
		case 10002:
			List<AdvancedUser> data = gson.fromJson(object.optString("data"),
					new TypeToken<List<AdvancedUser>>() {
					}.getType());
			// Only a non-null list replaces the members; the three view lists are rebuilt either
			// way, so rows kept from an earlier load are not added twice.
			leadersView.clear();
			eldersView.clear();
			membersView.clear();
			if (data != null) {
				members.clear();
				members.addAll(data);
			}
			// Each member gets a lay_member_item row tagged with its AdvancedUser; both buttons
			// carry the same tag for their click handlers.
			if (!members.isEmpty()) {
				for (AdvancedUser advancedUser : members) {
					final View memberView = inflater.inflate(
							R.layout.lay_member_item, null);
					memberView.setTag(advancedUser);
					final ImageView imgHead = (ImageView) memberView
							.findViewById(R.id.img_head);
					ImageView imgLevel = (ImageView) memberView
							.findViewById(R.id.img_level);
					TextView txtName = (TextView) memberView
							.findViewById(R.id.txt_member_name);
					ImageView imgGender = (ImageView) memberView
							.findViewById(R.id.img_gender);
					TextView txtConstellation = (TextView) memberView
							.findViewById(R.id.txt_constellation);
					TextView txtLanguage = (TextView) memberView
							.findViewById(R.id.txt_language);
					TextView txtSite = (TextView) memberView
							.findViewById(R.id.txt_site);
					View viewRight = memberView.findViewById(R.id.lay_right);
					Button btnDelete = (Button) viewRight
							.findViewById(R.id.btn_member_del);
					btnDelete.setTag(advancedUser);
					btnDelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							showProgressDialog();
							// Remembers the row so the REQ_POST_DELMEMBER success branch can
							// remove it.
							targeOptView = memberView;
							AdvancedUser advancedUser = (AdvancedUser) v
									.getTag();
							RequestParams rp = Urls.putSaveParam(null);
							rp.put("applicantid", advancedUser.getId());
							rp.put("tribeid", tribeid);
							client.postRequest(
									SystemContact.REQ_POST_DELMEMBER,
									Urls.USER_FORCED_OUT_TRIBE, rp,
									TribeMemberActivity.this);
						}
					});
					final Button btnOpt = (Button) viewRight
							.findViewById(R.id.btn_member_opt);
					btnOpt.setTag(advancedUser);
					btnOpt.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(final View v) {
							showProgressDialog();
							targeOptView = memberView;
							AdvancedUser advancedUser = (AdvancedUser) v.getTag();
							RequestParams rp = Urls.putSaveParam(null);
							// Sends "0" for a selected button, meaning the member is currently
							// level 2, and "1" otherwise.
							rp.put("leveltype", v.isSelected()?"0":"1");
							rp.put("upuserid", advancedUser.getID());
							rp.put("tribeid", tribeid);
							client.postRequest(
									SystemContact.REQ_POST_UPDOWNMEMBER,
									Urls.USER_TRIBE_LEVEL_UP, rp,
									TribeMemberActivity.this);
						}
					});
					imgHead.setTag(R.id.item_tag_id, advancedUser.getId());
					imgHead.setTag(R.id.item_tag_object, advancedUser
							.getTb_User_Info().getHead());
					imgLevel.setImageLevel(advancedUser.getUserLevel());
					txtName.setText(advancedUser.getNickName());
					// Sex "1" shows the man icon, "2" the woman icon; any other value hides the
					// icon.
					if (TextUtils.equals("1", advancedUser.getTb_User_Info()
							.getSex())) {
						imgGender.setVisibility(View.VISIBLE);
						imgGender.setImageResource(R.drawable.ic_man_c);
					} else if (TextUtils.equals("2", advancedUser
							.getTb_User_Info().getSex())) {
						imgGender.setVisibility(View.VISIBLE);
						imgGender.setImageResource(R.drawable.ic_women_c);
					} else {
						imgGender.setVisibility(View.GONE);
					}
					// Constellation, language and city each fall back to a placeholder text when
					// the linked record's id is null.
					if (advancedUser.getTb_User_Info()
							.getJ_Constellation_ID().getId() != null)
						txtConstellation.setText(advancedUser
								.getTb_User_Info()
								.getJ_Constellation_ID()
								.getConstellationName());
					else
						txtConstellation.setText("星座未设置");
					if (advancedUser.getTb_User_Info()
							.getJ_MotherTongue_Info_Id().getId() != null)
						txtLanguage.setText(advancedUser.getTb_User_Info()
								.getJ_MotherTongue_Info_Id().getTongueName());
					else
						txtLanguage.setText("语言未设置");
					if (advancedUser.getTb_User_Info()
							.getJ_currentAddress_tbCI_ID().getId() != null)
						txtSite.setText(advancedUser.getTb_User_Info()
								.getJ_currentAddress_tbCI_ID().getCity());
					else
						txtSite.setText("所在地未设置");
					// Groups rows by level: 1 goes to leaders, 2 to elders with the level button
					// selected, and any other level to members with it unselected.
					if (advancedUser.getUserLevel() == 1) {
						leadersView.add(memberView);
					} else if (advancedUser.getUserLevel() == 2) {
						eldersView.add(memberView);
						btnOpt.setSelected(true);
					} else {
						membersView.add(memberView);
						btnOpt.setSelected(false);
					}
				}
			}
			break;
		case SystemContact.REQ_GET_SHAREURL:
			JSONObject objectData = object.optJSONObject("data");
			if (objectData != null) {
				// Stores the short link that showShare sends; if data is missing, shareUrl is left
				// unchanged.
				shareUrl = objectData.optString("tinyurl");
			}
			break;
		default:
			break;
		}
	}
}
