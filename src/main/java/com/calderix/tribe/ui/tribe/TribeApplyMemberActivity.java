/*
 * Lists the pending join applications for one tribe and lets the user approve or reject each one.
 * The tribe id and the current and maximum member counts come from the launching intent; loadData
 * posts a request for the applicants, notifyDataChanged parses the reply into applyMembers, and
 * handleSuccessMessage refreshes the adapter and the two counters. Approve and reject buttons in
 * each row post their own requests, and their replies reload the list and mark isChanged, which
 * finish turns into RESULT_OK for the caller.
 */
package com.calderix.tribe.ui.tribe;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.model.AdvancedTribe;
import com.calderix.tribe.model.AdvancedUser;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.ui.member.ProgressMemberDetailActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 部落申请加入成员
 */
public class TribeApplyMemberActivity extends BaseTribeActivity {

    /**
     * Sent with every list, approve and reject request, so each request refers to the tribe passed
     * in by the launching intent.
     */
    private String tribeid;
    /**
     * Both counts default to 0 when the intent lacks them; now is raised by one for each approval
     * reply, so the header reads now/max, e.g. 12/50人 becomes 13/50人.
     */
    private int max;
    private int now;

    private ListView listView;
    /**
     * Filled only in notifyDataChanged and read by the adapter, so rows always reflect the last
     * successful list reply.
     */
    private ArrayList<AdvancedUser> applyMembers = new ArrayList<>();
    private TextView txtMemberNew;
    private TextView txtMemberTotal;

    public TribeApplyMemberActivity() {
        activity_LayoutId = R.layout.aty_lay_member_apply;
    }

    @Override
    protected void loadData() {
        // Only tribeid is added here; the rest of the parameters come from Urls.putSaveParam.
        RequestParams rp = Urls.putSaveParam(null);
        rp.put("tribeid", tribeid);
        client.postRequest(SystemContact.REQ_TRIBE_APPMEMBER, Urls.TRIBE_APP_MEMBER, rp, this);
    }

    @Override
    protected void initView() {
        super.initView();

        tribeid = getIntent().getStringExtra("tribeid");
        max = getIntent().getIntExtra("max", 0);
        now = getIntent().getIntExtra("now", 0);

        txtMemberNew = (TextView) findViewById(R.id.txt_member_new);
        txtMemberTotal = (TextView) findViewById(R.id.txt_member_total);
        listView = (ListView) findViewById(R.id.base_list);
        adapter = new ApplyMemberAdapter();
        listView.setAdapter(adapter);

        // Shows the counts from the intent before any reply arrives; approval replies later
        // rewrite it with the raised count.
        txtMemberTotal.setText(String.format("%d/%d人", now, max));
    }

    @Override
    public void notifyDataChanged(int method, JSONObject object) {
        super.notifyDataChanged(method, object);
        switch (method) {
            case SystemContact.REQ_TRIBE_APPMEMBER:
                // If parsing yields null the old list is kept as it is, so a bad reply leaves the
                // shown rows unchanged rather than emptying them.
                List<AdvancedUser> appData = gson.fromJson(object.optString("data"), new TypeToken<List<AdvancedUser>>() {}.getType());
                if (appData != null) {
                    applyMembers.clear();
                    applyMembers.addAll(appData);
                }
                break;
            // No break here on purpose: an approval raises now and then shares the refresh path of
            // a rejection, so both reload the list and set isChanged.
            case SystemContact.REQ_APPLY_MEMBER: //同意，人数加一后继续执行下面的刷新
                now ++;
            case SystemContact.REQ_FAIL_MEMBER: //拒绝
                isChanged = true;
                loadData();
                break;
        }
    }

    @Override
    public int handleSuccessMessage(int method, Object json) {
        switch (method) {
            case SystemContact.REQ_TRIBE_APPMEMBER:
                adapter.notifyDataSetChanged();
                // Counts the applicants after the reload, e.g. three rows give 最新申请: 3人; the
                // progress dialog opened by approve or reject is dismissed here, once the new list
                // is in.
                txtMemberNew.setText(String.format("最新申请: %d人", applyMembers.size()));
                dismissProgressDialog();
                break;
            case SystemContact.REQ_APPLY_MEMBER:
                // Uses now as already raised in notifyDataChanged for the same approval reply.
                txtMemberTotal.setText(String.format("%d/%d人", now, max));
                break;
        }
        return super.handleSuccessMessage(method, json);
    }

    /**
     * Binds one row per applicant; the list size drives getCount and the position doubles as the
     * item id.
     */
    class ApplyMemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return applyMembers.size();
        }

        @Override
        public AdvancedUser getItem(int position) {
            return applyMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AdvancedUser advancedUser = getItem(position);
            if (convertView == null) {
                // Rows are reused, so every field below is set again on each bind; skipping any
                // branch would leave the previous applicant's value showing.
                convertView = inflater.inflate(R.layout.lay_member_join_item, null);
            }
            ImageView imgHead = (ImageView)convertView.findViewById(R.id.img_head);
            TextView txtTime = (TextView)convertView.findViewById(R.id.txt_time);
            TextView txtTuijian = (TextView)convertView.findViewById(R.id.txt_tuijian);
            TextView txtName = (TextView)convertView.findViewById(R.id.txt_member_name);
            ImageView imgGender = (ImageView)convertView.findViewById(R.id.img_gender);
            TextView txtConstellation = (TextView)convertView.findViewById(R.id.txt_constellation);
            TextView txtLanguage = (TextView)convertView.findViewById(R.id.txt_language);
            TextView txtSite = (TextView)convertView.findViewById(R.id.txt_site);
            LinearLayout layTribe = (LinearLayout)convertView.findViewById(R.id.lay_tribe);

            txtTime.setText(advancedUser.getCreateDT());
            // An empty recommender clears the text so a reused row does not keep another user's
            // recommender name.
            if (advancedUser.getInviteUserID().getId() != null) {
                txtTuijian.setText(advancedUser.getInviteUserID().getNickName());
            } else {
                txtTuijian.setText("");
            }
            // The listener is created on each bind so it captures this row's applicant, not the
            // one the reused view showed before.
            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressMemberDetailActivity.showDetail(TribeApplyMemberActivity.this, advancedUser.getId(), v);
                }
            });
            // The head URL is stored as the view tag and then passed to the downloader read back
            // from that tag.
            imgHead.setTag(advancedUser.getTb_User_Info().getHead());
            ImageDownloadService.getInstance().downLoadHead(imgHead, (String)imgHead.getTag());
            txtName.setText(advancedUser.getNickName());
            // Sex 1 shows the male icon, 2 the female icon, and any other value, including null,
            // hides the gender icon.
            if (TextUtils.equals("1", advancedUser.getTb_User_Info().getSex())) {
                imgGender.setVisibility(View.VISIBLE);
                imgGender.setImageResource(R.drawable.ic_man_c);
            } else if (TextUtils.equals("2", advancedUser.getTb_User_Info().getSex())) {
                imgGender.setVisibility(View.VISIBLE);
                imgGender.setImageResource(R.drawable.ic_women_c);
            } else {
                imgGender.setVisibility(View.GONE);
            }
            // Each profile field falls back to a not-set text when its linked record has no id.
            if (advancedUser.getTb_User_Info().getJ_Constellation_ID().getId() != null) {
                txtConstellation.setText(advancedUser.getTb_User_Info().getJ_Constellation_ID().getConstellationName());
            } else {
                txtConstellation.setText("星座未设置");
            }
            if (advancedUser.getTb_User_Info().getJ_MotherTongue_Info_Id().getId() != null) {
                txtLanguage.setText(advancedUser.getTb_User_Info().getJ_MotherTongue_Info_Id().getTongueName());
            } else {
                txtLanguage.setText("语言未设置");
            }
            if (advancedUser.getTb_User_Info().getJ_currentAddress_tbCI_ID().getId() != null) {
                txtSite.setText(advancedUser.getTb_User_Info().getJ_currentAddress_tbCI_ID().getCity());
            } else {
                txtSite.setText("所在地未设置");
            }
            ArrayList<AdvancedTribe> tribes = advancedUser.getJointribe();
            // Clears tribe views added for the applicant this reused row held before, otherwise
            // they would pile up.
            layTribe.removeAllViews();
            // An applicant with no tribes gets a single placeholder row with the level icon hidden
            // and a hint text.
            if (tribes.isEmpty()) {
                View tribeView = inflater.inflate(R.layout.lay_tribe, null);
                tribeView.findViewById(R.id.img_level).setVisibility(View.GONE);
                TextView txtTribeName = (TextView)tribeView.findViewById(R.id.txt_tribe_name);
                txtTribeName.setHint("尚未加入任何部落");
                layTribe.addView(tribeView);
            } else {
                for (AdvancedTribe tribe : tribes) {
                    View tribeView = inflater.inflate(R.layout.lay_tribe, null);
                    ImageView imgLevel = (ImageView)tribeView.findViewById(R.id.img_level);
                    // The user's level in that tribe picks the drawable level of the level icon.
                    imgLevel.setImageLevel(tribe.getUserLevel());
                    TextView txtTribeName = (TextView)tribeView.findViewById(R.id.txt_tribe_name);
                    txtTribeName.setText(tribe.getTribeName());
                    layTribe.addView(tribeView);
                }
            }
            View viewAgree =  convertView.findViewById(R.id.lay_agree);
            viewAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Approval posts tribe and applicant ids; the reply comes back through
                    // notifyDataChanged as REQ_APPLY_MEMBER.
                    showProgressDialog();
                    RequestParams rp = Urls.putSaveParam(null);
                    rp.put("tribeid", tribeid);
                    rp.put("applicantid", advancedUser.getId());
                    client.postRequest(SystemContact.REQ_APPLY_MEMBER, Urls.USER_APPLY_TRIBE_JOIN, rp, TribeApplyMemberActivity.this);
                }
            });
            View viewFail =  convertView.findViewById(R.id.lay_failure);
            viewFail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rejection posts the same ids to the refuse URL, and its reply reloads the
                    // list without changing now.
                    showProgressDialog();
                    RequestParams rp = Urls.putSaveParam(null);
                    rp.put("tribeid", tribeid);
                    rp.put("applicantid", advancedUser.getId());
                    client.postRequest(SystemContact.REQ_FAIL_MEMBER, Urls.USER_APPLY_TRIBE_REFUSE, rp, TribeApplyMemberActivity.this);
                }
            });
            return convertView;
        }
    }

    private ApplyMemberAdapter adapter;
    /**
     * Set once any approve or reject reply has been handled; never reset.
     */
    private boolean isChanged;

    @Override
    public void finish() {
        // Without a handled approve or reject no result is set, so the caller gets no RESULT_OK.
        if (isChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
