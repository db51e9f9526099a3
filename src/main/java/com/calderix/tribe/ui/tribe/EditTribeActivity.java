/*
 * Edits an existing tribe passed in the intent extra "tribe" and saves each change to the server
 * as soon as it is made. initData fills the rows and keeps ids in the views' tags. Tapping a row
 * opens a chooser or editor, and onActivityResult writes the returned value to that row and to
 * rpMap, then calls saveInfo. The four switches also put their 1 or 0 in rpMap and save at once.
 * Neither rpMap nor imgBg's tag is ever reset, so each later save resends all earlier changes and
 * the picked image. A separate delete request, when it succeeds, closes the screen with powerid
 * "3".
 */
package com.calderix.tribe.ui.tribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.model.SystemInfo;
import com.calderix.tribe.model.Tribe;
import com.calderix.tribe.model.systeminfo.Country;
import com.calderix.tribe.model.systeminfo.TribeSaylevel;
import com.calderix.tribe.model.systeminfo.UserInterest;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.view.AddImageActivity;
import com.calderix.tribe.view.ChooseCheckBoxActivity;
import com.calderix.tribe.view.ChooseListActivity;
import com.calderix.tribe.view.ChooseRadioActivity;
import com.calderix.tribe.view.EditActivity;
import com.calderix.tribe.view.EditMutiActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class EditTribeActivity extends BaseTribeActivity implements View.OnClickListener {
    private ImageView imgBg;
    private TextView txtName;
    private TextView txtCity;
    private TextView txtLanguage;
    private TextView txtLevel;
    private TextView txtLabel;
    private TextView txtDesc;

    private Tribe tribNew;
    private CheckBox cbxIssearch;
    private CheckBox cbxIsjoinapproval;
    private CheckBox cbxNewsvisible;
    private CheckBox cbxInviteapproval;
    /**
     * Pending changes keyed by the request's parameter names, with string values; the switches and
     * onActivityResult fill it, and saveInfo wraps it into each request.
     */
    private HashMap<String,String> rpMap=new HashMap<String,String>();

    public EditTribeActivity() {
        activity_LayoutId = R.layout.aty_lay_edit_my_tribe;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen loading view is hidden at once because initData fills the screen from
        // the intent.
        cancelFullProgressView();
    }
    @Override
    protected void initView() {
        super.initView();

        imgBg = (ImageView) findViewById(R.id.img_bg);
        txtName = (TextView) findViewById(R.id.txt_nick);
        txtCity = (TextView) findViewById(R.id.txt_site);
        txtLanguage = (TextView) findViewById(R.id.txt_language);
        txtLevel = (TextView) findViewById(R.id.txt_level);
        txtLabel = (TextView) findViewById(R.id.txt_label);
        txtDesc = (TextView) findViewById(R.id.txt_summary);

        cbxIssearch = (CheckBox) findViewById(R.id.cbx_1);
        cbxIsjoinapproval = (CheckBox) findViewById(R.id.cbx_2);
        cbxNewsvisible = (CheckBox) findViewById(R.id.cbx_3);
        cbxInviteapproval = (CheckBox) findViewById(R.id.cbx_4);

        // Every row is dispatched by view id in onClick below.
        findViewById(R.id.lay_bg).setOnClickListener(this);
        findViewById(R.id.lay_name).setOnClickListener(this);
        findViewById(R.id.lay_site).setOnClickListener(this);
        findViewById(R.id.lay_language).setOnClickListener(this);
        findViewById(R.id.lay_level).setOnClickListener(this);
        findViewById(R.id.lay_label).setOnClickListener(this);
        findViewById(R.id.lay_summary).setOnClickListener(this);

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delete the tribe
                showProgressDialog();
                RequestParams rp = Urls.putSaveParam(null);
                rp.put("tribeid", tribNew.getId());
                // Request id 10813 is the one handleSuccessMessage matches to return the result
                // and finish.
                client.postRequest(10813, Urls.TRIBE_DEL, rp, EditTribeActivity.this);
            }
        });
        // initData needs the views found above to be assigned first.
        initData();
    }

    public void initData() {
        tribNew= (Tribe) getIntent().getSerializableExtra("tribe");
        if(!TextUtils.isEmpty(tribNew.getBackgroundImg())) {
            ImageDownloadService.getInstance().downLoadImage(imgBg, tribNew.getBackgroundImg());
        }
        if(!TextUtils.isEmpty(tribNew.getTribeProfile())) {
            // The full profile text is kept in the tag while the row shows a fixed label;
            // lay_summary passes the tag to the editor.
            txtDesc.setTag(tribNew.getTribeProfile());
            txtDesc.setText("修改设置");
        }
        if(!TextUtils.isEmpty(tribNew.getTribeName())) {
            txtName.setText(tribNew.getTribeName());
        }
        if(tribNew.getJ_Country_ID()!=null) {
            // The tag holds the country id, separate from the city name shown.
            txtCity.setTag(tribNew.getJ_Country_ID().getId());
            txtCity.setText(tribNew.getJ_Country_ID().getCity());
        }

        // setChecked runs before the listener is attached, so loading the first state does not
        // trigger a save; later toggles record 1 or 0 and post at once.
        cbxIssearch.setChecked(tribNew.getIsSearch() == 1);
        cbxIssearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rpMap.put("issearch", isChecked ? "1" : "0");
                saveInfo();
            }
        });
        cbxIsjoinapproval.setChecked(tribNew.getIsJoinApproval() == 1);
        cbxIsjoinapproval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rpMap.put("isjoinapproval", isChecked ? "1" : "0");
                saveInfo();
            }
        });
        cbxNewsvisible.setChecked(tribNew.getNewsVisible() == 1);
        cbxNewsvisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rpMap.put("newsvisible", isChecked ? "1" : "0");
                saveInfo();
            }
        });
        cbxInviteapproval.setChecked(tribNew.getInviteApproval() == 1);
        cbxInviteapproval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rpMap.put("inviteapproval", isChecked ? "1" : "0");
                saveInfo();
            }
        });
        if(tribNew.getJ_MotherTongue_ID().getId()!=null) {
            // The mother-tongue id goes in the tag, and lay_language passes it to the radio
            // chooser as the current choice.
            txtLanguage.setTag(tribNew.getJ_MotherTongue_ID().getId());
            txtLanguage.setText(tribNew.getJ_MotherTongue_ID().getTongueName());
        }
        if(!tribNew.getSaylevel().isEmpty()) {
            ArrayList<TribeSaylevel> sayLevels = tribNew.getSaylevel();
            ArrayList<String> levels=new ArrayList<String>();
            ArrayList<String> levelName=new ArrayList<String>();
            for(TribeSaylevel saylevel:sayLevels)
            {
                levels.add(saylevel.getId());
                levelName.add(saylevel.getSaylevelName());
            }
            txtLevel.setText("修改设置");
            // Only the id list is kept, as the tag that lay_level hands to chooseLevel for
            // preselection.
            txtLevel.setTag(levels);
        }

        if(!tribNew.getJ_UserInterest_ID().isEmpty()) {
            txtLabel.setText("修改设置");
            ArrayList<UserInterest> interests = tribNew.getJ_UserInterest_ID();
            ArrayList<String> interestIds = new ArrayList<String>();
            ArrayList<String> interestNames = new ArrayList<String>();
            for (UserInterest interest : interests) {
                interestIds.add(interest.getId());
                interestNames.add(interest.getInterestName());
            }
            // The interest id list becomes the tag that lay_label hands to chooseLabel.
            txtLabel.setTag(interestIds);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_label:
                ArrayList<String> interestIds = new ArrayList<String>();
                // With no tag yet, an empty list is passed, so nothing is preselected.
                if (txtLabel.getTag() != null) {
                    interestIds = (ArrayList<String>) txtLabel.getTag();
                }
                ChooseCheckBoxActivity.chooseLabel(this, interestIds);
                break;
            case R.id.lay_summary:
                EditMutiActivity.editDesc(this, (String) txtDesc.getTag(),"个性签名");
                break;
            case R.id.lay_bg:
                Intent intent = new Intent(this, AddImageActivity.class);
                intent.putExtra("choose_type_key", 1);
                startActivityForResult(intent, SystemContact.RESULT_ADD_IMAGES_REQUEST);
                overridePendingTransition(0, 0);
                break;
            case R.id.lay_site:
                // The city chooser starts from the Country that SystemInfo returns for key "1";
                // its pick comes back as RESULT_CHOOSE_SITE_SHI with index_id and data.
                ChooseListActivity.chooseShi(this,(Country)SystemInfo.getInstance().getCountryOrShiInfo("1"), "选择部落所在地");
                break;
            case R.id.lay_language:
                // Stays null when no language was loaded in initData.
                String motherTongueId=null;
                if(txtLanguage.getTag()!=null)
                {
                    motherTongueId=txtLanguage.getTag().toString();
                }
                ChooseRadioActivity.chooseTribeLanguage(this,motherTongueId);
                break;
            case R.id.lay_name:
                // onActivityResult treats request code 10000 as the edited name.
                EditActivity.editTribeName(this, tribNew.getTribeName());
                break;
            case R.id.lay_level:
                ArrayList<String> levelsIds = new ArrayList<String>();
                if (txtLevel.getTag() != null) {
                    levelsIds = (ArrayList<String>) txtLevel.getTag();
                }
                ChooseCheckBoxActivity.chooseLevel(this, levelsIds);
                break;
            default:
                break;
        }
    }
    public void saveInfo(){
        // A request is posted only when there is something to send, either a pending field or a
        // picked image; e.g. toggling cbx_1 alone sends issearch and tribeid.
        if(!rpMap.isEmpty() || imgBg.getTag() != null) {
            showProgressDialog();
            // rpMap's entries are copied into the params but stay in the map, so later saves
            // repeat them.
            RequestParams rp = Urls.putSaveParam(new Urls.MyRequestParams(rpMap));
            if (imgBg.getTag() != null) {
                String imagePath = (String) imgBg.getTag();
                try {
                    rp.put("bgimg", new File(imagePath.replace("file://", "")));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            rp.put("tribeid", tribNew.getId());
            // Request id 10503 ties this post to the 10503 branches of notifyDataChanged and
            // handleSuccessMessage.
            client.postRequest(10503, Urls.EDIT_TRIBE, rp, this);
        }
    }

    @Override
    public void notifyDataChanged(int method, JSONObject object) {
        switch (method) {
            case 10503:
                // After a save, the server's tribe replaces the local one, so later deletes and
                // name edits use its id and name.
                tribNew=gson.fromJson(object.optString("data"),Tribe.class);
                break;
            default:
                break;
        }
    }

    @Override
    public int handleErrorMessage(int method, Object json) {
        return super.handleErrorMessage(method, json);
    }

    @Override
    public int handleSuccessMessage(int method, Object json) {
        switch (method) {
            case 10503:
                dismissProgressDialog();
                // The screen stays open after a save; RESULT_OK is set each time so the caller
                // knows something changed.
                setResult(RESULT_OK);
                break;
            case 10813:
                Intent intent = new Intent();
                // On delete, the caller gets RESULT_OK with powerid "3", and this screen closes.
                intent.putExtra("powerid", "3");
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
        return super.handleSuccessMessage(method, json);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SystemContact.RESULT_ADD_IMAGES_REQUEST:
                    // Only the first picked image is used; its tag marks it for upload in
                    // saveInfo.
                    String imagePath = data.getStringArrayListExtra("data").get(0);
                    ImageDownloadService.getInstance().downLoadImage(imgBg, imagePath);
                    imgBg.setTag(imagePath);
                    break;
                case SystemContact.RESULT_EDIT_DESC:
                    String strDesc = data.getStringExtra("data");
                    txtDesc.setText("修改设置");
                    txtDesc.setTag(strDesc);
                    rpMap.put("tribeprofile", strDesc);
                    break;
                case 10000:
                    String strName = data.getStringExtra("data");
                    txtName.setText(strName);
                    rpMap.put("tribename", strName);
                    break;
                case SystemContact.RESULT_CHOOSE_INTEREST:
                    ArrayList<String> ids = data.getStringArrayListExtra("ids");
                    // Ids are flattened to a comma list by removing spaces and brackets, e.g. [3,
                    // 7] becomes "3,7"; an empty selection gives "".
                    String selectedids = Arrays.toString(ids.toArray()).replace(" ", "").replace("[", "").replace("]", "");
                    data.getStringExtra("data");
                    txtLabel.setText("修改设置");
                    // The raw id list stays as the tag so the next chooseLabel call preselects it.
                    txtLabel.setTag(ids);
                    rpMap.put("interest", selectedids);
                    break;
                case SystemContact.RESULT_CHOOSE_SITE_SHI:
                    // The site chooser returns the id under "index_id" and the display text under
                    // "data".
                    String strId = data.getStringExtra("index_id");
                    String strData = data.getStringExtra("data");
                    txtCity.setText(strData);
                    txtCity.setTag(strId);
                    rpMap.put("country", strId);
                    break;
                case SystemContact.RESULT_CHOOSE_MOTHERTONGUE:
                    // The language chooser returns one id string under "ids".
                    String strControlid = data.getStringExtra("ids");
                    String strControldata = data.getStringExtra("data");
                    txtLanguage.setText(strControldata);
                    txtLanguage.setTag(strControlid);
                    rpMap.put("mothertongue", strControlid);
                    break;
                case SystemContact.RESULT_CHOOSE_LEVEL:
                    ArrayList<String> ids1 = data.getStringArrayListExtra("ids");
                    // Flattened the same way as the interests, e.g. [1, 4] becomes "1,4".
                    String selectedids1 = Arrays.toString(ids1.toArray()).replace(" ", "").replace("[", "").replace("]", "");
                    data.getStringExtra("data");
                    txtLevel.setText("修改设置");
                    txtLevel.setTag(ids1);
                    rpMap.put("saylevel", selectedids1);
                    break;
                default:
                    break;
            }
            // This runs after every OK result, including an image pick or an unknown code;
            // saveInfo only posts if rpMap or the image tag is set.
            saveInfo();
        }
    }
}
