/*
 * Second step of creating a tribe: it takes a partly filled Tribe from the intent extra
 * "CreateTribe" and shows its name, background, profile and four on/off switches. The user can
 * pick a new background through AddImageActivity. The picked path travels through imgBg's tag, set
 * in onActivityResult and read in complete(). complete() merges the tribe's earlier choices with
 * this screen's fields into one multipart request and posts it. notifyDataChanged replaces tribNew
 * with the tribe parsed from the response's "data", and handleSuccessMessage opens
 * TribeDetailInsideActivity with tribNew and closes this screen.
 */
package com.calderix.tribe.ui.tribe;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.calderix.tribe.R;
import com.calderix.tribe.model.Tribe;
import com.calderix.tribe.model.systeminfo.TribeSaylevel;
import com.calderix.tribe.model.systeminfo.UserInterest;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.FileUtils;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.view.AddImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

import resource.FileUtil;

public class CreateTribeBActivity extends BaseTribeActivity {

    private ImageView imgBg;
    private EditText edtDesc;
    private ImageView imgCamera;
    private TextView txtName;
    /**
     * Draft from the previous step; complete() sends its name, mother tongue, say levels,
     * interests and country unchanged, and the server's copy replaces it after the post.
     */
    private Tribe tribNew;
    private CheckBox cbxIssearch;
    private CheckBox cbxIsjoinapproval;
    private CheckBox cbxNewsvisible;
    private CheckBox cbxInviteapproval;


    public CreateTribeBActivity() {
        activity_LayoutId = R.layout.aty_buluo_create_b;
    }
    @Override
    protected void initView() {
        super.initView();
        // Must be read before the views are filled, because txtName.setText below dereferences the
        // tribe directly.
        tribNew = (Tribe) getIntent().getSerializableExtra("CreateTribe");
        imgBg = (ImageView) findViewById(R.id.img_bg);
        edtDesc = (EditText) findViewById(R.id.edt_summary);
        imgCamera = (ImageView) findViewById(R.id.img_camera);
        txtName = (TextView) findViewById(R.id.txt_name);

        cbxIssearch= (CheckBox) findViewById(R.id.cbx_1);
        cbxIsjoinapproval= (CheckBox) findViewById(R.id.cbx_2);
        cbxNewsvisible= (CheckBox) findViewById(R.id.cbx_3);
        cbxInviteapproval= (CheckBox) findViewById(R.id.cbx_4);

        txtName.setText(tribNew.getTribeName());
        imgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateTribeBActivity.this, AddImageActivity.class);
                // The picked image comes back in onActivityResult under
                // SystemContact.RESULT_ADD_IMAGES_REQUEST.
                intent.putExtra("choose_type_key", 1);
                startActivityForResult(intent, SystemContact.RESULT_ADD_IMAGES_REQUEST);
                // Passing 0 and 0 turns off the enter and exit animations for the picker.
                overridePendingTransition(0,0);
            }
        });
        findViewById(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();// go to new Tribe Detail ui
            }
        });
        // An existing remote background is only displayed here; imgBg's tag stays null, so
        // complete() does not upload it again.
        if(!TextUtils.isEmpty(tribNew.getBackgroundImg())) {
            ImageDownloadService.getInstance().downLoadImage(imgBg, tribNew.getBackgroundImg());
        }
        if(!TextUtils.isEmpty(tribNew.getTribeProfile()))
        {
            edtDesc.setText(tribNew.getTribeProfile());
        }
        // Flags are ints where 1 means on; any other value leaves the box unchecked.
        cbxIssearch.setChecked(tribNew.getIsSearch()==1);
        cbxIsjoinapproval.setChecked(tribNew.getIsJoinApproval()==1);
        cbxNewsvisible.setChecked(tribNew.getNewsVisible()==1);
        cbxInviteapproval.setChecked(tribNew.getInviteApproval()==1);
    }

    private void complete() {
        showProgressDialog();
        RequestParams rp = Urls.putSaveParam(null);
        // There are three cases: a newly picked local image, tagged by onActivityResult, is
        // uploaded; if the tribe has no background URL, the bundled default is uploaded; otherwise
        // no bgimg is sent.
        if (imgBg.getTag() != null) {
            String imagePath = (String) imgBg.getTag();
            try {
                rp.put("bgimg", new File(imagePath.replace("file://", "")));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if(TextUtils.isEmpty(tribNew.getBackgroundImg()))
        {
            // No background chosen: upload the bundled default image
            File file = new File(FileUtils.getDiskCacheDir(this) + "/" + "tribe_background" + ".png");
            // The drawable is copied into the disk cache only once, and later runs reuse that
            // file; mkdirs creates the cache folder before the copy.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try {
                    FileUtil.copy(  this.getResources().openRawResource(R.drawable.tribe_bg),file);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
             }
                try {
                    // This runs even if the copy failed; put then throws FileNotFoundException,
                    // which is logged, and bgimg is left out.
                    rp.put("bgimg", file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
        }
        rp.put("tribename", tribNew.getTribeName());
        rp.put("mothertongue", tribNew.getJ_MotherTongue_ID().getId());
        // Say-level ids are joined with commas and the trailing comma is dropped, e.g. ids 2 and 5
        // give "2,5"; an empty list sends an empty string.
        StringBuffer sbSayLevel=new StringBuffer();
        for(TribeSaylevel tribeSayLevel : tribNew.getSaylevel())
        {
            sbSayLevel.append(tribeSayLevel.getId());
            sbSayLevel.append(",");
        }
        if(sbSayLevel.length()>0) {
            sbSayLevel.deleteCharAt(sbSayLevel.length() - 1);
        }
        rp.put("saylevel",sbSayLevel.toString());
        StringBuffer sbInterest=new StringBuffer();
        // Interest ids are joined the same way as the say levels.
        for(UserInterest userInterest :tribNew.getJ_UserInterest_ID())
        {
            sbInterest.append(userInterest.getId());
            sbInterest.append(",");
        }
        if(sbInterest.length()>0) {
            sbInterest.deleteCharAt(sbInterest.length() - 1);
        }
        rp.put("interest",sbInterest.toString());
        rp.put("country",tribNew.getJ_Country_ID().getId());
        // Switch states go out as 1 or 0, the same encoding initView reads.
        rp.put("issearch",cbxIssearch.isChecked()?1:0);
        rp.put("isjoinapproval",cbxIsjoinapproval.isChecked()?1:0);
        rp.put("newsvisible",cbxNewsvisible.isChecked()?1:0);
        rp.put("inviteapproval",cbxInviteapproval.isChecked()?1:0);
        rp.put("tribeprofile",edtDesc.getText().toString());
        // The response is delivered to this activity's notifyDataChanged and handleSuccessMessage;
        // the progress dialog shown at the start is dismissed on success.
        client.postRequest(SystemContact.REQ_CREATE_TRIBE,Urls.CREATE_TRIBE,rp,this);
        MobclickAgent.onEvent(this, "Create_Clan_Complete");
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The full-screen loading view is hidden right after the base load, since this screen is
        // filled from the intent.
        cancelFullProgressView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SystemContact.RESULT_ADD_IMAGES_REQUEST:
                    // Only the first picked path is used; it is shown in imgBg and kept as its tag
                    // so complete() uploads it.
                    String imagePath = data.getStringArrayListExtra("data").get(0);
                    ImageDownloadService.getInstance().downLoadImage(imgBg, imagePath);
                    imgBg.setTag(imagePath);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void notifyDataChanged(int method, JSONObject object) {
        super.notifyDataChanged(method, object);
        // The server's tribe replaces the local draft, so the detail screen opened on success gets
        // server-side fields such as the id.
        tribNew =gson.fromJson( object.optString("data"),Tribe.class);
    }

    @Override
    public int handleSuccessMessage(int method, Object json) {
        // RESULT_OK tells the launching screen that creation succeeded; FLAG_ACTIVITY_CLEAR_TOP
        // removes activities above an existing TribeDetailInsideActivity, and "new" marks the
        // tribe as just created.
        setResult(Activity.RESULT_OK);
        dismissProgressDialog();
        Intent intent = new Intent(this, TribeDetailInsideActivity.class);
        intent.putExtra("item_key", tribNew).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("new", true);
        startActivity(intent);
        finish();
        return super.handleSuccessMessage(method, json);
    }
}
