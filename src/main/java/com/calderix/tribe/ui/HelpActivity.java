/*
 * Pager of colored text pages built in code. A dot indicator follows the selected page, and a
 * start button appears only on the last page.
 */
package com.calderix.tribe.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderix.frame.service.SystemConfigService;
import com.calderix.tribe.R;
import com.calderix.tribe.ui.main.MainActivity;
import com.calderix.tribe.view.GroupChooseView;

/**
 * 首次启动的引导页，看完后记下 isFirst 并进入主页
 */
public class HelpActivity extends BaseTribeActivity {
    /**
     * pageTexts and pageColors are indexed by the same position, so they need the same length;
     * pageTexts sets the page count.
     */
    private final int[] pageTexts = { R.string.help_page_1, R.string.help_page_2, R.string.help_page_3 };
    private final int[] pageColors = { R.color.screens_help_1, R.color.screens_help_2, R.color.screens_help_3 };
    private GroupChooseView pageChooseView;
    private View btnStart;

    public HelpActivity() {
        // Chooses the aty_help layout through the base class's activity_LayoutId field.
        activity_LayoutId = R.layout.aty_help;
    }

    @Override
    protected void initView() {
        super.initView();
        btnStart = findViewById(R.id.btn_help_start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records that the guide was finished, then replaces this screen with the main
                // one; finish keeps the back button from returning here.
                SystemConfigService.getInstance().setValue("isFirst", "1");
                startActivity(new Intent(HelpActivity.this, MainActivity.class));
                finish();
            }
        });

        pageChooseView = new GroupChooseView(this, (LinearLayout) findViewById(R.id.help_dots), GroupChooseView.TYPE_IMAGE);
        // One dot per page, with the selected and unselected images set before initView.
        pageChooseView.setCount(pageTexts.length);
        pageChooseView.setImageResource(R.drawable.help_point_selected, R.drawable.help_point_unselect);
        pageChooseView.initView();

        ViewPager pager = (ViewPager) findViewById(R.id.help_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageTexts.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a plain TextView created on demand and added to the container. The
                // view itself serves as the page key, which is what isViewFromObject compares.
                TextView page = new TextView(HelpActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setTextColor(getResources().getColor(R.color.screens_text_light));
                page.setBackgroundColor(getResources().getColor(pageColors[position]));
                page.setText(pageTexts[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added, keeping the pager's children
                // in step.
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The listener is set after the adapter, so no call happens for the initial page.
                // Until the user swipes, the button keeps the visibility given in the layout.
                pageChooseView.selectedViewIndex(position);
                // 最后一页才能进入
                btnStart.setVisibility(position == pageTexts.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The guide's content is built entirely in initView, so loadData only calls
        // cancelFullProgressView.
        cancelFullProgressView();
    }
}
