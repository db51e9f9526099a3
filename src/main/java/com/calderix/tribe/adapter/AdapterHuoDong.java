/*
 * Binds DynamicItem events to a single row layout that shows an image, the title, the begin time
 * and the address. With one layout, setupViewHold and setViewContent ignore typeIndex and always
 * use BaseViewHold. Its view lookups are made once per inflated row, and its initData runs on each
 * bind.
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
import com.calderix.tribe.util.TimerUtils;

public class AdapterHuoDong extends BaseListAdapter<DynamicItem> {

	public void setTimeNow(String timeNow) {
		this.timeNow = timeNow;
	}

	public String getTimeNow() {
		return timeNow;
	}

	/**
	 * Passed with the event's begin time to TimerUtils.getTimeLabel; it is null until setTimeNow
	 * is called.
	 */
	private String timeNow;

	public AdapterHuoDong(Activity activity) {
		super(activity, R.layout.adapter_huodong);
	}

	@Override
	protected Object setupViewHold(View convertView, int typeIndex) {
		// typeIndex is not checked because the constructor supplies only one layout.
		BaseViewHold viewHold = new BaseViewHold();
		viewHold.setupView(convertView);
		return viewHold;
	}

	@Override
	protected void setViewContent(View view, DynamicItem object, int position,
			Object viewHold, int typeIndex) {
		BaseViewHold baseViewHold = (BaseViewHold) viewHold;
		baseViewHold.initData(object);
	}

	class BaseViewHold {
		ImageView imgHead;
		TextView txtName;
		TextView txtTime;
		TextView txtSite;

		public void setupView(View conventview) {
			imgHead = (ImageView) conventview.findViewById(R.id.img_head);
			txtName = (TextView) conventview.findViewById(R.id.txt_name);
			txtTime = (TextView) conventview.findViewById(R.id.txt_time);
			txtSite = (TextView) conventview.findViewById(R.id.txt_site);
		}

		public void initData(final DynamicItem item) {
			// Only the first file's image is shown, and only when the event has files; else the
			// image is cleared (an empty address), so a reused row shows no earlier event's picture.
			if (item.getTb_DynamicFile_Detl().size() > 0)
				ImageDownloadService
						.getInstance()
						.downLoadImage(imgHead,
								item.getTb_DynamicFile_Detl().get(0).getFilePath());
			else
				ImageDownloadService.getInstance().downLoadImage(imgHead, null);
			// Labels the event's begin time, not the post's creation time used by the other two
			// adapters.
			txtTime.setText(TimerUtils.getTimeLabel(item.getTb_Dynamic_Dtel()
					.getBeginDT(), timeNow));
			// The event title, not its content, is shown in the name field.
			txtName.setText(item.getTb_Dynamic_Dtel().getDynamicTitle());
			txtSite.setText(item.getTb_Dynamic_Dtel().getEventsAddress());
		}
	}
}
