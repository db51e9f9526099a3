/*
 * Image view that is always as tall as it is wide.
 */
package com.calderix.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形的 ImageView: 高度等于宽度
 */
public class RectImageView extends ImageView {

    public RectImageView(Context context) {
        super(context);
    }

    public RectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the parent's width constraint sets the
        // height too. For example, an exact 300px width gives a 300x300 view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
