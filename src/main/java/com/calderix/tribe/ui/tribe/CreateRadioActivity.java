/*
 * Takes a recorded audio clip from RecordLayout, uploads it through OSSUploadService and posts it
 * as a tribe dynamic of dyntype "2" along with the clip length. rightButton checks that a
 * recording path exists, shows a progress dialog and starts the upload. The success callback hands
 * the remote URL to postCreate, and the failure callback shows a toast and hides the dialog. A
 * success response from the server sets RESULT_OK and closes the screen.
 */
package com.calderix.tribe.ui.tribe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.service.OSSUploadService;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.util.ToastUtils;
import com.calderix.tribe.view.RecordLayout;

public class CreateRadioActivity extends BaseTribeActivity {

    private EditText edtDetail;
    private String tribeid;
    private CheckBox cbxShowInMine;
    private RecordLayout recordLayout;

    public CreateRadioActivity() {
        activity_LayoutId = R.layout.aty_create_radio;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        super.initView();
        tribeid = getIntent().getStringExtra("tribeid");
        cbxShowInMine = (CheckBox) findViewById(R.id.cbx_showinmine);
        cbxShowInMine.setChecked(TribeApplication.loginer.getTb_User_Info().getShowDync() == 1);
        edtDetail = (EditText) findViewById(R.id.txt_detail);
        recordLayout = (RecordLayout) findViewById(R.id.lay_record);
        recordLayout.initView();
    }
    @Override
    protected void rightButton(View btn) {
        super.rightButton(btn);
        // An empty or null path means nothing has been recorded, so the user gets a toast and no
        // upload starts.
        if (TextUtils.isEmpty(recordLayout.getRecordPath())) {
            ToastUtils.showToast(this, "未添加音频");
        } else {
            showProgressDialog();
            uploadRadio(recordLayout.getRecordPath());
        }
    }

    private void uploadRadio(String path) {
        OSSUploadService.getInstance().uploadRadioFile(path, new OSSUploadService.UploadListener() {
            @Override
            public void uploadSuccess(String url) {
                // The dynamic request is sent straight from the upload callback, using the URL it
                // returns.
                postCreate(url);
            }

            @Override
            public void uploadFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(CreateRadioActivity.this, "上传失败");
                    }
                });
                dismissProgressDialog();
            }
        });
    }
    private void postCreate(String url) {
        RequestParams rp = Urls.putSaveParam(null);
        // An audio dynamic carries one file, so the single URL is sent as it is, without joining.
        rp.put("filearry", url);
        rp.put("tribeid", tribeid);
        rp.put("dyncontent", edtDetail.getText().toString());
        rp.put("isuserpageshow", cbxShowInMine.isChecked() ? "1" : "0");
        rp.put("dyntype", "2");
        // The recorded length is sent with the dynamic as "timelen".
        rp.put("timelen", recordLayout.getRecordLength());
        client.postRequest(SystemContact.REQ_CREATE_TRIBE_DONGTAI, Urls.CREATE_DYNAMIC, rp, this);
    }
    @Override
    public int handleSuccessMessage(int method, Object json) {
        dismissProgressDialog();
        setResult(RESULT_OK);
        finish();
        return super.handleSuccessMessage(method, json);
    }
}
