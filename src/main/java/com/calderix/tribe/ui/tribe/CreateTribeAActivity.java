/*
 * Collects the first half of a new tribe (name, city, one language, speaking levels and interest
 * labels) into a Tribe object and passes it to CreateTribeBActivity as the extra "CreateTribe".
 * initView creates an empty Tribe, and initData fills the three SelectItemLayouts from SystemInfo
 * lists, marking entries already on the Tribe as selected. The chosen city comes back through
 * onActivityResult and is stored both as the TextView tag and on the Tribe. nextStep checks the
 * fields in a fixed order and copies the selected ids in. When the next screen returns RESULT_OK
 * this one also finishes with RESULT_OK, so whoever called the static createTribe sees the result.
 */
package com.calderix.tribe.ui.tribe;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.KVObject;
import com.calderix.tribe.model.SystemInfo;
import com.calderix.tribe.model.Tribe;
import com.calderix.tribe.model.systeminfo.Country;
import com.calderix.tribe.model.systeminfo.MotherTongue;
import com.calderix.tribe.model.systeminfo.TribeSaylevel;
import com.calderix.tribe.model.systeminfo.UserInterest;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.util.ToastUtils;
import com.calderix.tribe.view.ChooseListActivity;
import com.calderix.tribe.view.SelectItemLayout;
import com.calderix.tribe.view.ThemeMsgDialog;

import java.util.ArrayList;

public class CreateTribeAActivity extends BaseTribeActivity {
    private EditText edtName;
    private TextView txtCity;
    private SelectItemLayout silLanguage;
    private SelectItemLayout silLevel;
    private SelectItemLayout silLabel;
    private Tribe createTribe;

    public CreateTribeAActivity() {
        activity_LayoutId = R.layout.aty_buluo_create_a;
    }

    @Override
    protected void initView() {
        super.initView();
        createTribe = new Tribe();
        edtName = (EditText) findViewById(R.id.edt_name);
        txtCity = (TextView) findViewById(R.id.edt_city);
        silLanguage = (SelectItemLayout) findViewById(R.id.sil_language);
        silLevel = (SelectItemLayout) findViewById(R.id.sil_level);
        silLabel = (SelectItemLayout) findViewById(R.id.sil_label);
        initData();
        txtCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseListActivity.chooseShi(CreateTribeAActivity.this, (Country) SystemInfo.getInstance().getCountryOrShiInfo("1"), "选择部落所在地");
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
    }

    private void initData() {
        if (!TextUtils.isEmpty(createTribe.getTribeName())) {
            edtName.setText(createTribe.getTribeName());
        }
        if (createTribe.getJ_Country_ID() != null) {
            // The city id is kept as the view's tag, and nextStep treats a null tag as "no city
            // chosen".
            txtCity.setTag(createTribe.getJ_Country_ID().getId());
            txtCity.setText(createTribe.getJ_Country_ID().getCity());
        }
        String motherId = null;
        if (createTribe.getJ_MotherTongue_ID() != null) {
            motherId = createTribe.getJ_MotherTongue_ID().getId();
        }
        // Each list becomes KVObject pairs of id and name, plus the indexes that should start out
        // selected.
        ArrayList<MotherTongue> motherTongues = SystemInfo.getInstance().getMotherTongues();
        int size = motherTongues.size();
        ArrayList<KVObject> kvList = new ArrayList<KVObject>();
        ArrayList<Integer> selectedIndex = new ArrayList<Integer>();
        for(int i = 0; i < size; i++) {
            MotherTongue motherTongueTemp = motherTongues.get(i);
            kvList.add(new KVObject(motherTongueTemp.getId(), motherTongueTemp.getTongueName()));
            // TextUtils.equals accepts nulls, so with no language set motherId stays null and
            // marks only entries whose id is also null.
            if (TextUtils.equals(motherId, motherTongueTemp.getId())) {
                selectedIndex.add(i);
            }
        }
        silLanguage.init(kvList, selectedIndex);

        ArrayList<String> ids = new ArrayList<>();
        if (!createTribe.getSaylevel().isEmpty()) {
            for (TribeSaylevel saylevel : createTribe.getSaylevel()) {
                ids.add(saylevel.getId());
            }
        }
        ArrayList<TribeSaylevel> levels = SystemInfo.getInstance().getSayLevels();
        size = levels.size();
        kvList = new ArrayList<>();
        selectedIndex = new ArrayList<>();
        for(int i = 0; i < size; i++) {
            TribeSaylevel tribeSaylevelTemp = levels.get(i);
            // Selected indexes refer to positions in the SystemInfo list, e.g. a saved id equal to
            // levels.get(2).getId() selects index 2.
            if (ids.contains(tribeSaylevelTemp.getId())) {
                selectedIndex.add(i);
            }
            kvList.add(new KVObject(tribeSaylevelTemp.getId(), tribeSaylevelTemp.getSaylevelName()));
        }
        silLevel.init(kvList, selectedIndex);

        ids = new ArrayList<>();
        if (!createTribe.getJ_UserInterest_ID().isEmpty()) {
            for (UserInterest interest : createTribe.getJ_UserInterest_ID()) {
                ids.add(interest.getId());
            }
        }
        ArrayList<UserInterest> interests = SystemInfo.getInstance().getInterests();
        size = interests.size();
        kvList = new ArrayList<>();
        selectedIndex = new ArrayList<>();
        for(int i = 0; i < size; i++) {
            UserInterest interestTemp = interests.get(i);
            if (ids.contains(interestTemp.getId())) {
                selectedIndex.add(i);
            }
            kvList.add(new KVObject(interestTemp.getId(), interestTemp.getInterestName()));
        }
        silLabel.init(kvList, selectedIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SystemContact.RESULT_CHOOSE_SITE_SHI:
                    // The chooser returns the city id under "index_id" and its display text under
                    // "data".
                    String strId = data.getStringExtra("index_id");
                    String strData = data.getStringExtra("data");
                    txtCity.setText(strData);
                    txtCity.setTag(strId);
                    createTribe.setJ_Country_ID(SystemInfo.getInstance().getCountryOrShiInfo(strId));
                    break;
                // The second step finished successfully, so this step passes RESULT_OK up and
                // closes too.
                case SystemContact.RESULT_CREATE_TRIBE:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Nothing is fetched here, so the full-screen progress view is removed once loading
        // starts.
        cancelFullProgressView();
    }

    private void nextStep() {
        String tribeName = edtName.getText().toString();
        if (TextUtils.isEmpty(tribeName)) {
            ToastUtils.showToast(this, getString(R.string.error_empty_tribe_name));
            edtName.requestFocus();
        } else {
            // The name is saved before the other checks, so it is kept even when a later check
            // fails.
            createTribe.setTribeName(tribeName);
            // Checks run in the order city, language, level, label, and only the first missing
            // item is reported.
            if (txtCity.getTag() == null) {
                ToastUtils.showToast(this, getString(R.string.error_empty_tribe_city));
            } else if (silLanguage.getSelectedIds().isEmpty()) {
                ToastUtils.showToast(this, "请选择部落语言");
            } else if (silLevel.getSelectedIds().isEmpty()) {
                ToastUtils.showToast(this, "请选择部落语言水平");
            } else if (silLabel.getSelectedIds().isEmpty()) {
                ToastUtils.showToast(this, "请选择部落标签");
            } else {
                // Only the first selected language is used, even if the layout reports more.
                createTribe.setJ_MotherTongue_ID(new MotherTongue(silLanguage.getSelectedIds().get(0)));
                // The lists are cleared first, so pressing Next again replaces the earlier
                // selections instead of adding duplicates.
                createTribe.getSaylevel().clear();
                for (String strId : silLevel.getSelectedIds()) {
                    createTribe.getSaylevel().add(new TribeSaylevel(strId));
                }
                createTribe.getJ_UserInterest_ID().clear();
                for (String strId : silLabel.getSelectedIds()) {
                    createTribe.getJ_UserInterest_ID().add(new UserInterest(strId));
                }

                Intent intent = new Intent(this, CreateTribeBActivity.class);
                intent.putExtra("CreateTribe", createTribe);
                startActivityForResult(intent, SystemContact.RESULT_CREATE_TRIBE);
            }
        }
    }

    /**
     * 创建部落
     * */
    public static void createTribe(Activity mActivity, Object myObject) {
        // A tribe can only be created when the logged-in user has both a mobile number and a
        // nickname. Otherwise a notice dialog explains this.
        if (!TextUtils.isEmpty(TribeApplication.loginer.getMobile()) && !TextUtils.isEmpty(TribeApplication.loginer.getNickName())) {
            Intent intent = new Intent(mActivity, CreateTribeAActivity.class);
            // Starting through a Fragment sends the result to that fragment's onActivityResult. If
            // myObject is neither a Fragment nor an Activity, nothing is started, but the event is
            // still logged.
            if (myObject instanceof Fragment) {
                ((Fragment) myObject).startActivityForResult(intent, SystemContact.RESULT_CREATE_TRIBE);
            } else if (myObject instanceof Activity) {
                ((Activity) myObject).startActivityForResult(intent, SystemContact.RESULT_CREATE_TRIBE);
            }
            MobclickAgent.onEvent(mActivity, "Create_Clan");
        } else {
            // The confirm action is empty, so the dialog only informs and the user stays where
            // they are.
            ThemeMsgDialog msgDialog = new ThemeMsgDialog(mActivity, "提示", "创建部落前需要完善个人信息中的昵称、手机号", new ThemeMsgDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                }
            }, null);
            msgDialog.show();
        }
    }
}
