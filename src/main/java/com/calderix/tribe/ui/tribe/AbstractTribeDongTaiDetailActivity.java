/*
 * Shows one feed post with its comments. It reads the post from the launching intent, places a
 * header view that the subclass supplies above the comment list, and lets the user post text or
 * recorded-voice comments, like the post, and run actions from a popup menu. Server replies arrive
 * in notifyDataChanged, which parses the post or reloads it, and in handleSuccessMessage, which
 * updates the screen. Tapping the header or a comment makes the comment a reply by setting atUser
 * and an "@name:" prefix. isChanged records a successful comment or like, so that leaving the page
 * returns the new counts to the caller.
 */
package com.calderix.tribe.ui.tribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.model.AdvancedUser;
import com.calderix.tribe.model.DynamicComment;
import com.calderix.tribe.model.DynamicItem;
import com.calderix.tribe.service.OSSUploadService;
import com.calderix.tribe.service.OSSUploadService.UploadListener;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.util.ToastUtils;
import com.calderix.tribe.view.CommentLayout;
import com.calderix.tribe.view.CtrlDialog;
import com.calderix.tribe.view.CtrlDialog.OnPopuItemClickListener;
import com.calderix.tribe.view.RecordLayout;
import com.calderix.tribe.view.ThemeMsgDialog;
import com.calderix.tribe.view.ThemeMsgDialog.OnCancelListener;
import com.calderix.tribe.view.ThemeMsgDialog.OnConfirmListener;

import org.json.JSONObject;

public abstract class AbstractTribeDongTaiDetailActivity extends BaseTribeActivity implements OnItemClickListener,
		OnPopuItemClickListener {

	/**
	 * The post being shown. It is read from the "item" extra and replaced by the server copy when
	 * request 10002 succeeds; every request in this class sends its id.
	 */
	protected DynamicItem item;
	/**
	 * This class never assigns layZan or txtZan, so a subclass must set both before afterZan runs.
	 */
	protected View layZan;
	protected TextView txtZan;
	private CheckBox cbxComment;
	private EditText edtComment;
	private Button btnCommentSubmit;
	private LinearLayout layCommentRecord;
	private RecordLayout recordlay;
	private ListView listview;

	private CommentAdapter adapter;
	private InputMethodManager imm;

	/**
	 * Top edge of the visible window frame. It is measured once in initView and handed to
	 * CtrlDialog when the popup opens.
	 */
	private int stateHeight;

	/**
	 * The reply target and the exact prefix text written for it. Both are set together and cleared
	 * together, so both are null when the comment is not a reply.
	 */
	private AdvancedUser atUser;
	private String atuserLabel;

	/**
	 * 1 means a text comment and 2 means a recorded voice comment. It follows the checkbox state
	 * and is sent as the "commenttype" parameter.
	 */
	private int commenttype = 1;
	/**
	 * Set after a successful comment or like, so that the back paths report the new counts.
	 */
	private boolean isChanged = false;

	public AbstractTribeDongTaiDetailActivity() {
		activity_LayoutId = R.layout.aty_detail_dongtai;
	}

	@Override
	protected void initView() {
		super.initView();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		stateHeight = frame.top;
		// showDongTaiDetail stores the post under this key.
		item = (DynamicItem) getIntent().getSerializableExtra("item");
		cbxComment = (CheckBox) findViewById(R.id.cbx_comment_operate);
		edtComment = (EditText) findViewById(R.id.edt_comment);
		edtComment.addTextChangedListener(new TextWatcher() {

			// The length check lets through the setText that writes the label itself, because the
			// text then equals the label. The clear() below fires this again, but atUser is
			// already null by then, so it does not loop.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// editing inside the "@name:" prefix drops the mention and clears the input
				if (atUser != null && s.length() != atuserLabel.length() && start < atuserLabel.length()
						&& (before > 0 || count > 0)) {
					atUser = null;
					atuserLabel = null;
					edtComment.getText().clear();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btnCommentSubmit = (Button) findViewById(R.id.btn_comment_send);
		layCommentRecord = (LinearLayout) findViewById(R.id.lay_comment_record);
		recordlay = (RecordLayout) findViewById(R.id.lay_record);

		listview = (ListView) findViewById(R.id.base_list);
		adapter = new CommentAdapter();
		// Tapping the header makes the next comment a reply to the post's author.
		View headView = getHeadView();
		headView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				atUser = item.getJ_User_ID();
				atuserLabel = String.format("@%s:", atUser.getNickName());
				edtComment.setText(atuserLabel);
				// Puts the cursor after the prefix so the typed text follows it.
				edtComment.setSelection(atuserLabel.length());
			}
		});
		// A header added without data shifts positions by one, and getItemAtPosition returns null
		// for it; onItemClick relies on that null check.
		listview.addHeaderView(headView);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		cbxComment.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box hides the keyboard and swaps the text field for the recorder.
				// Unchecking brings the text field back. atUser is kept in both cases, so a voice
				// comment can still be a reply.
				if (isChecked) {
					imm.hideSoftInputFromWindow(edtComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					layCommentRecord.setVisibility(View.VISIBLE);
					edtComment.setVisibility(View.GONE);
					recordlay.initView();
					commenttype = 2;
				} else {
					layCommentRecord.setVisibility(View.GONE);
					edtComment.setVisibility(View.VISIBLE);
					commenttype = 1;
				}
			}
		});

		btnCommentSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click does nothing unless the current mode has content. A text field that
				// holds only the "@name:" prefix still passes this check and sends empty content.
				if ((commenttype == 1 && !TextUtils.isEmpty(edtComment.getText().toString()))
						|| (commenttype == 2 && !TextUtils
								.isEmpty(recordlay.getRecordPath()))) {
					showProgressDialog();
					// This must be final because the upload callback adds to it later.
					final RequestParams rp = Urls.putSaveParam(null);
					rp.put("dynid", item.getId());
					rp.put("commenttype", commenttype);
					// A reply names its target; the "@name:" prefix only marks it in the input.
					if (atUser != null) {
						rp.put("atuserid", atUser.getId());
					}
					if (commenttype == 1) {
						// The prefix is cut off before sending. For example, with the label
						// "@Ann:" (5 characters) and the input "@Ann:hi", substring(5) gives "hi".
						rp.put("commentcontent", edtComment.getText().toString().substring(atUser != null ? atuserLabel.length() : 0));
						client.postRequest(SystemContact.REQ_POST_COMMENT, Urls.POST_DYNAMIC_COMMENT, rp,
								AbstractTribeDongTaiDetailActivity.this);
					} else {
						// A voice comment is uploaded first. Only on success is the comment
						// posted, with the returned object key as its content and the recording
						// length. On failure nothing is posted.
						OSSUploadService.getInstance().uploadRadioFile(recordlay.getRecordPath(), 
								new UploadListener() {

							@Override
							public void uploadSuccess(String objkey) {
								rp.put("commentcontent", objkey);
								rp.put("timelen", recordlay.getRecordLength());
								client.postRequest(SystemContact.REQ_POST_COMMENT,
										Urls.POST_DYNAMIC_COMMENT, rp, AbstractTribeDongTaiDetailActivity.this);
							}

							@Override
							public void uploadFail() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtils.showToast(AbstractTribeDongTaiDetailActivity.this, "上传失败");
									}
								});
								dismissProgressDialog();
							}
						});
					}
				}
			}
		});
	}

	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		switch (method) {
		case 10002:
			// The post is replaced by the "data" field of the response. The adapter reads its list
			// from this object, so setData then shows the new comments.
			item = gson.fromJson(object.optString("data"), DynamicItem.class);
			break;
		case SystemContact.REQ_POST_COMMENT:
			// After a comment is posted, the whole post is fetched again so the new comment and
			// counts appear.
			loadData();
			break;
		}
	}

	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case 10002:
			dismissProgressDialog();
			setData();
			break;
		case SystemContact.REQ_POST_COMMENT:
			// The progress dialog opened on submit stays up here. It closes when the reload that
			// notifyDataChanged started succeeds as request 10002.
			isChanged = true;
			atUser = null;
			atuserLabel = null;
			// atUser is nulled before this clear, so the text watcher leaves the field alone.
			edtComment.getText().clear();
			imm.hideSoftInputFromWindow(edtComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// This returns the screen to text mode through the checkbox listener, which sets
			// commenttype back to 1. If the box is already unchecked, nothing happens.
			cbxComment.setChecked(false);
			break;
		case SystemContact.REQ_POST_ZAN:
			isChanged = true;
			dismissProgressDialog();
			afterZan();
			break;
		case SystemContact.REQ_EXEC_DONGTAI:
			// Delete, top, untop and show all close the page with RESULT_OK and no extras. Report
			// (10815) only closes the progress dialog, so the page stays open.
			setResult(RESULT_OK);
			finish();
			break;
		case SystemContact.REQ_EXEC_DONGTAI_REPORT:
			dismissProgressDialog();
			break;
		}
		// Every request id, handled or not, is passed on to the base class afterwards.
		return super.handleSuccessMessage(method, json);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// The detail request uses id 10002, which both callbacks above check for.
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("dynid", item.getId());
		client.postRequest(10002, Urls.DYNAMIC_INFO, rp, this);
	}

	protected void setData() {
		// Only asks the list to redraw. getCount and getItem read from the current item.
		adapter.notifyDataSetChanged();
	}

	protected void afterZan() {
		// The like is applied locally without a reload. For example, a count of 7 becomes 8, the
		// post is marked as liked by the user, and the like view is shown as selected.
		item.setGoodNum(item.getGoodNum() + 1);
		item.setIsmyGood(1);
		txtZan.setText(item.getGoodNum() + "");
		layZan.setSelected(true);
	}

	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		// The menu is built from the post's power list. The chosen entry comes back through
		// onPopuClick.
		CtrlDialog ctrlDialog = new CtrlDialog(this, btn, stateHeight, item.getTb_DynamicPower_Info(), this);
		ctrlDialog.show();
	}

	@Override
	protected void leftButton(View btn) {
		// Without a change, no result is set here. With one, the caller gets the like and comment
		// counts, the user's like flag and the post id.
		if (isChanged) {
			Intent intent = new Intent();
			intent.putExtra("zan", item.getGoodNum());
			intent.putExtra("comment", item.getCommentNum());
			intent.putExtra("ismygood", item.getIsmyGood());
			intent.putExtra("dynid", item.getId());
			setResult(RESULT_OK, intent);
		}
		super.leftButton(btn);
	}

	@Override
	public void onBackPressed() {
		// Does the same as leftButton, so both ways of leaving report the same extras.
		if (isChanged) {
			Intent intent = new Intent();
			intent.putExtra("zan", item.getGoodNum());
			intent.putExtra("comment", item.getCommentNum());
			intent.putExtra("ismygood", item.getIsmyGood());
			intent.putExtra("dynid", item.getId());
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// If the header row produces a click, this returns null and the click is ignored.
		DynamicComment comment = (DynamicComment) parent.getItemAtPosition(position);
		if (comment != null) {
			atUser = comment.getJ_User_ID();
			atuserLabel = String.format("@%s:", atUser.getNickName());
			edtComment.setText(atuserLabel);
			edtComment.setSelection(atuserLabel.length());
		}
	}

	/**
	 * Reads the comment list straight from item, so replacing item and notifying is enough to
	 * refresh it. The count is 0 while item is null.
	 */
	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return item != null ? item.getTb_DynamicComment_Detl().size() : 0;
		}

		@Override
		public DynamicComment getItem(int position) {
			return item.getTb_DynamicComment_Detl().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when there is one. The root view of adapter_comment must be a
			// CommentLayout.
			CommentLayout commentLayout = (CommentLayout) (convertView == null ? inflater.inflate(
					R.layout.adapter_comment, null) : convertView);
			commentLayout.initData(getItem(position));
			return commentLayout;
		}
	}

	protected void optionZan() {
		// A successful like goes to handleSuccessMessage, which closes this dialog and calls
		// afterZan.
		showProgressDialog();
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("dynid", item.getId());
		client.postRequest(SystemContact.REQ_POST_ZAN, Urls.DYNAMIC_ISGOOD, rp, this);
	}

	@Override
	public void onPopuClick(final String powerId, String execName) {
		if (TextUtils.equals(execName, "del")) {
			ThemeMsgDialog tmd = new ThemeMsgDialog(this, "提示", "确认删除此条动态？", new OnConfirmListener() {

				@Override
				public void onConfirm() {
					showProgressDialog();
					RequestParams rp = Urls.putSaveParam(null);
					rp.put("dynid", item.getId());
					rp.put("powerid", powerId);
					client.postRequest(SystemContact.REQ_EXEC_DONGTAI, Urls.DYNAMIC_EXEC, rp,
							AbstractTribeDongTaiDetailActivity.this);
				}
			}, new OnCancelListener() {

				@Override
				public void onCancel() {

				}
			});
			tmd.show();
		} else if (TextUtils.equals(execName, "notop")
				|| TextUtils.equals(execName, "show")
				|| TextUtils.equals(execName, "top")) {
			showProgressDialog();
			RequestParams rp = Urls.putSaveParam(null);
			rp.put("dynid", item.getId());
			rp.put("powerid", powerId);
			client.postRequest(SystemContact.REQ_EXEC_DONGTAI, Urls.DYNAMIC_EXEC, rp, this);
		} else if (TextUtils.equals(execName, "report")) {
			showProgressDialog();
			RequestParams rp = Urls.putSaveParam(null);
			rp.put("dynid", item.getId());
			rp.put("powerid", powerId);
			client.postRequest(SystemContact.REQ_EXEC_DONGTAI_REPORT, Urls.DYNAMIC_EXEC, rp, this);
		}
	}

	/**
	 * Called once in initView, before the adapter is attached. The returned view becomes the list
	 * header and gets a click listener.
	 */
	protected abstract View getHeadView();

	/**
	 * Types 1 and 2 open the inside screen only when ismytribe is 1 and isFromShow is false, and
	 * the outside screen otherwise. For example, ismytribe 1 with isFromShow true opens the
	 * outside screen. Type 4 opens the event screen with showAll set to !isFromShow. Any other
	 * type starts nothing.
	 */
	public static void showDongTaiDetail(Activity context, DynamicItem item, int ismytribe, boolean isFromShow) {
		Intent intent;
		switch (item.getDynamicType()) {
		case 1:
		case 2:
			if (ismytribe == 1 && !isFromShow) {
				intent = new Intent(context, TribeDongTaiDetailInsideActivity.class);
			} else {
				intent = new Intent(context, TribeDongTaiDetailOutsideActivity.class);
			}
			intent.putExtra("item", item);
			context.startActivityForResult(intent, SystemContact.RESULT_DYNAMIC_DETAIL);
			break;
		case 4:
			intent = new Intent(context, TribeHuoDongDetailActivity.class);
			intent.putExtra("item", item);
			intent.putExtra("showAll", !isFromShow);
			context.startActivityForResult(intent, SystemContact.RESULT_ACTDYNAMIC_DETAIL);
			break;
		}
	}
}
