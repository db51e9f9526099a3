/*
 * Shows system messages for the signed-in user. Cached messages and newer ones from SYS_NEWS are
 * both appended to list. The lasttime returned by the server and the full list are saved back
 * under the user's keys, and the success callback refreshes the adapter.
 */
package com.calderix.tribe.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.Message;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemUtils;
import com.calderix.tribe.util.TimerUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 系统消息展示
 */
public class MessageListActivty extends BaseTribeActivity {
	ListView listView;

	public MessageListActivty() {
		activity_LayoutId = R.layout.aty_lay_message;
	}

	@Override
	protected void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.base_list);
		initAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Cached messages from the user's "<uid>_msglist" are appended to list. Then only messages
		// newer than the stored time are requested.
		@SuppressWarnings("unchecked")
		ArrayList<Message> oldList = (ArrayList<Message>) SystemUtils
				.loadDataFromLocal(this, TribeApplication.uid + "_msglist");
		// list is not cleared first, so each call adds the cached messages to whatever list
		// already holds.
		if (oldList != null) {
			list.addAll(oldList);
		}
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("lasttime", SystemUtils.getFromSP(this, TribeApplication.uid
				+ "_xxlasttime"));
		client.postRequest(10000, Urls.SYS_NEWS, rp, this);
	}

	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		// Every response is treated as the message fetch, because 10000 is the only request this
		// screen sends. Parsing runs before saving so that the cached list includes the new
		// messages.
		parse(object);
		SystemUtils.saveToSP(this, TribeApplication.uid + "_xxlasttime",
				object.optString("lasttime"));
		SystemUtils.saveDataToLocal(this, TribeApplication.uid + "_msglist", list);
	}
	@Override
	public int handleSuccessMessage(int method, Object json) {
		// The adapter reads list directly, so it has to be told that list changed before its rows
		// show new messages.
		adapter.notifyDataSetChanged();
		return super.handleSuccessMessage(method, json);
	}

	private void parse(JSONObject object) {
		if (!TextUtils.isEmpty(object.toString())) {
			Type type = new TypeToken<List<Message>>() {
			}.getType();
			// A missing data field gives Gson an empty string, which returns null and adds
			// nothing.
			List<Message> data = gson.fromJson(object.optString("data"), type);
			if (data != null && !data.isEmpty()) {
				list.addAll(data);
			}
		}
	}

	ArrayList<Message> list = new ArrayList<Message>();
	BaseAdapter adapter;

	private void initAdapter() {
		adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Message msg = getItem(position);
				// Only the inflation is skipped for recycled rows. Both TextViews are looked up on
				// every call, because no holder is kept.
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.adapter_message, null);
				}
				TextView txtTime = (TextView) convertView
						.findViewById(R.id.txt_time);
				TextView txtDetail = (TextView) convertView
						.findViewById(R.id.txt_detail);
				// Each row shows the message's creation time as a label relative to nowtime,
				// followed by its content.
				txtTime.setText(TimerUtils.getTimeLabel(msg.getCreateDT(),
						nowtime));
				txtDetail.setText(msg.getNewsContent());
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Message getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};
	}
}
