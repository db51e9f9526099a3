/*
 * Builds the header of the public detail screen for a single tribe post, filling it from the
 * inherited `item`: tribe avatar and name, pin and visibility badges, author, text, then either a
 * column of images or a voice player depending on the post type. Each image is first requested
 * once the view is about to draw, and is requested again on every `onStart`. The like row and
 * comment counter are kept in fields so that `setData` can refresh the counts after the base class
 * reloads the post. Tapping the like row calls the inherited `optionZan` only while the post is
 * not yet liked.
 */
package com.calderix.tribe.ui.tribe;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderix.tribe.R;
import com.calderix.tribe.model.DynamicFile;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.member.ProgressMemberDetailActivity;
import com.calderix.tribe.view.GalleryUrlActivity;
import com.calderix.tribe.view.RadioLayout;

import java.util.ArrayList;

/**
 * 公开的动态详情
 * 
 */
public class TribeDongTaiDetailOutsideActivity extends
		AbstractTribeDongTaiDetailActivity {
	private TextView txtComment;
	private ArrayList<ImageView> imageviewList = new ArrayList<ImageView>();

	@Override
	protected View getHeadView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int width = (int) (widthPixels - 2 * getResources().getDimension(
				R.dimen.item_space));
		View view = inflater.inflate(R.layout.aty_detail_outside_head, null);

		// 部落头像
		final ImageView imgHead = (ImageView) view.findViewById(R.id.img_head);
		// The tribe's background image is loaded into the round avatar frame, not a separate head
		// picture.
		ImageDownloadService.getInstance().downLoadHeadFrame(imgHead,
				item.getJ_Tribe_ID().getBackgroundImg());
		imgHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped avatar view is handed over together with the tribe id.
				ProgressTribeDetailActivity
						.showDetail(TribeDongTaiDetailOutsideActivity.this,
								item.getJ_Tribe_ID().getId(), imgHead);
			}
		});
		TextView txtName = (TextView) view.findViewById(R.id.txt_name);
		txtName.setText(item.getJ_Tribe_ID().getTribeName());
		ImageView imgIsShow = (ImageView) view.findViewById(R.id.img_show);
		// Only the value 1 shows the badge; any other value hides it.
		imgIsShow.setVisibility(item.getIsShow() == 1 ? View.VISIBLE
				: View.GONE);
		ImageView imgIsTop = (ImageView) view.findViewById(R.id.img_top);
		imgIsTop.setVisibility(item.getIsTop() == 1 ? View.VISIBLE : View.GONE);
		TextView txtTime = (TextView) view.findViewById(R.id.txt_time);
		// The creation time is formatted against the now-time stored on the item, so it matches
		// the value from the list that opened this screen.
		txtTime.setText(item.getShowCreateDT(item.getTimeNow()));
		TextView txtCreateLevel = (TextView) view
				.findViewById(R.id.txt_create_level);
		TextView txtCreateName = (TextView) view
				.findViewById(R.id.txt_create_name);
		txtCreateLevel.setText(String.format("发布者:%s", item.getJ_User_ID()
				.getUserLevelname() + ""));
		txtCreateName.setText(item.getJ_User_ID().getNickName());
		txtCreateName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProgressMemberDetailActivity.showDetail(
						TribeDongTaiDetailOutsideActivity.this, item
								.getJ_User_ID().getId(), v);
			}
		});
		TextView txtDetail = (TextView) view.findViewById(R.id.txt_detail);
		txtDetail.setText(item.getTb_Dynamic_Dtel().getDynamicContent());
		LinearLayout layContent = (LinearLayout) view
				.findViewById(R.id.lay_content);
		
		// 分类
		if (item.getDynamicType() == 1) // 图片
		{
			ArrayList<DynamicFile> files = item.getTb_DynamicFile_Detl();
			final ArrayList<String> images = new ArrayList<String>();
			int fileSize = files.size();
			// Cleared so that building the header again does not leave old views in the list for
			// `onStart` to reload.
			imageviewList.clear();
			for (int i = 0; i < fileSize; i++) {
				// A final copy of the index lets each click listener open the gallery at its own
				// image.
				final int curr = i;
				DynamicFile dynamicFile = files.get(i);
				View imgLay = inflater.inflate(R.layout.lay_content_img, null);
				final ImageView imageView = (ImageView) imgLay
						.findViewById(R.id.img_content);
				imageviewList.add(imageView);
				// The path is kept in the tag because the pre-draw listener and `onStart` read it
				// from there.
				imageView.setTag(dynamicFile.getFilePath());
				// The download waits until the view is about to be drawn, when it has been
				// measured; the listener removes itself first so the load runs only once, and
				// returning true lets the frame continue.
				imageView.getViewTreeObserver().addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {

							@Override
							public boolean onPreDraw() {
								imageView.getViewTreeObserver()
										.removeOnPreDrawListener(this);
								ImageDownloadService.getInstance()
										.downLoadImageFix(imageView,
												(String) imageView.getTag());
								return true;
							}
						});
				// One shared list gets every path; listeners fire after the loop ends, so each one
				// sees all images, and `curr` picks the start.
				images.add(dynamicFile.getFilePath());
				layContent.addView(imgLay);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GalleryUrlActivity.show(
								TribeDongTaiDetailOutsideActivity.this, v,
								images, curr);
					}
				});
			}
		} else if (item.getDynamicType() == 2) // 语音
		{
			RadioLayout layRadio = (RadioLayout) inflater.inflate(
					R.layout.radio_lay, null);
			// Requires at least one file entry; only the first file's path and duration are used.
			layRadio.initData(item.getTb_DynamicFile_Detl().get(0)
					.getFilePath(), item.getTb_DynamicFile_Detl().get(0)
					.getTimeLen());
			layContent.addView(layRadio);
		}

		// Stored in fields instead of locals so that `setData` and the like handler can update
		// them after the header is built.
		layZan = (View) view.findViewById(R.id.lay_zan);
		txtZan = (TextView) layZan.findViewById(R.id.txt_zan);
		txtComment = (TextView) view.findViewById(R.id.txt_pinglun);

		txtZan.setText(item.getGoodNum() + "");
		txtComment.setText(item.getCommentNum() + "");
		// 判断赞的状态
		layZan.setSelected(item.getIsmyGood() == 1);

		layZan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an unliked post reacts; a second tap does nothing, so there is no unlike
				// here.
				if (item.getIsmyGood() == 0) {
					// 赞
					TribeDongTaiDetailOutsideActivity.this.showProgressDialog();
					optionZan();
				}
			}
		});

		return view;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Whenever the activity starts again, each image view is re-requested from its tagged
		// path; the list is empty until `getHeadView` has run.
		if (!imageviewList.isEmpty()) {
			for (ImageView imageView : imageviewList) {
				ImageDownloadService.getInstance().downLoadImageFix(imageView,
						(String) imageView.getTag());
			}
		}
	}

	@Override
	protected void setData() {
		// The base class updates `item` first, then the counters are redrawn; this needs
		// `getHeadView` to have assigned both text views already.
		super.setData();
		txtZan.setText(item.getGoodNum() + "");
		txtComment.setText(item.getCommentNum() + "");
	}
}
