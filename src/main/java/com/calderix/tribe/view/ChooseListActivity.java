/*
 * Shows a single-choice list screen and returns the tapped row's id and label to the caller
 * through setResult. Before the activity starts, one of the static choose methods stages the rows
 * in the static data list. Each launcher replaces data (and, for countries and cities, sideKeys),
 * sets intent extras for the title, search box and sidebar, and starts the activity with its own
 * request code. initView reads those extras, copies data into an ArrayAdapter, and wires optional
 * text filtering plus a letter sidebar that jumps to the first row for a letter. finish empties
 * data, so every launch relies on a launcher filling it again first.
 */
package com.calderix.tribe.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calderix.tribe.R;
import com.calderix.tribe.model.KVObject;
import com.calderix.tribe.model.SystemInfo;
import com.calderix.tribe.model.systeminfo.Country;
import com.calderix.tribe.model.systeminfo.Country_Shi;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.util.SystemContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class ChooseListActivity extends BaseTribeActivity {

	private ListView listView;
	private ArrayAdapter<KVObject> adapter;
	/**
	 * Intent extra keys: TITLE_KEY, HIDE_SEARCH_KEY and SHOW_SIDE configure the screen at launch,
	 * while INDEX_ID_KEY and DATA_KEY name the id and label placed in the result intent.
	 */
	public static final String INDEX_ID_KEY = "index_id";
	public static final String TITLE_KEY = "title";
	public static final String HIDE_SEARCH_KEY = "hide";
	public static final String DATA_KEY = "data";
	public static final String SHOW_SIDE = "showSide";
	public static final ArrayList<KVObject> data = new ArrayList<KVObject>(); // 数据存储
	public static final LinkedHashMap<String, Integer> sideKeys = new LinkedHashMap<String, Integer>(); // sidebar中的所有字母

	public ChooseListActivity() {
		activity_LayoutId = R.layout.aty_choose_list;
	}

	/**
	 * Nothing is loaded here because the rows are already in memory, so the progress view is
	 * cancelled right after the base load.
	 */
	@Override
	protected void loadData() {
		super.loadData();
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();

		String title = getIntent().getStringExtra(TITLE_KEY);
		if (!TextUtils.isEmpty(title)) {
			TextView tv = (TextView) findViewById(R.id.txt_top_title);
			tv.setText(title);
		}
		// When the search box is hidden no watcher is attached, so the adapter's filter is never
		// used.
		boolean hide = getIntent().getBooleanExtra(HIDE_SEARCH_KEY, false);
		if (hide) {
			findViewById(R.id.lay_search).setVisibility(View.GONE);
		} else {
			EditText edtSearch = (EditText) findViewById(R.id.search);
			edtSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Each keystroke reruns the ArrayAdapter filter over its full copy, and the
					// filtered rows replace what the list shows; an empty query brings every row
					// back.
					adapter.getFilter().filter(s);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}

			});
		}

		listView = (ListView) findViewById(R.id.base_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Only chooseCountry and chooseShi set this extra; without it the sidebar is not given
		// letters or a listener.
		boolean showSide = getIntent().getBooleanExtra(SHOW_SIDE, false);
		if (showSide) {
			SideBar sideBar = (SideBar) findViewById(R.id.sidebar);
			// The sidebar shows the keys of sideKeys in insertion order, which is the order in
			// which each letter first appears among the rows.
			sideBar.setLetters(new ArrayList<String>(sideKeys.keySet()));
			sideBar.setVisibility(View.VISIBLE);
			sideBar
					.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

						@Override
						public void onTouchingLetterChanged(String s) {
							// The lookup returns the first row index the launcher recorded for
							// that letter; with {A=0, B=2}, touching B scrolls the list to row 2.
							int index = sideKeys.get(s);
							listView.setSelection(index);
						}
					});
		}

		// The adapter gets its own copy: finish() empties data while the list may still be laid out.
		adapter = new ArrayAdapter<KVObject>(this, R.layout.choose_item,
				R.id.title, new ArrayList<KVObject>(data));
		listView.setAdapter(adapter);

		listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
											View view, int position, long id) {
						// The item is read from the adapter rather than from data because after
						// filtering, position counts rows in the filtered list actually shown.
						KVObject item = (KVObject) adapterView.getAdapter()
								.getItem(position);
						Intent mIntent = new Intent();
						mIntent.putExtra(INDEX_ID_KEY,
								item.getId());
						mIntent.putExtra(DATA_KEY,
								item.getLabel());
						// setResult has to come before finish, otherwise the caller's
						// onActivityResult gets no data for this request code.
						ChooseListActivity.this.setResult(RESULT_OK, mIntent);
						finish();
					}
				});
	}

	@Override
	public void finish() {
		super.finish();
		// Clearing the shared static list on exit keeps one launch's rows from showing in the
		// next. sideKeys is not cleared here, but each launcher that enables the sidebar replaces
		// it.
		data.clear();
	}
	
	/**
	 * 选择国籍
	 * @param aty
	 */
	public static void chooseCountry(Activity aty) {
		// Rows follow the order of SystemInfo's country list, and each letter's sidebar index is
		// the position where that letter first occurs in that order.
		ArrayList<Country> country = SystemInfo.getInstance().getCountries();
		int size = country.size();
		ArrayList<KVObject> kvList = new ArrayList<KVObject>();
		LinkedHashMap<String, Integer> sideK = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < size; i++) {
			Country countryTemp = country.get(i);
			kvList.add(new KVObject(countryTemp.getId(), countryTemp
					.getCountryNameCN()));
			// Records the first row index seen for each first letter. First letters A, A, B give
			// {A=0, B=2}.
			if (!sideK.containsKey(countryTemp.getFirstCN())) {
				sideK.put(countryTemp.getFirstCN(), i);
			}
		}
		// The statics are replaced before startActivityForResult because initView reads them when
		// the new screen is created.
		data.clear();
		data.addAll(kvList);
		sideKeys.clear();
		sideKeys.putAll(sideK);
		Intent intent = new Intent(aty, ChooseListActivity.class);
		intent.putExtra(SHOW_SIDE, true);
		intent.putExtra(TITLE_KEY, aty.getString(R.string.lab_nationality));
		aty.startActivityForResult(intent, SystemContact.RESULT_CHOOSE_COUNTRY);
		
	}
	
	/**
	 * 选择城市
	 * @param aty
	 * @param mCurrCity 
	 * @param title 
	 */
	public static void chooseShi(Activity aty, Country mCurrCity, String title) {
		ArrayList<Country_Shi> shis = mCurrCity.getShi();
		// The sort runs before the rows are built, so the recorded sidebar indexes are positions
		// in the sorted order the list displays. It sorts the list returned by getShi in place.
		Collections.sort(shis, new Country_Shi.ShiCompare());
		int size = shis.size();
		ArrayList<KVObject> kvList = new ArrayList<KVObject>();
		LinkedHashMap<String, Integer> sideK = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < size; i++) {
			Country_Shi shi = shis.get(i);
			kvList.add(new KVObject(shi.getId(), shi
					.getCity()));
			if (!sideK.containsKey(shi.getFirstCN())) {
				sideK.put(shi.getFirstCN(), i);
			}
		}
		data.clear();
		data.addAll(kvList);
		sideKeys.clear();
		sideKeys.putAll(sideK);
		Intent intent = new Intent(aty, ChooseListActivity.class);
		// The title comes from the caller, whereas chooseCountry takes it from a string resource.
		intent.putExtra(TITLE_KEY, title);
		intent.putExtra(SHOW_SIDE, true);
		aty.startActivityForResult(intent, SystemContact.RESULT_CHOOSE_SITE_SHI);
	}

	/**
	 * 选择授课方式
	 * @param aty
	 */
	public static void chooseCurrType(Activity aty) {
		// The fixed two-option lists leave sideKeys untouched, do not request the sidebar and hide
		// the search box. The result id is "1" or "2".
		ArrayList<KVObject> kvList = new ArrayList<KVObject>();
		kvList.add(new KVObject("1", "在线"));
		kvList.add(new KVObject("2", "面对面"));
		data.clear();
		data.addAll(kvList);
		Intent intent = new Intent(aty, ChooseListActivity.class);
		intent.putExtra(HIDE_SEARCH_KEY, true);
		intent.putExtra(TITLE_KEY, "授课方式");
		aty.startActivityForResult(intent, SystemContact.RESULT_CURR_CHOOSE_TYPE);
	}
	/**
	 * 选择性别
	 * @param aty
	 */
	public static void chooseGender(Activity aty) {
		// Same shape as chooseCurrType, except that the labels and title come from string
		// resources.
		ArrayList<KVObject> kvList = new ArrayList<KVObject>();
		kvList.add(new KVObject("1", aty.getString(R.string.lab_male)));
		kvList.add(new KVObject("2", aty.getString(R.string.lab_female)));
		data.clear();
		data.addAll(kvList);
		Intent intent = new Intent(aty, ChooseListActivity.class);
		intent.putExtra(HIDE_SEARCH_KEY, true);
		intent.putExtra(TITLE_KEY, aty.getString(R.string.lab_gender));
		aty.startActivityForResult(intent, SystemContact.RESULT_CHOOSE_GENDER);
	}
}
