/*
 * Shows a tribe's members in three sections: leaders (user level 1), elders (level 2) and everyone
 * else. It also lets the viewer remove any member who is not level 1. loadData posts request 10002
 * with the tribe id, and notifyDataChanged parses the reply's "data" array, inflates and fills one
 * row per member, and sorts the rows into leadersView, eldersView and membersView.
 * handleSuccessMessage only places those prepared rows into the three layouts, starts head
 * downloads and wires taps to the member detail screen, so the view lists must be filled before it
 * runs. A removal posts REQ_POST_DELMEMBER, whose reply reloads the list, and sets isChanged so
 * that finish reports RESULT_OK.
 */
package com.calderix.tribe.ui.tribe;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.model.AdvancedUser;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.ui.member.ProgressMemberDetailActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TribeRemoteMemberActivity extends BaseTribeActivity {
   
   /**
    * Read from the "tribeid" extra; if the extra is absent this stays null, and the String put in
    * loadData then drops the key instead of sending it.
    */
   private String tribeid;
   /**
    * Tribe capacity from the "max" extra, 0 when missing; it is only shown in the header text and
    * never limits the rows.
    */
   private int max;
   
   private TextView txtMemberTotal;
   private LinearLayout layLeader,layOlder,layMember;
   
   private boolean isChanged;// 数据是否有变化
   
   // 成员
   private ArrayList<AdvancedUser> members = new ArrayList<AdvancedUser>();
   /**
    * Rows built by notifyDataChanged, grouped by user level; they are reattached to the layouts on
    * each success and cleared only when a new non-null list is parsed.
    */
   private ArrayList<View> leadersView = new ArrayList<View>();
   private ArrayList<View> eldersView = new ArrayList<View>();
   private ArrayList<View> membersView = new ArrayList<View>();

   /**
    * Chooses the screen's layout through the inherited activity_LayoutId field.
    */
   public TribeRemoteMemberActivity() {
      activity_LayoutId = R.layout.aty_lay_member_remote;
   }

   @Override
   protected void initView() {
      super.initView();
      tribeid = getIntent().getStringExtra("tribeid");
      max = getIntent().getIntExtra("max", 0);
      
      txtMemberTotal = (TextView) findViewById(R.id.txt_member_max);
      layLeader = (LinearLayout) findViewById(R.id.lay_leader);
      layOlder = (LinearLayout) findViewById(R.id.lay_older);
      layMember = (LinearLayout) findViewById(R.id.lay_member);
   }

   @Override
   protected void loadData() {
      super.loadData();
      RequestParams rp = Urls.putSaveParam(null);
      rp.put("tribeid", tribeid);
      // 10002 is the request code the client hands back to notifyDataChanged and
      // handleSuccessMessage, which both switch on it.
      client.postRequest(10002, Urls.TRIBE_MEMBER, rp, this);
   }

   @Override
   public int handleSuccessMessage(int method, Object json) {
      switch (method) {
      case 10002:
         // Counts parsed members, not rows on screen; e.g. 12 members with max 50 gives "总人数:
         // 12人(50人部落)".
         int count = members.size();
         txtMemberTotal.setText(String.format("总人数: %d人(%d人部落)", count, max));
         
         // 清除原有成员
         layLeader.removeAllViews();
         layOlder.removeAllViews();
         layMember.removeAllViews();
         
         for (View v : leadersView) {
            layLeader.addView(v);
            // Final so the click listener can read the member id tag; the head address tag was
            // stored on this view in notifyDataChanged.
            final ImageView imgHead = (ImageView) v.findViewById(R.id.img_head);
            ImageDownloadService.getInstance().downLoadHead(imgHead,
                  (String) imgHead.getTag(R.id.item_tag_object));
            imgHead.setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View v) {
                  ProgressMemberDetailActivity.showDetail(TribeRemoteMemberActivity.this, (String)imgHead.getTag(R.id.item_tag_id),
                        imgHead);
               }
            });
         }
         for (View v : eldersView) {
            layOlder.addView(v);
            final ImageView imgHead = (ImageView) v.findViewById(R.id.img_head);
            ImageDownloadService.getInstance().downLoadHead(imgHead,
                  (String) imgHead.getTag(R.id.item_tag_object));
            imgHead.setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View v) {
                  ProgressMemberDetailActivity.showDetail(TribeRemoteMemberActivity.this, (String)imgHead.getTag(R.id.item_tag_id),
                        imgHead);
               }
            });
         }
         for (View v : membersView) {
            layMember.addView(v);
            final ImageView imgHead = (ImageView) v.findViewById(R.id.img_head);
            ImageDownloadService.getInstance().downLoadHead(imgHead,
                  (String) imgHead.getTag(R.id.item_tag_object));
            imgHead.setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View v) {
                  ProgressMemberDetailActivity.showDetail(TribeRemoteMemberActivity.this, (String)imgHead.getTag(R.id.item_tag_id),
                        imgHead);
               }
            });
         }
         
         // The dialog opened by the remove button stays up through the reload and is closed here
         // once the refreshed 10002 list is shown.
         dismissProgressDialog();
         break;
      }
      return super.handleSuccessMessage(method, json);
   }

   @Override
   public void notifyDataChanged(int method, JSONObject object) {
      super.notifyDataChanged(method, object);
      switch (method) {
      case 10002:
         // optString yields an empty string when "data" is missing, and Gson returns null for
         // empty input, so data can be null here.
         List<AdvancedUser> data = gson.fromJson(object.optString("data"),
               new TypeToken<List<AdvancedUser>>() {
               }.getType());
         // Only a non-null list replaces the previous members and row views; otherwise the old
         // lists stay and the loop below runs over the old members again.
         if (data != null) {
            members.clear();
            leadersView.clear();
            eldersView.clear();
            membersView.clear();
            members.addAll(data);
         }
         if (!members.isEmpty()) {
            for (AdvancedUser user : members) {
               // item View
               View v = inflater.inflate(R.layout.lay_remote_member_item, null);
               
               ImageView imgHead = (ImageView) v.findViewById(R.id.img_head);
               ImageView imgLevel = (ImageView) v.findViewById(R.id.img_level);
               TextView txtName = (TextView) v.findViewById(R.id.txt_member_name);
               ImageView imgGender = (ImageView) v.findViewById(R.id.img_gender);
               TextView txtStar = (TextView) v.findViewById(R.id.txt_constellation);
               TextView txtLan = (TextView) v.findViewById(R.id.txt_language);
               TextView txtSite = (TextView) v.findViewById(R.id.txt_site);
               View txtDel = v.findViewById(R.id.btn_del);
               
               // Level 1 rows get no remove button; every other row stores its user in the button
               // tag, so the click handler knows whom to remove.
               if (user.getUserLevel() == 1) {
                  txtDel.setVisibility(View.GONE);
               } else {
                  txtDel.setTag(user);
                  txtDel.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        showProgressDialog();
                        // Set when the request is sent, before any reply, so finish reports a
                        // change even if the removal does not succeed.
                        isChanged = true;
                        AdvancedUser removedUser = (AdvancedUser) v.getTag();
                        RequestParams params = Urls.putSaveParam(null);
                        params.put("applicantid", removedUser.getId());
                        params.put("tribeid", tribeid);
                        // The reply arrives in notifyDataChanged under REQ_POST_DELMEMBER, which
                        // calls loadData to fetch the list again.
                        client.postRequest(SystemContact.REQ_POST_DELMEMBER,
                              Urls.USER_FORCED_OUT_TRIBE, params, TribeRemoteMemberActivity.this);
                     }
                  });
               }
               
               // These tags carry the member id and head address to handleSuccessMessage, which
               // downloads the head and opens the detail screen from them.
               imgHead.setTag(R.id.item_tag_id, user.getId());
               imgHead.setTag(R.id.item_tag_object, user.getTb_User_Info()
                     .getHead());

               
               // Selects the drawable level equal to the user level, e.g. a level 2 user shows the
               // level-2 item of that drawable.
               imgLevel.setImageLevel(user.getUserLevel());
               txtName.setText(user.getNickName());
               // Sex "1" shows the male icon and "2" the female icon; anything else, null
               // included, hides the gender icon.
               if (TextUtils.equals("1", user.getTb_User_Info().getSex())) {
                  imgGender.setVisibility(View.VISIBLE);
                  imgGender.setImageResource(R.drawable.ic_man_c);
               } else if (TextUtils.equals("2", user.getTb_User_Info().getSex())) {
                  imgGender.setVisibility(View.VISIBLE);
                  imgGender.setImageResource(R.drawable.ic_women_c);
               } else {
                  imgGender.setVisibility(View.GONE);
               }
               // The user info and its constellation, mother-tongue and address records are
               // dereferenced without checks, so the reply must include them; only a null id
               // inside a record counts as unset and shows the placeholder text.
               if (user.getTb_User_Info().getJ_Constellation_ID().getId() != null) {
                  txtStar.setText(user.getTb_User_Info().getJ_Constellation_ID()
                        .getConstellationName());
               } else {
                  txtStar.setText("星座未设置");
               }
               if (user.getTb_User_Info().getJ_MotherTongue_Info_Id().getId() != null) {
                  txtLan.setText(user.getTb_User_Info().getJ_MotherTongue_Info_Id()
                        .getTongueName());
               } else {
                  txtLan.setText("语言未设置");
               }
               if (user.getTb_User_Info().getJ_currentAddress_tbCI_ID().getId() != null) {
                  txtSite.setText(user.getTb_User_Info().getJ_currentAddress_tbCI_ID()
                        .getCity());
               } else {
                  txtSite.setText("所在地未设置");
               }
               
               // Level 1 goes to leaders, 2 to elders, and every other value, 0 included, to
               // ordinary members.
               if (user.getUserLevel() == 1) {
                  leadersView.add(v);
               } else if (user.getUserLevel() == 2) {
                  eldersView.add(v);
               } else {
                  membersView.add(v);
               }
            }
         }
         break;
      case SystemContact.REQ_POST_DELMEMBER:
         loadData();
         break;
      }
   }
   
   @Override
   public void finish() {
      // RESULT_OK is set only after a removal was attempted; otherwise no result is set here.
      if (isChanged) {
         setResult(RESULT_OK);
      }
      super.finish();
   }
}
