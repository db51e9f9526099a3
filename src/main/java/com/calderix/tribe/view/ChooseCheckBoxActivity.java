/*
 * Multi-select screen for items from SystemInfo: mother tongues, interests or say levels. Each
 * static choose method puts KVObject items of id and name into the shared static data list, finds
 * the indices of the ids already chosen, and starts this activity for a result. initView hands
 * data and those indices to SelectItemLayout. The right button returns the chosen ids under ID_KEY
 * and their labels, joined, under DATA_KEY, and finish empties data. Because data is static, it
 * must be filled before the activity starts; opening the screen any other way shows whatever data
 * holds then.
 */
package com.calderix.tribe.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calderix.tribe.R;
import com.calderix.tribe.model.KVObject;
import com.calderix.tribe.model.SystemInfo;
import com.calderix.tribe.model.systeminfo.MotherTongue;
import com.calderix.tribe.model.systeminfo.TribeSaylevel;
import com.calderix.tribe.model.systeminfo.UserInterest;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.util.SystemContact;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class ChooseCheckBoxActivity extends BaseTribeActivity {
	public static final String TITLE_KEY="title";
	public static final String DATA_KEY="data";
	public static final String INDEX_KEY="index";
	public static final String ID_KEY="ids";
	/**
	 * Passed by static field rather than in the intent; it starts empty and is emptied again in
	 * finish.
	 */
	public static ArrayList<KVObject> data=new ArrayList<KVObject>();
	private SelectItemLayout selectItemLayout;
	{
		// Instance initializer, so the layout id is set at construction, before onCreate runs.
		activity_LayoutId=R.layout.aty_choose_checkbox_list;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}
	@Override
	protected void initView() {
		super.initView();
		String title=getIntent().getStringExtra(TITLE_KEY);
		ArrayList<Integer> selectedIndex=getIntent().getIntegerArrayListExtra(INDEX_KEY);
		if(!TextUtils.isEmpty(title)){
			((TextView)findViewById(R.id.txt_top_title)).setText(title);
		}
		selectItemLayout=(SelectItemLayout) findViewById(R.id.sil_choose);
		// selectedIndex holds positions in data, from the launchers; it is null if the intent has
		// no INDEX_KEY.
		selectItemLayout.init(data,selectedIndex);
		
	}
	
	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		ArrayList<KVObject> selected=selectItemLayout.getSelectedData();
		int size = selected.size();
		// With nothing selected the button does nothing: no result is set and the screen stays
		// open.
		if(size==0){
			return;
		}
		String[] values=new String[size];
		for (int i = 0; i < size; i++) {
			KVObject object=selected.get(i);
			values[i]=object.getLabel();
		}
		Intent intent=new Intent();
		intent.putExtra(ID_KEY,selectItemLayout.getSelectedIds());
		// Labels are joined by commas, as they are. Example: [English, French] becomes
		// "English,French", and "New York" stays "New York".
		intent.putExtra(DATA_KEY,TextUtils.join(",", values));
		setResult(RESULT_OK,intent);
		finish();
	}
	@Override
	public void finish() {
		super.finish();
		// Cleared after super.finish, so data is empty once the screen closes, whatever its
		// result.
		data.clear();
	}
	public static void chooseStudy(Activity aty,ArrayList<String> selectedIds) {
		// Lists every mother tongue; chooseCanSay builds the same list and differs only in title
		// and request code.
		ArrayList<MotherTongue> motherTongues=SystemInfo.getInstance().getMotherTongues();
		int size = motherTongues.size();
		ArrayList<KVObject> kvList=new ArrayList<KVObject>();
		ArrayList<Integer> selectedIndexs=new ArrayList<Integer>();
		for (int i = 0; i < size;i++) {
			MotherTongue motherTongueTemp=motherTongues.get(i);
			// The match is by id equality, so selectedIds must be non-null. The indices follow the
			// order of getMotherTongues().
			if(selectedIds.contains(motherTongueTemp.getId())){
				selectedIndexs.add(i);
			};
			kvList.add(new KVObject(motherTongueTemp.getId(),motherTongueTemp.getTongueName()));
		}
		// data is replaced just before the start, so it holds only this list when initView reads
		// it. Example: ids a, b, c with selectedIds [b] give data of three items and INDEX_KEY
		// [1].
		data.clear();
		data.addAll(kvList);
		Intent intent=new Intent(aty,ChooseCheckBoxActivity.class);
		intent.putExtra(INDEX_KEY,selectedIndexs);
		intent.putExtra(TITLE_KEY, aty.getString(R.string.lab_study_s));
		aty.startActivityForResult(intent,SystemContact.RESULT_CHOOSE_STUDY);
	}
	
	public static void chooseCanSay(Activity aty,ArrayList<String> selectedIds) {
		ArrayList<MotherTongue> motherTongues=SystemInfo.getInstance().getMotherTongues();
		int size = motherTongues.size();
		ArrayList<KVObject> kvList=new ArrayList<KVObject>();
		ArrayList<Integer> selectedIndexs=new ArrayList<Integer>();
		for (int i = 0; i < size;i++) {
			MotherTongue motherTongueTemp=motherTongues.get(i);
			// Same id match as chooseStudy, over the same mother tongue order.
			if(selectedIds.contains(motherTongueTemp.getId())){
				selectedIndexs.add(i);
			};
			kvList.add(new KVObject(motherTongueTemp.getId(),motherTongueTemp.getTongueName()));
		}
		data.clear();
		data.addAll(kvList);
		Intent intent=new Intent(aty,ChooseCheckBoxActivity.class);
		intent.putExtra(INDEX_KEY,selectedIndexs);
		intent.putExtra(TITLE_KEY, aty.getString(R.string.lab_can_s));
		aty.startActivityForResult(intent,SystemContact.RESULT_CHOOSE_CAN_SAY);
	}
	public static void chooseInterest(Activity aty,ArrayList<String> selectedIds) {
		ArrayList<UserInterest> userInterests=SystemInfo.getInstance().getInterests();
		int size = userInterests.size();
		ArrayList<KVObject> kvList=new ArrayList<KVObject>();
		ArrayList<Integer> selectedIndexs=new ArrayList<Integer>();
		for (int i = 0; i < size;i++) {
			UserInterest userInterestTemp=userInterests.get(i);
			// Matched in getInterests() order; the indices refer to this list.
			if(selectedIds.contains(userInterestTemp.getId())){
				selectedIndexs.add(i);
			};
			kvList.add(new KVObject(userInterestTemp.getId(),userInterestTemp.getInterestName()));
		}
		data.clear();
		data.addAll(kvList);
		Intent intent=new Intent(aty,ChooseCheckBoxActivity.class);
		intent.putExtra(INDEX_KEY,selectedIndexs);
		intent.putExtra(TITLE_KEY, aty.getString(R.string.lab_interest_s));
		aty.startActivityForResult(intent,SystemContact.RESULT_CHOOSE_INTEREST);
	}
	
	public static void chooseLabel(Activity aty,ArrayList<String> selectedIds) {
		// Builds the same interest list as chooseInterest and uses the same request code; only the
		// title differs.
		ArrayList<UserInterest> userInterests=SystemInfo.getInstance().getInterests();
		int size = userInterests.size();
		ArrayList<KVObject> kvList=new ArrayList<KVObject>();
		ArrayList<Integer> selectedIndexs=new ArrayList<Integer>();
		for (int i = 0; i < size;i++) {
			UserInterest userInterestTemp=userInterests.get(i);
			if(selectedIds.contains(userInterestTemp.getId())){
				selectedIndexs.add(i);
			};
			kvList.add(new KVObject(userInterestTemp.getId(),userInterestTemp.getInterestName()));
		}
		data.clear();
		data.addAll(kvList);
		Intent intent=new Intent(aty,ChooseCheckBoxActivity.class);
		intent.putExtra(INDEX_KEY,selectedIndexs);
		intent.putExtra(TITLE_KEY, "标签");
		aty.startActivityForResult(intent,SystemContact.RESULT_CHOOSE_INTEREST);
	}
	
	public static void chooseLevel(Activity aty,ArrayList<String> selectedIds) {
		ArrayList<TribeSaylevel> sayLevels=SystemInfo.getInstance().getSayLevels();
		int size = sayLevels.size();
		ArrayList<KVObject> kvList=new ArrayList<KVObject>();
		ArrayList<Integer> selectedIndexs=new ArrayList<Integer>();
		for (int i = 0; i < size;i++) {
			TribeSaylevel sayLevel=sayLevels.get(i);
			// Say levels are matched the same way, and the result comes back under
			// RESULT_CHOOSE_LEVEL.
			if(selectedIds.contains(sayLevel.getId())){
				selectedIndexs.add(i);
			};
			kvList.add(new KVObject(sayLevel.getId(),sayLevel.getSaylevelName()));
		}
		data.clear();
		data.addAll(kvList);
		Intent intent=new Intent(aty,ChooseCheckBoxActivity.class);
		intent.putExtra(INDEX_KEY,selectedIndexs);
		intent.putExtra(TITLE_KEY, "水平");
		aty.startActivityForResult(intent,SystemContact.RESULT_CHOOSE_LEVEL);
	}
}
