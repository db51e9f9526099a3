/*
 * Shows the user's feedback thread as a chat-style list and lets them send new feedback. Entries
 * come from a per-user local cache, plus a server request for only what is newer than the last
 * saved time. The response is appended, the new time and the whole list are written back, and the
 * list scrolls to the end. Sending posts the text, and once that succeeds it reruns loadData so
 * the thread is rebuilt from the cache and refreshed. Request id 10806 marks a send and 10000
 * marks a fetch, and both callbacks switch on these ids.
 */
package com.calderix.tribe.ui.mine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.Report;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemUtils;
import com.calderix.tribe.util.TimerUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseTribeActivity {
	private EditText edtReportContent;
	private Button btnSend; 
	private ListView mListView;

	public FeedbackActivity() {
		activity_LayoutId = R.layout.aty_lay_report;
	}

	@Override
	protected void initView() {
		super.initView();
		edtReportContent = (EditText) findViewById(R.id.edt_comment);
		btnSend = (Button) findViewById(R.id.btn_comment_send);
		mListView = (ListView) findViewById(R.id.base_list);
		initAdapter();
		mListView.setAdapter(adapter);

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = edtReportContent.getText().toString();
				// Empty text sends nothing. typeid is always sent as "0".
				if (!TextUtils.isEmpty(content)) {
					showProgressDialog();
					RequestParams rp = Urls.putSaveParam(null);
					rp.put("content", edtReportContent.getText()
							.toString());
					rp.put("typeid", "0");
					// The id 10806 ties this send to its branches in notifyDataChanged and
					// handleSuccessMessage.
					client.postRequest(10806,
							Urls.USER_FEEDBACK, rp, FeedbackActivity.this);
				}
			}
		});
	}

	@Override
	protected void loadData() {
		// the cached list already holds everything shown so far
		list.clear();
		// The list is rebuilt from the user's "<uid>_rplist" cache. Then only entries after the
		// saved "<uid>_fklasttime" are requested, and they are appended.
		@SuppressWarnings("unchecked")
		ArrayList<Report> oldList = (ArrayList<Report>) SystemUtils
				.loadDataFromLocal(this, TribeApplication.uid + "_rplist");
		if (oldList != null) {
			list.addAll(oldList);
		}
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("lasttime", SystemUtils.getFromSP(this, TribeApplication.uid + "_fklasttime"));
		client.postRequest(10000,
				Urls.USER_GETFEEDBACK, rp, this);
	}

	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		switch (method) {
		case 10806:
			loadData();
			break;
		case 10000:
			// The order matters. parse appends the server entries first, so the list saved to the
			// cache below already includes them, and the next fetch asks only for entries newer
			// than the lasttime the server just returned.
			parse(object);
			SystemUtils.saveToSP(this, TribeApplication.uid + "_fklasttime",
					object.optString("lasttime"));
			SystemUtils.saveDataToLocal(this, TribeApplication.uid + "_rplist", list);
			break;
		}
	}

	private void parse(JSONObject object) {
		// This checks the whole object's text, not the data field. A missing data field hands Gson
		// an empty string, which yields null and is skipped.
		if (!TextUtils.isEmpty(object.toString())) {
			Type type = new TypeToken<List<Report>>() {
			}.getType();
			List<Report> data = gson.fromJson(object.optString("data"), type);
			if (data != null && !data.isEmpty()) {
				list.addAll(data);
			}
		}
	}

	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case 10806:
			// Only the input is cleared here. The progress dialog shown for the send is dismissed
			// only in the 10000 branch.
			edtReportContent.setText("");
			break;
		case 10000:
			dismissProgressDialog();
			adapter.notifyDataSetChanged();
			// Scrolls to the last row, which is the most recently appended entry, since fetched
			// entries are added after the cached ones.
			mListView.setSelection(adapter.getCount() - 1);
			break;
		}
		return super.handleSuccessMessage(method, json);
	}

	@Override
	public int handleErrorMessage(int method, Object json) {
		return super.handleErrorMessage(method, json);
	}

	ArrayList<Report> list = new ArrayList<Report>();
	BaseAdapter adapter;

	private void initAdapter() {
		adapter = new BaseAdapter() {
			ViewHolder hold;

			@Override
			public int getItemViewType(int position) {
				// Flag 1 maps to view type 0, the received-message row, and any other flag maps to
				// type 1, the sent row. There are two types, matching getViewTypeCount, so a
				// recycled view is reused only for rows with the same layout.
				return getItem(position).getFlag() == 1 ? 0 : 1;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Report msg = getItem(position);
				int type = getItemViewType(position);
				if (convertView == null) {
					hold = new ViewHolder();
					if (type == 0) {
						convertView = LayoutInflater.from(FeedbackActivity.this)
								.inflate(R.layout.row_received_message, null);
					} else {
						convertView = LayoutInflater.from(FeedbackActivity.this)
								.inflate(R.layout.row_sent_message, null);
						// The user's head image is loaded once, when a sent row is inflated, and
						// recycled sent rows keep it.
						ImageDownloadService.getInstance().downLoadHead(
								(ImageView) convertView
										.findViewById(R.id.iv_userhead),
								TribeApplication.loginer.getTb_User_Info()
										.getHead());
					}
					hold.tv_title = (TextView) convertView
							.findViewById(R.id.tv_chatcontent);
					hold.tv_time = (TextView) convertView
							.findViewById(R.id.timestamp);
					convertView.setTag(hold);
				} else {
					hold = (ViewHolder) convertView.getTag();
				}
				hold.tv_title.setText(msg.getFeedBackContent());
				hold.tv_time.setText(TimerUtils.getTimeLabel(msg.getCreateDT(),
						nowtime));
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Report getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};
	}

	static class ViewHolder {
		public TextView tv_time;
		public TextView tv_title;
	}
}
