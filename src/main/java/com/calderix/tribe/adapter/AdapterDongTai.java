/*
 * Binds a list of DynamicItem posts to three row layouts: photo, radio and show. getItemViewType
 * maps each item's dynamic type to index 0, 1 or 2. setupViewHold builds the matching holder once
 * per inflated row and caches its view lookups. setViewContent hands each later bind to that
 * holder's initData. The holders share a base that fills the time, the text and the optional top
 * and show badges, and the subclasses add the author header, like and comment counts, and media.
 * Like taps go to the OnZanListener given at construction, and timeNow is read on every bind.
 */
package com.calderix.tribe.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.tribe.R;
import com.calderix.tribe.model.DynamicFile;
import com.calderix.tribe.model.DynamicItem;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.member.ProgressMemberDetailActivity;
import com.calderix.tribe.view.PhotoNineTable;
import com.calderix.tribe.view.RadioLayout;

import java.util.ArrayList;

public class AdapterDongTai extends BaseListAdapter<DynamicItem> {

	public void setTimeNow(String timeNow) {
		this.timeNow = timeNow;
	}

	public String getTimeNow() {
		return timeNow;
	}

	/**
	 * Reference time handed to getShowCreateDT on every bind. Rows bound before setTimeNow is
	 * called receive null.
	 */
	private String timeNow;

	/**
	 * Passed unchanged to each photo row's PhotoNineTable.initImages on every bind.
	 */
	private int tableWidth;
	/**
	 * May be null; like clicks check it before calling zanItem.
	 */
	private OnZanListener listener;

	public AdapterDongTai(Activity activity, int tableWidth,
			OnZanListener listener) {
		// The three layouts are given in the same order as the type indexes 0 (photo), 1 (radio)
		// and 2 (show) that getItemViewType returns.
		super(activity, R.layout.adapter_photo_inside,
				R.layout.adapter_radio_inside, R.layout.adapter_show_inside);
		this.tableWidth = tableWidth;
		this.listener = listener;
	}

	@Override
	protected Object setupViewHold(View convertView, int typeIndex) {
		BaseViewHold viewHold = null;
		// getItemViewType only yields 0, 1 or 2, so these three cases cover every type it
		// produces; the holder returned here is cast back by the same typeIndex in setViewContent.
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
		// setupView must run before any initData, because initData reads the view fields it fills.
		viewHold.setupView(convertView);
		return viewHold;
	}

	@Override
	protected void setViewContent(View view, DynamicItem object, int position,
			Object viewHold, int typeIndex) {
		BaseViewHold baseViewHold = null;
		// The cast follows typeIndex, so a holder must come back with the index it was built for;
		// each subclass's initData calls the base initData first.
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
		// Example: dynamic type 4 gives index 2, so the row uses adapter_show_inside and a
		// ShowViewHold.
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
		TextView txtName;
		ImageView imgIsTop;
		ImageView imgIsShow;
		TextView txtTime;
		TextView txtDetail;

		/**
		 * Looks up the views the three layouts share; findViewById returns null for an id a layout
		 * lacks.
		 */
		public void setupView(View conventview) {
			imgHead = (ImageView) conventview.findViewById(R.id.img_head);
			txtName = (TextView) conventview.findViewById(R.id.txt_name);
			imgIsTop = (ImageView) conventview.findViewById(R.id.img_top);
			imgIsShow = (ImageView) conventview.findViewById(R.id.img_show);
			txtTime = (TextView) conventview.findViewById(R.id.txt_time);
			txtDetail = (TextView) conventview.findViewById(R.id.txt_detail);
		}

		public void initData(final DynamicItem item) {
			// The badges are null-checked so a layout may omit them, while txtTime and txtDetail
			// are used unchecked and must exist in every layout. Visibility is set in both
			// branches, so a recycled row drops a badge left by its previous item.
			if (imgIsShow != null)
				imgIsShow.setVisibility(item.getIsShow() == 1 ? View.VISIBLE
						: View.GONE);
			if (imgIsTop != null)
				imgIsTop.setVisibility(item.getIsTop() == 1 ? View.VISIBLE
						: View.GONE);
			txtTime.setText(item.getShowCreateDT(timeNow));
			txtDetail.setText(item.getTb_Dynamic_Dtel().getDynamicContent());
		}
	}

	class PhotoViewHold extends BaseViewHold {
		ImageView imgLevel;
		TextView txtGoodNum;
		TextView txtCommentNum;
		PhotoNineTable tablePhoto;
		View layZan;
		View layPingLun;

		@Override
		public void setupView(View conventview) {
			super.setupView(conventview);

			imgLevel = (ImageView) conventview.findViewById(R.id.img_level);
			txtGoodNum = (TextView) conventview.findViewById(R.id.txt_zan);
			txtCommentNum = (TextView) conventview
					.findViewById(R.id.txt_pinglun);
			tablePhoto = (PhotoNineTable) conventview
					.findViewById(R.id.table_photo);
			// Called once per inflated view; initImages below refills the grid on every bind.
			tablePhoto.setup();

			layZan = conventview.findViewById(R.id.lay_zan);
			layPingLun = conventview.findViewById(R.id.lay_pinglun);
		}

		@Override
		public void initData(final DynamicItem item) {
			super.initData(item);

			// The avatar and name come from the post's user, and the click listener is replaced on
			// each bind so a reused row opens the current author's detail.
			ImageDownloadService.getInstance().downLoadHead(imgHead,
					item.getJ_User_ID().getTb_User_Info().getHead());
			imgHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProgressMemberDetailActivity.showDetail(activity, item
							.getJ_User_ID().getId(), imgHead);
				}
			});
			// Sets the drawable level of img_level to the author's user level.
			imgLevel.setImageLevel(item.getJ_User_ID().getUserLevel());
			txtName.setText(item.getJ_User_ID().getNickName());
			// Concatenating with an empty string yields a String, so the CharSequence overload of
			// setText is used rather than the int one, which takes a resource id.
			txtGoodNum.setText(item.getGoodNum() + "");
			txtCommentNum.setText(item.getCommentNum() + "");
			// An already-liked post shows as selected and has its listener cleared, so a row
			// reused from an unliked post cannot send a second like. Otherwise a listener is set
			// that forwards this item.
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

			// Each file's path is copied in list order; a post with no files gives the grid an
			// empty list.
			ArrayList<DynamicFile> ps = item.getTb_DynamicFile_Detl();
			ArrayList<String> pics = new ArrayList<String>();
			for (DynamicFile p : ps) {
				pics.add(p.getFilePath());
			}

			tablePhoto.initImages(activity, tableWidth, pics);
		}
	}

	class RadioViewHold extends BaseViewHold {
		ImageView imgLevel;
		TextView txtGoodNum;
		TextView txtCommentNum;
		RadioLayout layRadio;
		View layZan;
		View layPingLun;

		@Override
		public void setupView(View conventview) {
			super.setupView(conventview);

			imgLevel = (ImageView) conventview.findViewById(R.id.img_level);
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
			ImageDownloadService.getInstance().downLoadHead(imgHead,
					item.getJ_User_ID().getTb_User_Info().getHead());
			imgHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProgressMemberDetailActivity.showDetail(activity, item
							.getJ_User_ID().getId(), imgHead);
				}
			});
			imgLevel.setImageLevel(item.getJ_User_ID().getUserLevel());
			txtName.setText(item.getJ_User_ID().getNickName());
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

			// Only the first file is used, so a radio post needs at least one file or get(0)
			// throws.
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
			// Runs after the base initData, so the title replaces the content text the base just
			// wrote into txtDetail.
			txtDetail.setText(item.getTb_Dynamic_Dtel().getDynamicTitle());
			txtEventAddress.setText(item.getTb_Dynamic_Dtel()
					.getEventsAddress());
			// Example: a current count of 3 and an upper limit of 10 show as 3/10.
			txtEventJoin
					.setText(item.getTb_Dynamic_Dtel().getCurrentNum() + "/"
							+ item.getTb_Dynamic_Dtel().getUpperLimit());
			txtBeginDT.setText(item.getTb_Dynamic_Dtel().getBeginDT());
		}
	}

	/**
	 * Receives the item whose like area was tapped; it is only wired up for posts the user has not
	 * yet liked.
	 */
	public interface OnZanListener {
		public void zanItem(DynamicItem dynamic);
	}
}
