/*
 * Shows a grid of tappable labels, one per KVObject, and tracks which positions are selected.
 * update (init just calls it) copies the data, builds one horizontal line of cells per rowCount
 * items through initView and createLine, then restores the given selection. Clicks change the
 * selection within the minCount and maxCount limits and then notify the SelectListener. The
 * getters map selectedIndex back to items, which works because data, textViews and selectedIndex
 * share the same positions.
 */
package com.calderix.tribe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderix.tribe.R;
import com.calderix.tribe.model.KVObject;

import java.util.ArrayList;

public class SelectItemLayout extends LinearLayout {
	/**
	 * Used as the number of cells in each line, so it sets the column count; defaults to 3.
	 */
	private int rowCount = 0;
	private ArrayList<KVObject> data = new ArrayList<KVObject>();
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	/**
	 * 0 means single choice; any other value lets several cells be selected.
	 */
	private int selectType = 0;
	/**
	 * -1, the default, means no upper limit when cells are added by clicks.
	 */
	private int maxCount = 1;
	private int minCount = 1;
	private LayoutParams lineLayoutParams;
	/**
	 * Positions into data and textViews, kept in the order the user picked them.
	 */
	private ArrayList<Integer> selectedIndex;
	private int horizontalMargin;
	private int verticalMargin;
	private SelectListener selectListener;

	public SelectItemLayout(Context context) {
		this(context, null);
	}

	public SelectItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		int lineHeight = (int) getResources().getDimension(
				R.dimen.select_lay_height);
		lineLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, lineHeight);
		TypedArray tArray = context.obtainStyledAttributes(attrs,
				R.styleable.SelectLayout);
		rowCount = tArray.getInt(R.styleable.SelectLayout_rowCount, 3);
		selectType = tArray.getInt(R.styleable.SelectLayout_selectType, 0);
		horizontalMargin = (int) tArray.getDimension(R.styleable.SelectLayout_horizontalMargin, lineHeight
				/ 3f);
		verticalMargin = (int) tArray
				.getDimension(R.styleable.SelectLayout_verticalMargin,
						lineHeight / 3.5f);
		maxCount = tArray.getInt(R.styleable.SelectLayout_maxCount,
				-1);
		minCount = tArray.getInt(R.styleable.SelectLayout_minCount,
				1);
		tArray.recycle();

		if (selectType == 0) {
			// Single choice: a valid add replaces the whole list, so it holds at most one
			// position; out-of-range positions are ignored.
			selectedIndex = new ArrayList<Integer>() {
				@Override
				public boolean add(Integer object) {
					boolean add = false;
					if (object >= 0 && object < data.size()) {
						this.clear();
						add = super.add(object);
					}
					return add;

				}
			};
		} else {
			// Multi choice: only the range 0 to data.size() - 1 is checked before adding.
			selectedIndex = new ArrayList<Integer>() {
				@Override
				public boolean add(Integer object) {
					if (object >= 0 && object < data.size()) {
						return super.add(object);
					}
					return false;

				}
			};
		}
	}

	public void setSelectListener(SelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public boolean isRadioButtonMode() {
		return selectType == 0;
	}

	public void init(ArrayList<KVObject> newData,
			ArrayList<Integer> selectedIndex) {
		update(newData, selectedIndex);
	}

	private void initView() {
		textViews.clear();
		removeAllViews();
		// Rounds up so a partial last line is still drawn; for example 7 items with rowCount 3
		// give 3 lines, the last with one visible cell.
		int line = (int) Math.ceil(data.size() / (float) rowCount);
		for (int i = 0; i < line; i++) {
			addView(createLine(i));
		}
	}

	public void update(ArrayList<KVObject> newData,
			ArrayList<Integer> selectedIndex) {
		data.clear();
		data.addAll(newData);
		initView();

		this.selectedIndex.clear();
		if (selectedIndex.isEmpty()) {
			return;
		}
		if (!isRadioButtonMode()) {
			// One by one, so each position passes add()'s range check.
			for (Integer index : selectedIndex) {
				this.selectedIndex.add(index);
			}
		} else {
			// Only the first requested position is used in single-choice mode.
			this.selectedIndex.add(selectedIndex.get(0));
		}
		if (!this.selectedIndex.isEmpty()) {
			int length = this.selectedIndex.size();
			for (int i = 0; i < length; i++) {
				// textViews holds only the cells that have data, in data order, so a data position
				// is also its text view position.
				textViews.get(this.selectedIndex.get(i)).setSelected(true);
			}
		}
	}

	private LinearLayout createLine(int line) {
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setLayoutParams(lineLayoutParams);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		int index = line * rowCount;
		for (int i = 0; i < rowCount; i++) {
			TextView textView = new TextView(getContext());
			textView.setSingleLine();
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(14);
			textView.setBackgroundResource(R.drawable.btn_default_s_w_b_r_selected_red_selector);
			textView.setTextColor(getResources().getColorStateList(
					R.drawable.txt_default_red_selected_white_selector));
			LayoutParams txtlp = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, 1);
			txtlp.setMargins(horizontalMargin, verticalMargin,
					horizontalMargin, verticalMargin);
			textView.setLayoutParams(txtlp);
			linearLayout.addView(textView);
			final Integer viewIndex = index + i;
			if (viewIndex < data.size()) {
				textView.setText(data.get(viewIndex).getLabel());

				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setEnabled(false);
						if (isRadioButtonMode()) {
							if (!selectedIndex.contains(viewIndex)) {
								if (!selectedIndex.isEmpty()) {
									textViews.get(selectedIndex.get(0))
											.setSelected(false);
								}
								textViews.get(viewIndex).setSelected(true);
								selectedIndex.add(viewIndex);
							} else if (minCount == 0) {
								// A second tap on the chosen cell clears it only when minCount is
								// 0; remove(0) removes by position and returns the stored index,
								// which picks the text view to reset.
								textViews.get(selectedIndex.remove(0))
										.setSelected(false);
							}
						} else {
							if (selectedIndex.contains(viewIndex)) {
								// Deselecting stops at minCount; with the default of 1, the last
								// selected cell stays selected.
								if (selectedIndex.size() > minCount) {
									textViews.get(viewIndex).setSelected(false);
									// viewIndex is an Integer, so this is remove(Object) and
									// removes that value rather than the element at that position.
									selectedIndex.remove(viewIndex);
								}
							} else {
								if (maxCount == -1
										|| selectedIndex.size() < maxCount) {
									textViews.get(viewIndex).setSelected(true);
									selectedIndex.add(viewIndex);
								}
							}
						}
						setEnabled(true);
						// Fires after every click, even when the limits left the selection
						// unchanged.
						if (selectListener != null) {
							selectListener.onSelected();
						}
					}
				});

				textViews.add(textView);
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's space, so cells on the last
				// line keep the same width as the others.
				textView.setVisibility(View.INVISIBLE);
			}
		}
		return linearLayout;
	}

	/**
	 * Ids come out in selection order, not grid order.
	 */
	public ArrayList<String> getSelectedIds() {
		int length = selectedIndex.size();
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < length; i++) {
			result.add(data.get(selectedIndex.get(i)).getId());
		}
		return result;
	}

	public ArrayList<KVObject> getSelectedData() {

		int length = selectedIndex.size();
		ArrayList<KVObject> result = new ArrayList<KVObject>();
		for (int i = 0; i < length; i++) {
			result.add(data.get(selectedIndex.get(i)));
		}
		return result;
	}

	public interface SelectListener {
		void onSelected();
	}
}
