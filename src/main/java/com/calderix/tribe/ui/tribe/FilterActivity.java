/*
 * Lets the user pick languages, levels and interest labels, and returns the picked IDs to the
 * screen that started it. initView copies any ID lists from the starting intent into the selected
 * fields, finds the three selector layouts, and then calls initData. initData fills each layout
 * from the matching SystemInfo catalogue and pre-checks the entries whose IDs were passed in. The
 * right button reads back each layout's selected IDs, puts them in a result intent under the same
 * three extra keys, and finishes with RESULT_OK.
 */
package com.calderix.tribe.ui.tribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calderix.tribe.R;
import com.calderix.tribe.model.KVObject;
import com.calderix.tribe.model.SystemInfo;
import com.calderix.tribe.model.systeminfo.MotherTongue;
import com.calderix.tribe.model.systeminfo.TribeSaylevel;
import com.calderix.tribe.model.systeminfo.UserInterest;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.view.SelectItemLayout;

import java.util.ArrayList;

public class FilterActivity extends BaseTribeActivity {
	public static final String FILTER_LANGUAGE_IDS = "language_id";
	public static final String FILTER_LEVEL_IDS = "level_id";
	public static final String FILTER_LABEL_IDS = "label_id";

	/**
	 * Preselected IDs taken from the starting intent; they are read only to work out the initial
	 * checked positions in initData.
	 */
	private ArrayList<String> selectedLanguageId = new ArrayList<String>();
	private ArrayList<String> selectedLevelId = new ArrayList<String>();
	private ArrayList<String> selectedLabelId = new ArrayList<String>();
	{
		// The instance initializer runs during construction, so the layout ID is set before
		// onCreate runs.
		activity_LayoutId = R.layout.aty_filter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		// A null result means the caller did not pass that extra, so the list stays empty and
		// nothing is pre-checked.
		ArrayList<String> ids = getIntent().getStringArrayListExtra(
				FILTER_LANGUAGE_IDS);
		if (ids != null) {
			selectedLanguageId.clear();
			selectedLanguageId.addAll(ids);
		}
		ids = getIntent().getStringArrayListExtra(FILTER_LEVEL_IDS);
		if (ids != null) {
			selectedLevelId.clear();
			selectedLevelId.addAll(ids);
		}
		ids = getIntent().getStringArrayListExtra(FILTER_LABEL_IDS);
		if (ids != null) {
			selectedLabelId.clear();
			selectedLabelId.addAll(ids);
		}

		// The layouts must be found before initData, which calls init on all three.
		silLanguage = (SelectItemLayout) findViewById(R.id.sil_language);
		silLevel = (SelectItemLayout) findViewById(R.id.sil_level);
		silLabel = (SelectItemLayout) findViewById(R.id.sil_label);

		initData();
	}

	/**
	 * For each catalogue, builds one KVObject (ID, display name) per entry in catalogue order,
	 * plus the positions whose IDs are preselected. Example: catalogue IDs ["1","3","5"] with
	 * selected ["3","9"] gives selectedIndex [1]; "9" has no match and is dropped.
	 */
	private void initData() {
		ArrayList<MotherTongue> motherTongues = SystemInfo.getInstance()
				.getMotherTongues();
		int size = motherTongues.size();
		ArrayList<KVObject> kvList = new ArrayList<KVObject>();
		ArrayList<Integer> selectedIndex = new ArrayList<Integer>();
		MotherTongue motherTongueTemp;

		for (int i = 0; i < size; i++) {
			motherTongueTemp = motherTongues.get(i);
			if (selectedLanguageId.contains(motherTongueTemp.getId())) {
				selectedIndex.add(i);
			}
			kvList.add(new KVObject(motherTongueTemp.getId(), motherTongueTemp
					.getTongueName()));
		}
		silLanguage.init(kvList, selectedIndex);

		ArrayList<TribeSaylevel> levels = SystemInfo.getInstance().getSayLevels();
		size = levels.size();
		kvList = new ArrayList<KVObject>();
		selectedIndex = new ArrayList<Integer>();
		TribeSaylevel tribeSaylevelTemp;
		for (int i = 0; i < size; i++) {
			tribeSaylevelTemp = levels.get(i);
			if (selectedLevelId.contains(tribeSaylevelTemp.getId())) {
				selectedIndex.add(i);
			}
			kvList.add(new KVObject(tribeSaylevelTemp.getId(), tribeSaylevelTemp
					.getSaylevelName()));
		}
		silLevel.init(kvList, selectedIndex);

		ArrayList<UserInterest> interests = SystemInfo.getInstance().getInterests();
		size = interests.size();
		kvList = new ArrayList<KVObject>();
		selectedIndex = new ArrayList<Integer>();
		UserInterest interestTemp;
		for (int i = 0; i < size; i++) {
			interestTemp = interests.get(i);
			if (selectedLabelId.contains(interestTemp.getId())) {
				selectedIndex.add(i);
			}
			kvList.add(new KVObject(interestTemp.getId(), interestTemp
					.getInterestName()));
		}
		silLabel.init(kvList, selectedIndex);
	}

	private SelectItemLayout silLanguage;
	private SelectItemLayout silLevel;
	private SelectItemLayout silLabel;

	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		Intent intent = new Intent();
		// The caller reads these back with getStringArrayListExtra under the same keys.
		intent.putExtra(FILTER_LANGUAGE_IDS, silLanguage.getSelectedIds());
		intent.putExtra(FILTER_LEVEL_IDS, silLevel.getSelectedIds());
		intent.putExtra(FILTER_LABEL_IDS, silLabel.getSelectedIds());

		setResult(RESULT_OK, intent);
		finish();
	}
}
