/*
 * Lays out up to nine image URLs in a three-column grid of square cells and opens a gallery when a
 * cell is tapped. setup must run once the child views exist, since it reads the margin and
 * collects the nine cell views by fixed ID. initImages then sizes every cell, hides them all, and
 * shows only the cells that the index table for that image count picks. The images list is a field
 * shared with every click listener, so each call to initImages changes what earlier listeners
 * open.
 */
package com.calderix.tribe.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calderix.tribe.R;
import com.calderix.tribe.service.image.ImageDownloadService;

import java.util.ArrayList;
import java.util.Arrays;

public class PhotoNineTable extends RelativeLayout {

	private final ArrayList<String> images = new ArrayList<String>();
	/** 显示框容器 **/
	private String[] imageList;
	/** 固定ID **/
	private final int[] imageviewIds = new int[] { R.id.photo_tab1,
			R.id.photo_tab2, R.id.photo_tab3, R.id.photo_tab4, R.id.photo_tab5,
			R.id.photo_tab6, R.id.photo_tab7, R.id.photo_tab8, R.id.photo_tab9 };
	/** ID 索引组 **/
	private final ArrayList<ImageView> imageViewlist = new ArrayList<ImageView>();
	/** 显示边距 **/
	private int margin;
	/** 显示宽度 **/
	private int mWidth;
	private final int[] showOne = new int[1];
	private final int[] showTwo = new int[2];
	private final int[] showThree = new int[3];
	private final int[] showFour = new int[4];
	private final int[] showFive = new int[5];
	private final int[] showSix = new int[6];
	private final int[] showSeven = new int[7];
	private final int[] showEight = new int[8];
	private final int[] showNine = new int[9];

	{
		// Each table lists, in ascending order, the cells shown for that many images; index 0
		// keeps Java's default of 0, so every table starts with cell 0. The tables must stay
		// sorted for the binary search in initImages. Four images use cells 0, 1, 3 and 4, a
		// two-by-two block, while every other count fills cells 0 to n-1.
		showTwo[1] = 1;

		showThree[1] = 1;
		showThree[2] = 2;

		showFour[1] = 1;
		showFour[2] = 3;
		showFour[3] = 4;

		showFive[1] = 1;
		showFive[2] = 2;
		showFive[3] = 3;
		showFive[4] = 4;

		showSix[1] = 1;
		showSix[2] = 2;
		showSix[3] = 3;
		showSix[4] = 4;
		showSix[5] = 5;

		showSeven[1] = 1;
		showSeven[2] = 2;
		showSeven[3] = 3;
		showSeven[4] = 4;
		showSeven[5] = 5;
		showSeven[6] = 6;

		showEight[1] = 1;
		showEight[2] = 2;
		showEight[3] = 3;
		showEight[4] = 4;
		showEight[5] = 5;
		showEight[6] = 6;
		showEight[7] = 7;

		showNine[1] = 1;
		showNine[2] = 2;
		showNine[3] = 3;
		showNine[4] = 4;
		showNine[5] = 5;
		showNine[6] = 6;
		showNine[7] = 7;
		showNine[8] = 8;
	}
	/** 按图片数量选择要显示的格子索引 **/
	private final int[][] show = new int[][] { showOne, showTwo, showThree,
			showFour, showFive, showSix, showSeven, showEight, showNine };

	public PhotoNineTable(Context context) {
		super(context);
	}

	public PhotoNineTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before initImages; without it the cell list is empty, so nothing is sized or
	 * shown, and the margin stays 0.
	 */
	public void setup() {
		this.margin = (int) getContext().getResources().getDimension(
				R.dimen.item_space);
		for (int i = 0, size = imageviewIds.length; i < size; i++) {
			imageViewlist.add((ImageView) findViewById(imageviewIds[i]));
		}
	}

	public void initImages(final Activity act, int width,
			ArrayList<String> newImages, boolean canZoom) {
		// Null or empty input hides the whole grid and leaves earlier images and listeners in
		// place.
		if (newImages == null || newImages.isEmpty()) {
			setVisibility(View.GONE);
			return;
		} else {
			setVisibility(View.VISIBLE);
		}
		// Only the first nine URLs get a slot, but images keeps all of them, so a gallery opened
		// from here gets the full list.
		imageList = new String[9];
		this.images.clear();
		this.images.addAll(newImages);

		for (int i = 0, size = Math.min(imageList.length, newImages.size()); i < size; i++) {
			imageList[i] = newImages.get(i);
		}

		// Three cells and two gaps fill the width: width 300 with margin 15 gives (300 - 30) / 3 =
		// 90.
		int cellWidth = (width - margin * 2) / 3;

		for (int i = 0, size = Math.min(imageViewlist.size(),
				imageviewIds.length); i < size; i++) {
			// The image this cell shows: its place among the shown cells. Four images take cells 0,
			// 1, 3 and 4, so cell 3 opens the third image.
			final int curr = Arrays.binarySearch(show[Math.min(images.size(), show.length) - 1], i);
			ImageView imageView = imageViewlist.get(i);
			LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
			lp.width = cellWidth;
			lp.height = cellWidth;
			imageView.setLayoutParams(lp);
			// Every cell is hidden first, so cells left over from a larger earlier set disappear.
			imageView.setVisibility(View.GONE);
			if (canZoom) {
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GalleryUrlActivity.show(act, v, images, curr);
					}
				});
			}
		}
		// Ten images clamp to index 8 and pick the nine-cell table.
		int[] visibilityIndex = show[Math.min(images.size(), show.length) - 1];
		for (int i = 0, size = Math.min(visibilityIndex.length,
				imageViewlist.size()); i < size; i++) {
			ImageView imageView = imageViewlist.get(visibilityIndex[i]);
			imageView.setVisibility(View.VISIBLE);
			// A single image gets wrap-content size and is loaded at two cells plus one gap (195
			// in the example above); the method then returns.
			if (size == 1) {
				LayoutParams lp = (LayoutParams) imageView
						.getLayoutParams();
				lp.width = LayoutParams.WRAP_CONTENT;
				lp.height = LayoutParams.WRAP_CONTENT;
				ImageDownloadService.getInstance().downLoadImage(
						imageView, imageList[0], cellWidth * 2 + margin,
						cellWidth * 2 + margin);
				return;
			} else {
				ImageDownloadService.getInstance().downLoadImage(
						imageView, imageList[i]);
			}
		}
	}

	public void initImages(final Activity act, int width,
			ArrayList<String> newImages) {
		initImages(act, width, newImages, true);
	}

}
