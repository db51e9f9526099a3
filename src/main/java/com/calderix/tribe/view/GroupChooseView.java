/*
 * Page indicator that fills a given LinearLayout with a row of image or numbered text children and
 * highlights one of them. The setters store count, drawables, colours, margin and layout params,
 * and initView must be called after them to rebuild the row. selectedViewIndex then moves the
 * highlight by restoring the previously selected child and marking the new one.
 */
package com.calderix.tribe.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stack LinearLayout 实现组件选择状态变化，状态变化设置背景
 * 
 */
public class GroupChooseView {
  private Context context;
  /**
   * Five children are used when setCount is not called.
   */
  private int childCount = 5;
  private LinearLayout layParent;// 父布局
  private int selectedImgResource = android.R.drawable.radiobutton_on_background;
  private int unselectedImgResource = android.R.drawable.radiobutton_off_background;
  private int textOnColor = Color.WHITE;
  private int textOffColor = Color.BLACK;
  private int textSize = 15;
  public static final int TYPE_IMAGE = 1;
  public static final int TYPE_TEXT = 3;
  private int showType;
  /**
   * -1 means no child is highlighted, as after initView clears the row.
   */
  private int oldIndex = -1;// 记录上一次的选择

  private int margin = 5;

  public GroupChooseView(Context context, LinearLayout layParent, int type) {
    this.context = context;
    this.layParent = layParent;
    this.showType = type;
  }

  public void setCount(int count) {
    this.childCount = count;
  }

  public void setImageResource(int onImgResource, int offImgResource) {
    selectedImgResource = onImgResource;
    unselectedImgResource = offImgResource;
  }

  public void setTextValue(int onColor, int offColor, int size) {
    textOnColor = onColor;
    textOffColor = offColor;
    textSize = size;
  }

  public void setMargin(int margin) {
    this.margin = margin;
  }

  public void initView() {
    // The params are built once from the margin, so setMargin after the first initView, or after
    // setParams, does not change them.
    if (params == null) {
      params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(margin, margin, margin, margin);
    }
    layParent.removeAllViews();
    oldIndex = -1;
    // A count below 1 leaves the parent empty and selects nothing.
    if (childCount < 1) return;
    if (showType == TYPE_TEXT) {
      createTextView();
    } else createView();
    // The first child is always highlighted after a rebuild, so a caller wanting another page must
    // select it afterwards.
    selectedViewIndex(0);
  }

  private LinearLayout.LayoutParams params;

  public void setParams(LinearLayout.LayoutParams params) {
    this.params = params;
  }

  private void createView() {
    for (int i = 0; i < childCount; i++) {
      ImageView view = new ImageView(context);
      view.setImageResource(unselectedImgResource);
      layParent.addView(view, params);
    }
  }

  private void createTextView() {
    for (int i = 0; i < childCount; i++) {
      TextView textView = new TextView(context);
      textView.setGravity(Gravity.CENTER);
      textView.setText(String.valueOf(i + 1));
      textView.setTextColor(textOffColor);
      textView.setTextSize(textSize);
      // In text mode the drawables serve as backgrounds, with the 1-based page number drawn on
      // top.
      textView.setBackgroundResource(unselectedImgResource);
      layParent.addView(textView, params);
    }
  }

  public void selectedViewIndex(int index) {
    // Selecting the already highlighted index does nothing. For an index outside the children,
    // getChildAt returns null, so nothing is drawn as selected, yet oldIndex still records the
    // index.
    if (index != oldIndex) {
      if (oldIndex != -1) {
        View oldSelectedView = layParent.getChildAt(oldIndex);
        if (oldSelectedView instanceof TextView) {
          ((TextView) oldSelectedView).setTextColor(textOffColor);
          oldSelectedView.setBackgroundResource(unselectedImgResource);
        } else if (oldSelectedView instanceof ImageView) {
          ((ImageView) oldSelectedView).setImageResource(unselectedImgResource);
        }
      }
      oldIndex = index;
      View selectedView = layParent.getChildAt(index);
      if (selectedView instanceof TextView) {
        ((TextView) selectedView).setTextColor(textOnColor);
        selectedView.setBackgroundResource(selectedImgResource);
      } else if (selectedView instanceof ImageView) {
        ((ImageView) selectedView).setImageResource(selectedImgResource);
      }
    }
  }
}
