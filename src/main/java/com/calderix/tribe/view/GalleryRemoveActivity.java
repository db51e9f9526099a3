/*
 * Image viewer whose right button deletes the current image from the items list; the pager, the
 * position title and the returned result all follow that list. Tapping an image slides the title
 * bar out or back.
 */
package com.calderix.tribe.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.calderix.tribe.R;

/**
 * 描述: 有删除功能的查看大图
 */
public class GalleryRemoveActivity extends BaseGalleryActivity {
	public GalleryRemoveActivity() {
		this.activity_LayoutId = R.layout.gally_lay;
	}

	private View viewTitle;
	private boolean titleIsHide = false;
	private TextView txtTitle;

	@Override
	protected void initView() {
		viewTitle = findViewById(R.id.lay_top_title);
		txtTitle = (TextView) findViewById(R.id.txt_top_title);
		super.initView();
		// The title shows a 1-based position, for example "1/4" for the first of four.
		txtTitle.setText((mViewPager.getCurrentItem() + 1) + "/" + items.size());
	}
	
	@Override
	protected void rightButton(View btn) {
		int index = mViewPager.getCurrentItem();
		items.remove(index);
		if(items.isEmpty()){
			finish();
		}else{
			setupPageAdapter();
			// Deleting the last page steps one back. With three items, deleting index 2 leaves
			// two, the index becomes 1 and the title reads "2/2".
			if(index==items.size()){
				index=items.size()-1;
			}
			mViewPager.setCurrentItem(index);
			txtTitle.setText((index+ 1) + "/" + items.size());
			
		}
	}

	@Override
	protected void onCurrentClick() {
		super.onCurrentClick();
		hideOrShowBar(!titleIsHide);
	}

	private float shownY = -1;
	private float hiddenY = -1;

	public synchronized void hideOrShowBar(final boolean tohide) {
		if (titleIsHide != tohide) {
			// -1 marks the positions as not yet measured; they are captured once, with the hidden
			// position one bar height above the shown one.
			if (shownY == -1) {
				shownY = viewTitle.getY();
				hiddenY = viewTitle.getY() - viewTitle.getHeight();
			}

			ValueAnimator bounceAnim = ObjectAnimator.ofFloat(viewTitle, "y",
					tohide ? shownY : hiddenY, tohide ? hiddenY : shownY);
			bounceAnim.setDuration(400);
			bounceAnim.setInterpolator(new DecelerateInterpolator());
			bounceAnim.start();
			titleIsHide = tohide;
		}
	}

	@Override
	protected void onPageChanged(int currentIndex) {
		txtTitle.setText((currentIndex + 1) + "/" + items.size());
	}
	
	@Override
	public void finish() {
		// Any path that finishes, including removing the final image, returns the current list
		// with RESULT_OK.
		Intent intent=getIntent();
		intent.putStringArrayListExtra(DATA_KEY, items);
		setResult(Activity.RESULT_OK,intent);
		super.finish();
	}
	

}
