/*
 * Builds the header of a dynamic's detail screen from the inherited item: author avatar and name,
 * show and top badges, relative time and text. Below these it adds either a row of images (type 1)
 * or an audio layout from the first file (type 2), then the like and comment counts. Image views
 * are kept in imageviewList with their file paths as tags so onStart can load them again. Like
 * taps go to optionZan from the parent class, and setData redraws the counts.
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

public class TribeDongTaiDetailInsideActivity extends AbstractTribeDongTaiDetailActivity {
	private TextView txtComment;
	/**
	 * Image views of the current header, each tagged with its file path; getHeadView clears and
	 * refills the list, and onStart reloads them.
	 */
	private ArrayList<ImageView> imageviewList=new ArrayList<ImageView>();
	@Override
	protected View getHeadView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int contentWidth=(int) (dm.widthPixels-2*getResources().getDimension(R.dimen.item_space));
		View viewHand=inflater.inflate(R.layout.aty_detail_inside_head, null);
		final ImageView imgHead=(ImageView)viewHand.findViewById(R.id.img_head);
		ImageDownloadService.getInstance().downLoadHead(imgHead, item.getJ_User_ID().getTb_User_Info().getHead());
		imgHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgressMemberDetailActivity.showDetail(TribeDongTaiDetailInsideActivity.this, item.getJ_User_ID().getId(), imgHead);
			}
		});
		TextView txtName=(TextView)viewHand.findViewById(R.id.txt_name);
		txtName.setText(item.getJ_User_ID().getNickName());
		ImageView imgIsShow=(ImageView)viewHand.findViewById(R.id.img_show);
		imgIsShow.setVisibility(item.getIsShow()==1?View.VISIBLE:View.GONE);
		ImageView imgIsTop=(ImageView)viewHand.findViewById(R.id.img_top);
		imgIsTop.setVisibility(item.getIsTop()==1?View.VISIBLE:View.GONE);
		TextView txtTime=(TextView)viewHand.findViewById(R.id.txt_time);
		// Time is shown relative to the timeNow stored on the item, which the list screen copies
		// from its adapter before opening this one.
		txtTime.setText(item.getShowCreateDT(item.getTimeNow()));
		
		TextView txtDetail=(TextView)viewHand.findViewById(R.id.txt_detail);
		txtDetail.setText(item.getTb_Dynamic_Dtel().getDynamicContent());
		LinearLayout layContent=(LinearLayout)viewHand.findViewById(R.id.lay_content);
		if(item.getDynamicType()==1)
		{
			ArrayList<DynamicFile> files = item.getTb_DynamicFile_Detl();
			final ArrayList<String> images=new ArrayList<String>();
			int fileSize=files.size();
			// Cleared first so a rebuilt header does not keep views from an earlier one.
			imageviewList.clear();
			for (int fileIndex=0;fileIndex<fileSize;fileIndex++) {
				final int curr=fileIndex;
				final DynamicFile dynamicFile=files.get(fileIndex);
				View imgLay=inflater.inflate(R.layout.lay_content_img, null);
				final ImageView imageView=(ImageView)imgLay.findViewById(R.id.img_content);
				imageviewList.add(imageView);
				// The path is stored as a tag so the pre-draw listener and onStart can read it
				// from the view itself.
				imageView.setTag(dynamicFile.getFilePath());
				imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						imageView.getViewTreeObserver().removeOnPreDrawListener(this);
						ImageDownloadService.getInstance().downLoadImageFix(imageView, (String)imageView.getTag());
						return true;
					}
				});
				images.add(dynamicFile.getFilePath());
				layContent.addView(imgLay);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every image opens the gallery with the full path list and its own index,
						// so tapping the third image passes 2.
						GalleryUrlActivity.show(TribeDongTaiDetailInsideActivity.this, v,images, curr);
					}
				});
			}
		}
		else if(item.getDynamicType()==2)
		{
			RadioLayout layRadio=(RadioLayout)inflater.inflate(R.layout.radio_lay, null);
			// An audio dynamic uses only the first file, so the file list must hold at least one
			// entry.
			layRadio.initData(item.getTb_DynamicFile_Detl().get(0).getFilePath(), item.getTb_DynamicFile_Detl().get(0).getTimeLen());
			layContent.addView(layRadio);
		}
		layZan=viewHand.findViewById(R.id.lay_zan);
		txtZan=(TextView)layZan.findViewById(R.id.txt_zan);
		txtComment=(TextView)viewHand.findViewById(R.id.txt_pinglun);
		txtZan.setText(item.getGoodNum()+"");
		txtComment.setText(item.getCommentNum()+"");
		// The selected state marks the like area when the user has already liked this dynamic.
		layZan.setSelected(item.getIsmyGood()==1);
		layZan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing once liked; otherwise the progress dialog is shown and optionZan
				// sends the like.
				if (item.getIsmyGood()==0) {
					showProgressDialog();
					optionZan();
				}
			}
		});
		return viewHand;
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Each time the activity starts, every kept image is requested again from its tag path.
		if(!imageviewList.isEmpty()){
			for (ImageView imageView : imageviewList) {
				ImageDownloadService.getInstance().downLoadImageFix(imageView, (String)imageView.getTag());
			}
		}
	}
	@Override
	protected void setData() {
		// Redraws the header counts from item after the parent's setData; this needs getHeadView
		// to have run first, since it sets txtZan and txtComment.
		super.setData();
		txtZan.setText(item.getGoodNum()+"");
		txtComment.setText(item.getCommentNum()+""); 
	}
}
