/*
 * Lets the user pick one of their tribes whose flag is 1 from the list TribeFragment.getMyTribe
 * returns, then opens ChooseTribeMemberActivity for that tribe, passing the course id along. When
 * that screen returns RESULT_OK, this one also sets RESULT_OK and closes, so the result reaches
 * whoever opened this screen.
 */
package com.calderix.tribe.ui.curriculum;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calderix.tribe.R;
import com.calderix.tribe.model.KVObject;
import com.calderix.tribe.model.Tribe;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.ui.main.fragment.TribeFragment;
import com.calderix.tribe.util.SystemContact;

import java.util.ArrayList;

/*************************************
 * 学生邀请（成可的部落->部落成员）
 * 选择部落
 */
public class ChooseTribeActivity extends BaseTribeActivity {
	/**
	 * Tribes kept after filtering, in the same order as the adapter rows, so a clicked row
	 * position indexes this list directly.
	 */
	private final ArrayList<Tribe> data = new ArrayList<Tribe>();
	private ListView listView;
	private ArrayAdapter<KVObject> adapter;
	private String courseid;
	
	public ChooseTribeActivity(){
		activity_LayoutId = R.layout.aty_choose_tribes;
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		// The list is built from in-memory tribes in initView, so the full-screen progress view is
		// dismissed here.
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		// Cleared first so that running initView again does not duplicate entries.
		data.clear();
		courseid = getIntent().getStringExtra("courseid");
		ArrayList<Tribe> tribeList = TribeFragment.getMyTribe();
		for(Tribe tribe : tribeList){
			//筛选共创的和建立的
			if(tribe.getFlag() == 1){
				data.add(tribe);
			}	
		}
		
		ArrayList<KVObject> showData =  new ArrayList<KVObject>();
		// Rows are built in the same order as data, so row i always shows tribe i; KVObject pairs
		// the tribe id with its name.
		for(int i = 0; i< data.size();i++){
			showData.add(new KVObject(data.get(i).getId(), data.get(i).getTribeName()));
		}
		
		listView = (ListView) findViewById(R.id.base_list);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		adapter = new ArrayAdapter<KVObject>(this,R.layout.choose_tribe_item,R.id.title,showData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Relies on data and the adapter rows sharing positions; the tribe is passed as
				// the Serializable extra "item".
				Tribe item = data.get(position);
				startActivityForResult(new Intent(ChooseTribeActivity.this,ChooseTribeMemberActivity.class).putExtra("item",item).putExtra("courseid", courseid), SystemContact.RESULT_CURR_CHOOSE_MEMBER);
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case SystemContact.RESULT_CURR_CHOOSE_MEMBER:
				// Passes the member screen's success on to this screen's caller.
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}
}
