/*
 * Shows a paged, searchable list of tribes. Each row can join or cancel a join request, and
 * tapping a row opens its details. A header search box sets the keyword. The right button opens
 * FilterActivity with the current selections, and its result turns each ID list into a
 * comma-joined request parameter. Both paths call reloadData. Join and cancel requests remember
 * their row in pendingTribe, and the response handlers update that row's flag. A create-tribe
 * footer is shown only while the list reports no more pages.
 */
package com.calderix.tribe.ui.tribe;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.tribe.R;
import com.calderix.tribe.adapter.AdapterTribe;
import com.calderix.tribe.model.Tribe;
import com.calderix.tribe.ui.BaseTribeListActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTribeListActivity extends
		BaseTribeListActivity<Tribe> implements AdapterTribe.OnAddTribeListener, AdapterView.OnItemClickListener {
	private EditText edtSearch;
	private View vCreate;
	{
		activity_LayoutId = R.layout.aty_lay_search_tribe;
	}

	protected Type getJsonType() {
		// Describes List<Tribe> so that a page of results can be deserialised into tribes.
		return new TypeToken<List<Tribe>>() {
		}.getType();
	}

	@Override
	protected BaseListAdapter<Tribe> getAdapter() {
		// The activity is passed as the add/cancel listener, so row buttons call addTribe and
		// cancelTribe below.
		return new AdapterTribe(this, this);
	}

	private String keyword;
	// 语言，水平等级，感兴趣的标签
	private String mothertongue, saylevel, interest;

	/**
	 * Sends the keyword, the three filters and the paging values under request code 10000; page
	 * and pagesize come from the base list class.
	 */
	protected void loadData() {
		super.loadData();
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("keyword", keyword);
		rp.put("mothertongue", mothertongue);
		rp.put("saylevel", saylevel);
		rp.put("interest", interest);
		rp.put("page", page);
		rp.put("pagesize", pagesize);
		client.postRequest(10000, Urls.SEARCH_TRIBE, rp, this);
	}

	protected void initView() {
		super.initView();
		edtSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Only the key release triggers a search, so one press reloads once; the matching
				// ACTION_DOWN returns false.
				if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)
						&& event.getAction() == KeyEvent.ACTION_UP) {
					result = true;
					// Empty text is sent as an empty keyword, not cleared to null.
					keyword = edtSearch.getText().toString();
					reloadData();
				}
				return result;
			}
		});
		
		listView.setOnItemClickListener(this);
	}

	protected void rightButton(View btn) {
		super.rightButton(btn);
		MobclickAgent.onEvent(SearchTribeListActivity.this, "Filter_Clan");

		// The current selections are passed so the filter screen opens with them already checked.
		Intent intent = new Intent(this, FilterActivity.class);
		intent.putExtra(FilterActivity.FILTER_LANGUAGE_IDS, selectedLanguageId);
		intent.putExtra(FilterActivity.FILTER_LEVEL_IDS, selectedLevelId);
		intent.putExtra(FilterActivity.FILTER_LABEL_IDS, selectedLabelId);
		// Request code 10018 is the one onActivityResult checks for.
		startActivityForResult(intent, 10018);
	}
	
	private ArrayList<String> selectedLanguageId = new ArrayList<String>();
	private ArrayList<String> selectedLevelId = new ArrayList<String>();
	private ArrayList<String> selectedLabelId = new ArrayList<String>();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the filter's RESULT_OK changes the filters; the create-tribe footer's result has no data.
		if (resultCode == RESULT_OK && requestCode == 10018) {
			selectedLanguageId = data
					.getStringArrayListExtra(FilterActivity.FILTER_LANGUAGE_IDS);
			if (selectedLanguageId.isEmpty()) {
				mothertongue = null;
			} else {
				// Example: ["2","7"] gives Arrays.toString "[2, 7]", and removing spaces and
				// brackets leaves "2,7".
				mothertongue = Arrays.toString(selectedLanguageId.toArray())
						.replace(" ", "").replace("[", "").replace("]", "");
			}

			selectedLevelId = data
					.getStringArrayListExtra(FilterActivity.FILTER_LEVEL_IDS);
			if (selectedLevelId.isEmpty()) {
				saylevel = null;
			} else {
				saylevel = Arrays.toString(selectedLevelId.toArray())
						.replace(" ", "").replace("[", "").replace("]", "");
			}

			selectedLabelId = data
					.getStringArrayListExtra(FilterActivity.FILTER_LABEL_IDS);
			if (selectedLabelId.isEmpty()) {
				interest = null;
			} else {
				interest = Arrays.toString(selectedLabelId.toArray())
						.replace(" ", "").replace("[", "").replace("]", "");
			}

			// The list restarts from the first page with the new filters.
			reloadData();
		}
	}

	protected void setupListView() {
		super.setupListView();
		// The search box is added as a list header, so it scrolls with the rows and takes list
		// position 0.
		View vSearch = inflater.inflate(R.layout.lay_search, null);
		edtSearch = (EditText) vSearch.findViewById(R.id.search);
		edtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// The create-tribe view is inflated once here but not attached; settingNoMore adds or
		// removes it as a footer.
		vCreate = inflater.inflate(R.layout.lay_buluo_create, null);
		vCreate.findViewById(R.id.btn_create).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CreateTribeAActivity.createTribe(
								SearchTribeListActivity.this,
								SearchTribeListActivity.this);
					}
				});
		listView.getRefreshableView().addHeaderView(vSearch);
	}

	@Override
	protected void reloadData() {
		super.reloadData();
		// The footer is removed on every reload so it does not sit under a fresh first page;
		// settingNoMore puts it back once the last page is reached.
		listView.getRefreshableView().removeFooterView(vCreate);
	}

	@Override
	protected void settingNoMore(final boolean noMore) {
		super.settingNoMore(noMore);
		// The footer change is deferred to the list view's message queue instead of running inside
		// the base class's update.
		listView.post(new Runnable() {
			@Override
			public void run() {
				if (noMore) {
					listView.getRefreshableView().addFooterView(vCreate);
				}else{
					listView.getRefreshableView().removeFooterView(vCreate);
				}
				
			}
		});
	}

	@Override
	public int handleSuccessMessage(int method, Object obj) {
		switch (method) {
		case SystemContact.REQ_JOIN_TRIBE:
			dismissProgressDialog();
			// A successful join sets the pending row's flag to 0 and redraws; a successful cancel
			// sets it to 2.
			pendingTribe.setFlag(0);
			adapter.notifyDataSetChanged();
			pendingTribe = null;
			break;
		case SystemContact.REQ_CANCEL_JOIN_TRIBE:
			dismissProgressDialog();
			pendingTribe.setFlag(2);
			adapter.notifyDataSetChanged();
			pendingTribe = null;
			break;
		}
		// The base handler still runs for every request code, including the 10000 list loads.
		return super.handleSuccessMessage(method, obj);
	}

	@Override
	public int handleErrorMessage(int method, Object json) {
		switch (method) {
		case SystemContact.REQ_JOIN_TRIBE:
		case SystemContact.REQ_CANCEL_JOIN_TRIBE:
			dismissProgressDialog();
			// On failure the row keeps its old flag; only the spinner and the pending reference
			// are cleared.
			pendingTribe = null;
			break;
		}
		return super.handleErrorMessage(method, json);
	}

	/**
	 * Holds only one row: a second join or cancel sent before the first response arrives
	 * overwrites it.
	 */
	private Tribe pendingTribe;

	@Override
	public void addTribe(Tribe tribe) {
		// Set before posting so the success handler knows which row to update.
		pendingTribe = tribe;
		showProgressDialog();
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("tribeid", tribe.getId());
		client.postRequest(SystemContact.REQ_JOIN_TRIBE, Urls.USER_APPLY_TRIE, rp, this);
	}

	@Override
	public void cancelTribe(Tribe tribe) {
		pendingTribe = tribe;
		showProgressDialog();
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("tribeid", tribe.getId());
		client.postRequest(SystemContact.REQ_CANCEL_JOIN_TRIBE, Urls.USER_APPLY_TRIE_CANCEL,
				rp, this);
	}

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition on the parent accounts for the header offset; tapping the search
		// header yields null, which the check below skips.
		Tribe tribeItem = (Tribe) parent.getItemAtPosition(position);
		if (tribeItem != null) {
			ProgressTribeDetailActivity.showDetail(this, tribeItem.getId(), view);
		}
	}

}
