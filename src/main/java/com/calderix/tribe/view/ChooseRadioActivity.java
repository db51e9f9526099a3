/*
 * Shows a single-choice screen built by SelectItemLayout over rows staged in the static data list,
 * optionally with one row preselected. It returns the chosen item's id and label once a selection
 * is made. Each static launcher converts SystemInfo records into KVObject rows, finds the position
 * whose id matches the caller's current id, and passes that position through INDEX_KEY. initView
 * hands data and that position to SelectItemLayout, and onSelected, called back through
 * SelectListener, sets the result and closes the screen. finish empties data, so a launcher must
 * refill it before each start.
 */
package com.calderix.tribe.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.calderix.tribe.R;
import com.calderix.tribe.model.KVObject;
import com.calderix.tribe.model.SystemInfo;
import com.calderix.tribe.model.systeminfo.Constellation;
import com.calderix.tribe.model.systeminfo.MotherTongue;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.util.SystemContact;

import java.util.ArrayList;

public class ChooseRadioActivity extends BaseTribeActivity implements
    SelectItemLayout.SelectListener {
  /**
   * INDEX_KEY carries a row position or -1, while ID_KEY and DATA_KEY name the id and label placed
   * in the result intent.
   */
  public static final String INDEX_KEY = "index";
  public static final String ID_KEY = "ids";
  public static final String TITLE_KEY = "title";
  public static final String DATA_KEY = "data";
  public static ArrayList<KVObject> data = new ArrayList<KVObject>();
  private SelectItemLayout selectItemLayout;

  public ChooseRadioActivity() {
    activity_LayoutId = R.layout.aty_choose_radio_list;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The rows are in memory before launch, so the progress view is cancelled right after
    // creation.
    cancelFullProgressView();
  }

  @Override
  protected void initView() {
    super.initView();

    String title = getIntent().getStringExtra(TITLE_KEY);
    int index = getIntent().getIntExtra(INDEX_KEY, -1);

    if (!TextUtils.isEmpty(title)) {
      TextView tv = (TextView) findViewById(R.id.txt_top_title);
      tv.setText(title);
    }

    selectItemLayout = (SelectItemLayout) findViewById(R.id.sil_choose);
    selectItemLayout.setSelectListener(this);
    ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    // -1 means no preselection, so init receives an empty list; otherwise the single value passed
    // is the row position sent in INDEX_KEY.
    if (index != -1) {
      selectedIds.add(index);
    }
    selectItemLayout.init(data, selectedIds);
  }

  @Override
  public void onSelected() {
    ArrayList<KVObject> selected = selectItemLayout.getSelectedData();
    // With nothing selected the screen stays open and no result is set; if several items are
    // selected, only the first one is returned.
    if (selected.size() > 0) {
      Intent mIntent = new Intent();
      mIntent.putExtra(ID_KEY, selected.get(0).getId());
	  mIntent.putExtra(DATA_KEY, selected.get(0).getLabel());
      setResult(RESULT_OK, mIntent);
      finish();
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Emptying the shared list on exit stops a later launch from showing these rows before its own
    // launcher refills them.
    data.clear();
  }
  
  /**
   * 选择母语
   * @param aty
   * @param selectId 
   */
  public static void chooseMotherTongue(Activity aty, String selectId) {
		ArrayList<MotherTongue> motherTongues = SystemInfo.getInstance()
				.getMotherTongues();
		int size = motherTongues.size();
		ArrayList<KVObject> kvList = new ArrayList<KVObject>();
		// selectedIndex stays -1 when no id matches, and if several ids match, the last one wins
		// because the loop keeps overwriting it. For example, selectId "3" found at position 2
		// sends INDEX_KEY 2.
		int selectedIndex = -1;
		for (int i = 0; i < size; i++) {
			MotherTongue motherTongueTemp = motherTongues.get(i);
			if(TextUtils.equals(selectId, motherTongueTemp.getId())){
				selectedIndex = i;
			}
			kvList.add(new KVObject(motherTongueTemp.getId(), motherTongueTemp
					.getTongueName()));
		}
		data.clear();
		data.addAll(kvList);
		Intent intent = new Intent(aty, ChooseRadioActivity.class);
		intent.putExtra(INDEX_KEY, selectedIndex);
		intent.putExtra(TITLE_KEY, aty.getString(R.string.lab_language));
		aty.startActivityForResult(intent, SystemContact.RESULT_CHOOSE_MOTHERTONGUE);
  }
  
  /**
   * 选择部落语言
   * @param aty
   * @param selectId 
   */
  public static void chooseTribeLanguage(Activity aty, String selectId) {
		// Builds the same language rows as chooseMotherTongue but with a literal title and the
		// same request code, so the caller receives both results under RESULT_CHOOSE_MOTHERTONGUE.
		ArrayList<MotherTongue> motherTongues = SystemInfo.getInstance()
				.getMotherTongues();
		int size = motherTongues.size();
		ArrayList<KVObject> kvList = new ArrayList<KVObject>();
		int selectedIndex = -1;
		for (int i = 0; i < size; i++) {
			MotherTongue motherTongueTemp = motherTongues.get(i);
			if(TextUtils.equals(selectId, motherTongueTemp.getId())){
				selectedIndex = i;
			}
			kvList.add(new KVObject(motherTongueTemp.getId(), motherTongueTemp
					.getTongueName()));
		}
		data.clear();
		data.addAll(kvList);
		Intent intent = new Intent(aty, ChooseRadioActivity.class);
		intent.putExtra(INDEX_KEY, selectedIndex);
		intent.putExtra(TITLE_KEY, "语言");
		aty.startActivityForResult(intent, SystemContact.RESULT_CHOOSE_MOTHERTONGUE);
	}

  /**
   * 选择星座
   * @param aty
   * @param selectId 
   */
  public static void chooseConstellation(Activity aty, String selectId) {
		// Runs the same id-to-position search as the language launchers, here over SystemInfo's
		// constellations; the position is -1 when nothing matches.
		ArrayList<Constellation> constellation = SystemInfo.getInstance()
				.getConstellations();
		int size = constellation.size();
		ArrayList<KVObject> kvList = new ArrayList<KVObject>();
		int selectedIndex = -1;
		for (int i = 0; i < size; i++) {
			Constellation constellationTemp = constellation.get(i);
			if(TextUtils.equals(selectId, constellationTemp.getId())){
				selectedIndex = i;
			}
			kvList.add(new KVObject(constellationTemp.getId(),
					constellationTemp.getConstellationName()));
		}
		data.clear();
		data.addAll(kvList);
		Intent intent = new Intent(aty, ChooseRadioActivity.class);
		intent.putExtra(INDEX_KEY, selectedIndex);
		intent.putExtra(TITLE_KEY, aty.getString(R.string.lab_constellation));
		aty.startActivityForResult(intent, SystemContact.RESULT_CHOOSE_CONSTELLATION);
  }

}
