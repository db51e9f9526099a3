/*
 * Lets the logged-in user fill in or change profile details and sends only the changed values to
 * the server. initView takes the current user from TribeApplication.loginer. It fills each row's
 * text, keeps the row's id in the view tag, and wires each row to a picker or editor activity.
 * onActivityResult writes each returned value into its row and into rpMap under a server field
 * name, and a newly picked head image path goes into imgHead's tag. submit closes the screen at
 * once when nothing changed; otherwise saveInfo posts rpMap and the image, and the REQ_UPDATE_INFO
 * reply stores the returned user and closes the screen with RESULT_OK.
 */
package com.calderix.tribe.ui.login;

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
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.view.AddImageActivity;
import com.calderix.tribe.view.ChooseCheckBoxActivity;
import com.calderix.tribe.view.ChooseListActivity;
import com.calderix.tribe.view.ChooseRadioActivity;
import com.calderix.tribe.view.EditActivity;
import com.calderix.tribe.view.SiteActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class RegBActivity extends BaseTribeActivity {
    private ImageView imgHead;
    private TextView txtBala;
    private TextView txtNickName;
    private TextView txtCountry;
    private TextView txtMothertongue;
    private TextView txtStudy;
    private TextView txtGender;
    private TextView txtConstellation;
    private TextView txtSite;
    private TextView txtInvitation;
    private TextView txtSubmit;

    /**
     * Taken from TribeApplication.loginer in initView; it supplies the starting values and the
     * nickname fallback, and the save reply does not update it.
     */
    private AdvancedUser user;
    /**
     * Holds only the fields changed on this screen, keyed by the parameter names the server
     * expects; picking the same field twice overwrites the earlier value.
     */
    private HashMap<String, String> rpMap = new HashMap<String, String>();

    {
        // Set in an instance initializer so the layout id is already in place before onCreate
        // runs.
        activity_LayoutId = R.layout.aty_lay_reg_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every value shown comes from the in-memory user, so the full-screen progress view is
        // hidden straight away.
        cancelFullProgressView();
    }

    @Override
    protected void rightButton(View btn) {
        // The header's right button and the submit text both go through submit.
        submit(btn);
    }

    private void submit(View v) {
        // imgHead gets a tag only when a new image is picked, so an empty map and a null tag mean
        // no edits; the screen then closes with RESULT_OK and sends no request.
        if (rpMap.isEmpty() && imgHead.getTag() == null) {
            setResult(RESULT_OK);
            finish();
        } else {
            // The dialog is dismissed in handleSuccessMessage once the REQ_UPDATE_INFO reply
            // arrives.
            showProgressDialog();
            saveInfo();
        }
    }

    private void saveInfo() {
        RequestParams rp = Urls.putSaveParam(new Urls.MyRequestParams(rpMap));
        if (imgHead.getTag() != null) {
            String imagePath = (String) imgHead.getTag();
            try {
                rp.put("head", new File(imagePath.replace("file://", "")));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The REQ_UPDATE_INFO code lets notifyDataChanged and handleSuccessMessage pick out this
        // reply.
        client.postRequest(SystemContact.REQ_UPDATE_INFO, Urls.PERFECT_USER_INFO, rp, this);
    }

    @Override
    protected void initView() {
        super.initView();
        user = TribeApplication.loginer;

        imgHead = (ImageView) findViewById(R.id.img_head);
        txtBala = (TextView) findViewById(R.id.txt_bala);
        txtNickName = (TextView) findViewById(R.id.edt_nickname);
        txtCountry = (TextView) findViewById(R.id.edt_country);
        txtMothertongue = (TextView) findViewById(R.id.edt_mothertongue);
        txtStudy = (TextView) findViewById(R.id.edt_study);
        txtGender = (TextView) findViewById(R.id.edt_gender);
        txtConstellation = (TextView) findViewById(R.id.edt_constellation);
        txtSite = (TextView) findViewById(R.id.edt_site);
        txtInvitation = (TextView) findViewById(R.id.edt_invitation);
        txtSubmit = (TextView) findViewById(R.id.txt_submit);

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(v);
            }
        });

        // Each block below fills a row only when the stored value is present. The row's id goes
        // into its tag, so that pickers can preselect it and result handlers can replace it.
        if (!TextUtils.isEmpty(user.getTb_User_Info().getHead()))
            ImageDownloadService.getInstance().downLoadHead(imgHead, user.getTb_User_Info().getHead());
        if (!TextUtils.isEmpty(user.getNickName()))
            txtNickName.setText(user.getNickName());
        if (user.getTb_User_Info().getJ_country_info_ID().getId() != null) {
            txtCountry.setTag(user.getTb_User_Info().getJ_country_info_ID().getId());
            txtCountry.setText(user.getTb_User_Info().getJ_country_info_ID().getCountryNameCN());
        }
        if (user.getTb_User_Info().getJ_MotherTongue_Info_Id().getId() != null) {
            txtMothertongue.setTag(user.getTb_User_Info().getJ_MotherTongue_Info_Id().getId());
            txtMothertongue.setText(user.getTb_User_Info().getJ_MotherTongue_Info_Id().getTongueName());
        }
        if (!user.getTb_User_Info().getJ_Study_ID().isEmpty()) {
            ArrayList<MotherTongue> studys = user.getTb_User_Info().getJ_Study_ID();
            ArrayList<String> studyIds = new ArrayList<String>();
            ArrayList<String> studyNames = new ArrayList<String>();
            for (MotherTongue motherTongue : studys) {
                studyIds.add(motherTongue.getId());
                studyNames.add(motherTongue.getTongueName());
            }
            // Arrays.toString gives "[English, French]"; removing spaces and brackets gives
            // "English,French". This also removes any spaces inside a name.
            String strNames = Arrays.toString(studyNames.toArray()).replace(" ", "").replace("[", "").replace("]", "");
            txtStudy.setText(strNames);
            // The tag holds the id list itself, which the study click handler reads back as an
            // ArrayList<String>.
            txtStudy.setTag(studyIds);
        }
        if (!TextUtils.isEmpty(user.getTb_User_Info().getSex())) {
            txtGender.setText(user.getTb_User_Info().getSexLabel(this));
            txtGender.setTag(user.getTb_User_Info().getSex());
        }
        if (user.getTb_User_Info().getJ_Constellation_ID().getId() != null) {
            txtConstellation.setTag(user.getTb_User_Info().getJ_Constellation_ID().getId());
            txtConstellation.setText(user.getTb_User_Info().getJ_Constellation_ID().getConstellationName());
        }
        if (user.getTb_User_Info().getJ_currentAddress_tbCI_ID().getId() != null) {
            txtSite.setTag(user.getTb_User_Info().getJ_currentAddress_tbCI_ID().getId());
            txtSite.setText(user.getTb_User_Info().getJ_currentAddress_tbCI_ID().getCity());
        }

        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegBActivity.this, AddImageActivity.class);
                intent.putExtra("choose_type_key", 1);
                startActivityForResult(intent, SystemContact.RESULT_ADD_IMAGES_REQUEST);
                // Passing 0 for both animations opens the image picker without a transition.
                overridePendingTransition(0, 0);
            }
        });
        // The account number is only shown: it has no click handler and is never put in rpMap.
        txtBala.setText(user.getBlahNo());
        txtGender.setText(user.getTb_User_Info().getSexLabel(this));

//昵称
        txtNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditActivity.editNickName(RegBActivity.this, user.getNickName());
            }
        });
//国家
        txtCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseListActivity.chooseCountry(RegBActivity.this);
            }
        });
//母语
        txtMothertongue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null when no mother tongue is set yet, so the picker opens with nothing
                // preselected.
                String motherTongueId = null;
                if (txtMothertongue.getTag() != null) {
                    motherTongueId = txtMothertongue.getTag().toString();
                }
                ChooseRadioActivity.chooseMotherTongue(RegBActivity.this, motherTongueId);
            }
        });
//学习语言
        txtStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> studyIds = new ArrayList<String>();
                if (txtStudy.getTag() != null) {
                    // The cast holds because both writers of this tag, initView and the
                    // RESULT_CHOOSE_STUDY branch, store an ArrayList<String>.
                    studyIds = (ArrayList<String>) txtStudy.getTag();
                }
                ChooseCheckBoxActivity.chooseStudy(RegBActivity.this, studyIds);
            }
        });
//性别
        txtGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseListActivity.chooseGender(RegBActivity.this);
            }
        });
//星座
        txtConstellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String constellationId = null;
                if (txtConstellation.getTag() != null) {
                    constellationId = (String) txtConstellation.getTag();
                }
                ChooseRadioActivity.chooseConstellation(RegBActivity.this, constellationId);
            }
        });
//位置
        txtSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String siteId = null;
                if (txtSite.getTag() != null) {
                    siteId = (String) txtSite.getTag();
                }
                SiteActivity.chooseSite(RegBActivity.this, siteId);
            }
        });
//邀请码
        txtInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor opens with whatever code is already shown, which is empty until one
                // has been entered.
                EditActivity.editCode(RegBActivity.this, txtInvitation.getText().toString());
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is ignored, so the row and rpMap keep their previous values.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case SystemContact.RESULT_EDIT_NICKNAME: {
                    String strNickName = data.getStringExtra("data");
                    // An empty nickname falls back to the account number, and that fallback is the
                    // value sent.
                    if (TextUtils.isEmpty(strNickName)) strNickName = user.getBlahNo();
                    txtNickName.setText(strNickName);
                    rpMap.put("nickname", strNickName);
                }
                break;
                case SystemContact.RESULT_CHOOSE_COUNTRY: {
                    // The extra keys differ by picker: country and gender use "index_id", mother
                    // tongue and constellation use "ids", and site uses "id". Each must match the
                    // key its picker sets.
                    String strId = data.getStringExtra("index_id");
                    String strData = data.getStringExtra("data");
                    txtCountry.setText(strData);
                    txtCountry.setTag(strId);
                    rpMap.put("country", strId);
                }
                break;
                case SystemContact.RESULT_CHOOSE_MOTHERTONGUE: {
                    String strId = data.getStringExtra("ids");
                    String strData = data.getStringExtra("data");
                    txtMothertongue.setText(strData);
                    txtMothertongue.setTag(strId);
                    rpMap.put("MotherTongue", strId);
                }
                break;
                case SystemContact.RESULT_CHOOSE_STUDY: {
                    ArrayList<String> selectedids = data.getStringArrayListExtra("ids");

                    // The ids are joined the same way as the names in initView, so ["3", "7"] is
                    // sent as the single study value "3,7".
                    String strId = Arrays.toString(selectedids.toArray()).replace(" ", "").replace("[", "").replace("]", "");
                    String strData = data.getStringExtra("data");
                    txtStudy.setText(strData);
                    // The tag keeps the list rather than the joined string, so the study picker
                    // can preselect from it next time.
                    txtStudy.setTag(selectedids);
                    rpMap.put("study", strId);
                }
                break;
                case SystemContact.RESULT_CHOOSE_GENDER: {
                    String strId = data.getStringExtra("index_id");
                    String strData = data.getStringExtra("data");
                    txtGender.setText(strData);
                    txtGender.setTag(strId);
                    rpMap.put("sex", strId);
                }
                break;
                case SystemContact.RESULT_CHOOSE_CONSTELLATION: {
                    String strId = data.getStringExtra("ids");
                    String strData = data.getStringExtra("data");
                    txtConstellation.setText(strData);
                    txtConstellation.setTag(strId);

                    rpMap.put("Constellation", strId);
                }
                break;
                case SystemContact.RESULT_CHOOSE_SITE: {
                    String strId = data.getStringExtra("id");
                    String strData = data.getStringExtra("data");
                    txtSite.setText(strData);
                    txtSite.setTag(strId);

                    rpMap.put("currentAddress", strId);
                }
                break;
                case SystemContact.RESULT_EDIT_CODE: {
                    String strCode = data.getStringExtra("data");
                    txtInvitation.setText(strCode);
                    rpMap.put("invitationcode", strCode);
                }
                break;
                case SystemContact.RESULT_ADD_IMAGES_REQUEST: {
                    // Only the first returned path is used as the head image.
                    String imagePath = data.getStringArrayListExtra("data").get(0);
                    ImageDownloadService.getInstance().downLoadHead(imgHead, imagePath);
                    // This is the only place that sets imgHead's tag, and that tag is what makes
                    // submit and saveInfo upload the image.
                    imgHead.setTag(imagePath);
                }
                break;
            }
        }
    }

    @Override
    public void notifyDataChanged(int method, JSONObject object) {
        switch (method) {
            case SystemContact.REQ_UPDATE_INFO:
                // This local variable shadows the field. The parsed "data" object is stored
                // through saveMember, and the activity's own user stays unchanged.
                AdvancedUser user = gson.fromJson(object.optString("data"), AdvancedUser.class);
                TribeApplication.saveMember(user);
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
            case SystemContact.REQ_UPDATE_INFO:
                // Returning RESULT_OK tells the caller the save went through, just as an unchanged
                // submit does.
                dismissProgressDialog();
                setResult(RESULT_OK);
                finish();
                break;
        }
        // The base class still receives every success after the REQ_UPDATE_INFO handling above.
        return super.handleSuccessMessage(method, json);
    }
}
