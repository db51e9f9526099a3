/*
 * One header or footer for the pull container, built from the same layout file with
 * direction-specific default labels. The container drives its state methods in a fixed cycle:
 * reset, then pullToRefresh or releaseToRefresh while dragging, refreshing after release, and
 * reset again when the refresh completes. The label fields, whether chosen here or by the setters,
 * are read only when a state method runs, so a changed label appears at the next state change.
 */
package com.calderix.frame.view.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.baseframe3.R;
import com.calderix.frame.view.library.ILoadingLayout;

/**
 * 下拉刷新的头部或上拉加载的尾部: 箭头/进度圈和提示文字, 下面一行是上次更新时间
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final ImageView image;
    private final ProgressBar progress;
    private final TextView text;
    private final TextView subText;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    /**
     * @param footer true 为上拉加载的尾部, 用 pull_to_refresh_from_bottom_* 文字
     * @param attrs PullToRefresh 的属性
     */
    public LoadingLayout(Context context, boolean footer, TypedArray attrs) {
        super(context);
        // Inflating with this view as root attaches the inflated views to this frame, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
        image = (ImageView) findViewById(R.id.pull_to_refresh_image);
        progress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        text = (TextView) findViewById(R.id.pull_to_refresh_text);
        subText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
        pullLabel = context.getString(footer ? R.string.pull_to_refresh_from_bottom_pull_label : R.string.prf_pull_label);
        releaseLabel = context.getString(footer ? R.string.pull_to_refresh_from_bottom_release_label : R.string.prf_release_label);
        refreshingLabel = context.getString(footer ? R.string.pull_to_refresh_from_bottom_refreshing_label : R.string.prf_refreshing_label);
        // Each styled attribute is applied only when it is set; otherwise the inflated layout's
        // own look stays.
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
            setBackgroundDrawable(attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground));
        }
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
            // The text color applies to the main label only, not to the last-updated line.
            text.setTextColor(attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor));
        }
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
            image.setImageDrawable(attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable));
        }
        // Starts in the initial state: arrow shown, progress hidden, pull label set.
        reset();
    }

    /** 拉动中, 还不够刷新的距离 */
    public void pullToRefresh() {
        text.setText(pullLabel);
        // The arrow sits at its normal angle here; releaseToRefresh turns it half a turn to show
        // that releasing will refresh.
        image.setRotation(0);
    }

    /** 拉够了距离, 松手就刷新 */
    public void releaseToRefresh() {
        text.setText(releaseLabel);
        image.setRotation(180);
    }

    /** 正在刷新 */
    public void refreshing() {
        text.setText(refreshingLabel);
        // INVISIBLE keeps the arrow's space, so the progress circle replaces it without shifting
        // the text.
        image.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    /** 回到初始状态 */
    public void reset() {
        // Reuses the pull state for the label and rotation, then undoes what refreshing changed.
        pullToRefresh();
        image.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        subText.setText(label);
        // Null or empty text hides the line so it takes no space.
        subText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        // Applies to both lines of text.
        text.setTypeface(tf);
        subText.setTypeface(tf);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // The new label is shown from the next pullToRefresh or reset call, not immediately.
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        image.setImageDrawable(imageDrawable);
    }
}
