/*
 * Base adapter for Android list views whose rows are Node items held in an ArrayList. getView
 * picks one of the constructor's layout ids by view type and inflates it only when there is no
 * recycled view. It stores the holder built by setupViewHold under the item_tag_viewhold tag and
 * passes each row to setViewContent. add, addAll, clear and removeDataByIndex do not call
 * notifyDataSetChanged, so callers must refresh the list themselves.
 */
package com.calderix.frame.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.baseframe3.R;
import com.calderix.frame.model.Node;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 支持多种列表的实现,支持添加不同的layputId得到不同得样式的ItemView
 * 
 * @param <T>
 */
public abstract class BaseListAdapter<T extends Node> extends BaseAdapter {
	protected final ArrayList<T> data = new ArrayList<T>();
	protected Activity activity;
	protected LayoutInflater inflater;
	/**
	 * Layout ids indexed by view type; getViewTypeCount returns its length, so every type from
	 * getItemViewType must fall in 0..length-1.
	 */
	protected int[] resources;

	/**
	 * @param activity
	 * @param resource
	 *            列表项得到布局id
	 */
	public BaseListAdapter(Activity activity, int... resource) {
		super();
		this.activity = activity;
		this.resources = resource;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getItemViewType(int position) {
		// BaseAdapter returns 0 here, so unless a subclass overrides this, every row uses
		// resources[0].
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return resources.length;
	}

	public void add(T e) {
		data.add(e);
	}

	public void addAll(Collection<T> e) {
		data.addAll(e);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public T  getItemById(String tId) {
		// A null or empty id returns null without scanning; otherwise the first item whose getId
		// equals tId wins.
		if (!TextUtils.isEmpty(tId)){
		for (T t : data) {
			if (TextUtils.equals(t.getId(), tId)) {
				return t;
			}
		}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int typeIndex = getItemViewType(position);
		Object viewHold = null;
		if (convertView == null) {
			// The holder is tagged onto the new view so that recycled views reuse it instead of
			// calling setupViewHold again.
			convertView = inflater.inflate(resources[typeIndex], null);
			viewHold = setupViewHold(convertView, typeIndex);
			convertView.setTag(R.id.item_tag_viewhold, viewHold);
		} else {
			viewHold = convertView.getTag(R.id.item_tag_viewhold);
		}
		T object = getItem(position);
		setViewContent(convertView, object, position, viewHold, typeIndex);
		return convertView;
	}

	public synchronized void notifyDataChanged(Collection<? extends Node> select) {
		if (select != null) {
			for (Node node : select) {
				@SuppressWarnings("unchecked")
				T tmp = (T) node;
				data.add(tmp);
			}
			BaseListAdapter.this.notifyDataSetChanged();
		}
	}
	
	protected abstract void setViewContent(View convertView, T object, int position, Object viewHold, int typeIndex);

	protected abstract Object setupViewHold(View convertView, int typeIndex);

	public void clear() {
		data.clear();
	}

	public int index(Object object) {
		return data.indexOf(object);
	}

	public void removeItem(Object obj) {
		if (data.contains(obj)) {
			data.remove(obj);
			notifyDataSetChanged();
		}
	}

	public void removeItemByIndex(int index) {
		if (index >= 0 && index < data.size()) {
			data.remove(index);
			notifyDataSetChanged();
		}
	}

	/**
	 * Same bounds check as removeItemByIndex, but without notifyDataSetChanged.
	 */
	public void removeDataByIndex(int index) {
		if (index >= 0 && index < data.size()) {
			data.remove(index);
		}
	}

	@Override
	public boolean isEmpty() {
		return data.isEmpty();
	}

	public ArrayList<T> getData(int count) {
		// Copies the first min(size, count) items, e.g. 5 items with count 3 gives items 0 to 2,
		// and a count of zero or less gives an empty list.
		int nCount = Math.min(data.size() , count);
		ArrayList<T> newResult = new ArrayList<T>();
		for (int i = 0; i < nCount; i++) {
			newResult.add(data.get(i));
		}
		return newResult;
	}
}
