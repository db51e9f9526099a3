/*
 * Shows a swipeable gallery of image URLs passed in the intent: DATA_KEY gives the list and
 * INDEX_KEY the page to open. initView copies the list into items and builds a UrlPagerAdapter
 * over it with a cached thread pool for loading. Page changes, taps and long taps go to protected
 * hooks that do nothing here and are for subclasses. The pool lives from initView to onDestroy.
 */
package com.calderix.tribe.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.calderix.frame.context.activity.BaseActivity;
import com.calderix.tribe.R;
import com.calderix.tribe.view.touchgallery.GalleryWidget.BasePagerAdapter;
import com.calderix.tribe.view.touchgallery.GalleryWidget.GalleryViewPager;
import com.calderix.tribe.view.touchgallery.GalleryWidget.OnPicClick;
import com.calderix.tribe.view.touchgallery.GalleryWidget.UrlPagerAdapter;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("rawtypes")
public abstract class BaseGalleryActivity extends BaseActivity{
	
	public static final String DATA_KEY = "photos";
	public static final String INDEX_KEY = "index";
	protected GalleryViewPager mViewPager;
	protected BasePagerAdapter pagerAdapter;
	
	private ExecutorService imageExecutor;
	protected final ArrayList<String> items = new ArrayList<String>();

	@Override
	protected void initView() {
		// Created before setupPageAdapter passes it to the adapter; shutdownNow in onDestroy
		// interrupts loads that are still running.
		imageExecutor = Executors.newCachedThreadPool();
		super.initView();
		int index = getIntent().getIntExtra(INDEX_KEY, 0);
		ArrayList<String> nitems = getIntent().getStringArrayListExtra(DATA_KEY);
		items.clear();
		items.addAll(nitems);
		mViewPager = (GalleryViewPager)this.findViewById(R.id.viewer);
		setupPageAdapter();
		// Keeps three pages on each side of the current one alive, so nearby images stay loaded.
		mViewPager.setOffscreenPageLimit(3);
		// Set after setAdapter, since the pager has no pages to move to before that.
		mViewPager.setCurrentItem(index);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				onPageChanged(position);
			}
			
		});
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		cancelFullProgressView();
	}
	
	protected void setupPageAdapter() {
		pagerAdapter = new UrlPagerAdapter(this,items,imageExecutor);
		pagerAdapter.setOnPicClickListener(new OnPicClick() {
			
			@Override
			public void click() {
				onCurrentClick();
			}

			@Override
			public boolean longclick() {
				onCurrentLongClick();
				// Returning true marks the long tap as handled after the hook runs.
				return true;
			}
		});
		mViewPager.setAdapter(pagerAdapter);
	}

	protected void onPageChanged(int currentIndex) {
		
	}
	
	protected void onCurrentLongClick() {
		
	}

	@Override
	protected void onDestroy() {
		imageExecutor.shutdownNow();
		System.gc();
		super.onDestroy();
	}
	
	protected void onCurrentClick() {
		
	}
	
	public interface DownloadedClickListener{
		void clickAfterDownloadSuccess(final View.OnClickListener l);
	}
}
