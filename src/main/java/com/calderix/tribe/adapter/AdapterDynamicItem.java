/*
 * Binds a list of DynamicItem posts to photo, radio and show row layouts, and heads each row with
 * the post's tribe rather than its author. getItemViewType maps the dynamic type to index 0, 1 or
 * 2. setupViewHold builds the matching holder once per inflated row, and setViewContent casts it
 * back by the same index and calls its initData. The base holder fills the tribe image, name,
 * language, time and content. The subclasses add like and comment counts with a like button
 * forwarded to OnZanListener, plus a photo grid, the first file's radio view, or event details.
 */
package com.calderix.tribe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.DynamicFile;
import com.calderix.tribe.model.DynamicItem;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.login.RegAActivity;
import com.calderix.tribe.ui.tribe.ProgressTribeDetailActivity;
import com.calderix.tribe.view.PhotoNineTable;
import com.calderix.tribe.view.RadioLayout;

import java.util.ArrayList;

public class AdapterDynamicItem extends BaseListAdapter<DynamicItem> {

	public void setTimeNow(String timeNow) {
		this.timeNow = timeNow;
	}

	/**
	 * Reference time passed to getShowCreateDT on each bind; it is null until setTimeNow is
	 * called.
	 */
	private String timeNow;
	/**
	 * Passed unchanged to each photo row's PhotoNineTable.initImages.
	 */
	private int tableWidth;
	/**
	 * May be null; like clicks check it before calling zanItem.
	 */
	private OnZanListener listener;

	public AdapterDynamicItem(Activity activity, int tableWidth,
			OnZanListener listener) {
		// The three layouts are listed in the order of the type indexes 0, 1 and 2 returned by
		// getItemViewType.
		super(activity, R.layout.adapter_photo, R.layout.adapter_radio,
				R.layout.adapter_show);
		this.tableWidth = tableWidth;
		this.listener = listener;
	}

	@Override
	protected Object setupViewHold(View convertView, int typeIndex) {
		BaseViewHold viewHold = null;
		// Only 0, 1 and 2 come from getItemViewType, so these cases cover every index it returns.
		switch (typeIndex) {
		case 0:
			viewHold = new PhotoViewHold();
			break;
		case 1:
			viewHold = new RadioViewHold();
			break;
		case 2:
			viewHold = new ShowViewHold();
			break;
		}
		// Fills the holder's view fields once; initData depends on them on every later bind.
		viewHold.setupView(convertView);
		return viewHold;
	}

	@Override
	protected void setViewContent(View view, DynamicItem object, int position,
			Object viewHold, int typeIndex) {
		BaseViewHold baseViewHold = null;
		// The cast must match the holder type built for the same typeIndex in setupViewHold.
		switch (typeIndex) {
		case 0:
			baseViewHold = (PhotoViewHold) viewHold;
			break;
		case 1:
			baseViewHold = (RadioViewHold) viewHold;
			break;
		case 2:
			baseViewHold = (ShowViewHold) viewHold;
			break;
		}
		baseViewHold.initData(object);
	}

	// Dynamic type 1 = photo, 2 = radio, 4 = show; anything else is shown as photo
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		DynamicItem item = getItem(position);
		// Example: dynamic type 2 gives index 1, so the row uses adapter_radio and a
		// RadioViewHold.
		switch (item.getDynamicType()) {
		case 1:
			type = 0;
			break;
		case 2:
			type = 1;
			break;
		case 4:
			type = 2;
			break;
		}
		return type;
	}

	class BaseViewHold {

		ImageView imgHead;
		TextView txtTitle;
		TextView txtLanguage;
		TextView txtTime;
		TextView txtDetail;

		public void setupView(View conventview) {
			imgHead = (ImageView) conventview.findViewById(R.id.img_head);
			txtTitle = (TextView) conventview.findViewById(R.id.txt_name);
			txtLanguage = (TextView) conventview.findViewById(R.id.txt_language);
			txtTime = (TextView) conventview.findViewById(R.id.txt_time);
			txtDetail = (TextView) conventview.findViewById(R.id.txt_detail);
		}

		public void initData(final DynamicItem item) {
			// The row's image is the tribe's background, drawn with rounded corners, not a user
			// avatar.
			ImageDownloadService.getInstance().downloadImageRoundRect(imgHead,
					item.getJ_Tribe_ID().getBackgroundImg());
			imgHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap with no logged-in user opens RegAActivity instead of the tribe detail;
					// the check runs at click time, so a later login takes effect without
					// rebinding.
					if (TribeApplication.loginer == null) {
						Intent intent = new Intent(activity, RegAActivity.class);
						activity.startActivity(intent);
					} else {
						ProgressTribeDetailActivity.showDetail(activity, item
								.getJ_Tribe_ID().getId(), imgHead);
					}
				}
			});
			txtTitle.setText(item.getJ_Tribe_ID().getTribeName());
			// Requires the tribe to have a mother tongue set, since its name is read without a
			// null check.
			txtLanguage.setText(item.getJ_Tribe_ID().getJ_MotherTongue_ID()
					.getTongueName());
			txtTime.setText(item.getShowCreateDT(timeNow));
			txtDetail.setText(item.getTb_Dynamic_Dtel().getDynamicContent());
		}
	}

	class PhotoViewHold extends BaseViewHold {
		TextView txtGoodNum;
		TextView txtCommentNum;
		PhotoNineTable tablePhoto;
		View layZan;
		View layPingLun;

		@Override
		public void setupView(View conventview) {
			super.setupView(conventview);

			txtGoodNum = (TextView) conventview.findViewById(R.id.txt_zan);
			txtCommentNum = (TextView) conventview
					.findViewById(R.id.txt_pinglun);
			tablePhoto = (PhotoNineTable) conventview
					.findViewById(R.id.table_photo);
			// Called once per inflated view; initImages fills the grid again on each bind.
			tablePhoto.setup();

			layZan = conventview.findViewById(R.id.lay_zan);
			layPingLun = conventview.findViewById(R.id.lay_pinglun);
		}

		@Override
		public void initData(final DynamicItem item) {
			super.initData(item);

			// Concatenating with an empty string makes a String, so the int overload of setText,
			// which expects a resource id, is not used.
			txtGoodNum.setText(item.getGoodNum() + "");
			txtCommentNum.setText(item.getCommentNum() + "");

			// A liked post is shown as selected with its listener removed, so a recycled row keeps
			// no listener from an earlier unliked item.
			if (item.getIsmyGood() == 1) {
				layZan.setSelected(true);
				layZan.setOnClickListener(null);
			} else {
				layZan.setSelected(false);
				layZan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.zanItem(item);
					}
				});
			}

			// Paths are copied in file order; with no files the grid gets an empty list.
			ArrayList<DynamicFile> ps = item.getTb_DynamicFile_Detl();
			ArrayList<String> pics = new ArrayList<String>();
			for (DynamicFile p : ps) {
				pics.add(p.getFilePath());
			}
			tablePhoto.initImages(activity, tableWidth, pics);
		}
	}

	class RadioViewHold extends BaseViewHold {
		TextView txtGoodNum;
		TextView txtCommentNum;
		RadioLayout layRadio;
		View layZan;
		View layPingLun;

		@Override
		public void setupView(View conventview) {
			super.setupView(conventview);

			txtGoodNum = (TextView) conventview.findViewById(R.id.txt_zan);
			txtCommentNum = (TextView) conventview
					.findViewById(R.id.txt_pinglun);
			layRadio = (RadioLayout) conventview.findViewById(R.id.lay_radio);

			layZan = conventview.findViewById(R.id.lay_zan);
			layPingLun = conventview.findViewById(R.id.lay_pinglun);
		}

		@Override
		public void initData(final DynamicItem item) {
			super.initData(item);
			txtGoodNum.setText(item.getGoodNum() + "");
			txtCommentNum.setText(item.getCommentNum() + "");
			if (item.getIsmyGood() == 1) {
				layZan.setSelected(true);
				layZan.setOnClickListener(null);
			} else {
				layZan.setSelected(false);
				layZan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.zanItem(item);
					}
				});
			}

			// A radio post must carry at least one file, since only the first one is read and
			// get(0) throws on an empty list.
			DynamicFile p = item.getTb_DynamicFile_Detl().get(0);
			layRadio.initData(p.getFilePath(), p.getTimeLen());
		}
	}

	class ShowViewHold extends BaseViewHold {
		TextView txtEventAddress;
		TextView txtEventJoin;
		TextView txtBeginDT;

		@Override
		public void setupView(View conventview) {
			super.setupView(conventview);

			txtEventAddress = (TextView) conventview
					.findViewById(R.id.txt_show_city);
			txtEventJoin = (TextView) conventview.findViewById(R.id.txt_show_join);
			txtBeginDT = (TextView) conventview.findViewById(R.id.txt_show_time);
		}

		@Override
		public void initData(DynamicItem item) {
			super.initData(item);
			// Must follow super.initData, so the title overwrites the content text the base set on
			// txtDetail.
			txtDetail.setText(item.getTb_Dynamic_Dtel().getDynamicTitle());
			txtEventAddress.setText(item.getTb_Dynamic_Dtel()
					.getEventsAddress());
			// Example: a current count of 5 and an upper limit of 20 show as 5/20.
			txtEventJoin
					.setText(item.getTb_Dynamic_Dtel().getCurrentNum() + "/"
							+ item.getTb_Dynamic_Dtel().getUpperLimit());
			txtBeginDT.setText(item.getTb_Dynamic_Dtel().getBeginDT());
		}
	}

	/**
	 * Called with the tapped item, only for posts not yet liked by the user.
	 */
	public interface OnZanListener {
		public void zanItem(DynamicItem dynamic);
	}
}
