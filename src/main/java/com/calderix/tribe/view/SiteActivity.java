/*
 * Lets the user pick a country and then a city within it, and returns the city id and name to the
 * caller. chooseSite starts it for a result with the current city id, and initView looks that id
 * up in SystemInfo to prefill both fields, taking the country from the city's getFirstID. Each
 * field opens ChooseListActivity, and onActivityResult stores what comes back. The right button
 * sends ID_KEY and DATA_KEY back with RESULT_OK.
 */
package com.calderix.tribe.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calderix.tribe.R;
import com.calderix.tribe.model.SystemInfo;
import com.calderix.tribe.model.systeminfo.Country;
import com.calderix.tribe.model.systeminfo.Country_Shi;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.util.SystemContact;

public class SiteActivity extends BaseTribeActivity {
	private String idShi;
	private String idCountry;
	private TextView txtCountry;
	private TextView txtShi;
	private Country selectedCountry;
	public static final String ID_KEY = "id";
	public static final String DATA_KEY = "data";

	public SiteActivity() {
		// Set in the constructor so it is already in place when onCreate runs.
		activity_LayoutId = R.layout.aty_lay_site;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		txtCountry = (TextView) findViewById(R.id.edt_country);
		txtShi = (TextView) findViewById(R.id.edt_shi);

		idShi = getIntent().getStringExtra(ID_KEY);
		// With no incoming id, both fields start empty and selectedCountry stays null.
		if (!TextUtils.isEmpty(idShi)) {
			Country_Shi shi = (Country_Shi) SystemInfo.getInstance().getCountryOrShiInfo(idShi);
			if (shi != null) {
				txtShi.setText(shi.getCity());
				idCountry = shi.getFirstID();
				selectedCountry = (Country) SystemInfo.getInstance().getCountryOrShiInfo(idCountry);
				if (selectedCountry != null) {
					txtCountry.setText(selectedCountry.getCountryNameCN());
				}
			}
		}

		txtCountry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseListActivity.chooseCountry(SiteActivity.this);
			}
		});

		txtShi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The city list depends on the country, so it opens only after a country is known.
				if (selectedCountry != null) {
					ChooseListActivity.chooseShi(SiteActivity.this, selectedCountry, getString(R.string.lab_nationality));
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A canceled pick leaves the fields and ids as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == SystemContact.RESULT_CHOOSE_COUNTRY) {
				txtCountry.setText(data.getStringExtra(ChooseListActivity.DATA_KEY));
				idCountry = data.getStringExtra(ChooseListActivity.INDEX_ID_KEY);
				selectedCountry = (Country) SystemInfo.getInstance().getCountryOrShiInfo(idCountry);
				// Choosing a country also selects its first city, so idShi matches the new
				// country. If the country has no cities, the earlier city is cleared.
				if (!selectedCountry.getShi().isEmpty()) {
					idShi = selectedCountry.getShi().get(0).getId();
					txtShi.setText(selectedCountry.getShi().get(0).getCity());
				} else {
					idShi = null;
					txtShi.setText("");
				}
			} else if (requestCode == SystemContact.RESULT_CHOOSE_SITE_SHI) {
				txtShi.setText(data.getStringExtra(ChooseListActivity.DATA_KEY));
				idShi = data.getStringExtra(ChooseListActivity.INDEX_ID_KEY);
			}
		}
	}

	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		Intent intent = new Intent();
		// idShi can be null here, for example when no id was passed in and no country was chosen,
		// or the chosen country has no cities.
		intent.putExtra(ID_KEY, idShi);
		intent.putExtra(DATA_KEY, txtShi.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	public static void chooseSite(Activity aty, String siteId) {
		Intent intent = new Intent(aty, SiteActivity.class);
		intent.putExtra(ID_KEY, siteId);
		// The result comes back to the caller's onActivityResult under RESULT_CHOOSE_SITE.
		aty.startActivityForResult(intent, SystemContact.RESULT_CHOOSE_SITE);
	}
}
