/*
 * Shortens long text to a prefix with a tail in a separate color, and switches between the full
 * and shortened text on each click. setMoreTextView builds the shortened form and sets the click
 * listener, which flips isShowAll. Call setMoreColor before it, or the tail keeps the old color.
 */
package com.calderix.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 
 *item列表中，动态文字展开和收缩（改变颜色）
 */
public class ShowMoreTextView extends TextView {
	private SpannableStringBuilder builder;
	private String stringContent;
	/**
	 * A 150-character text shows its first 100 characters plus the tail.
	 */
	private final int MAX_TEMP_LENGTH = 100;
	private int moreColor = Color.BLACK;
	private boolean isShowAll = false ;
	public ShowMoreTextView(Context context) {
		super(context);
	}
	
	public ShowMoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ShowMoreTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setMoreColor(int moreColor){
		this.moreColor = moreColor;
	}
	@Override
	public void setTextColor(int color){
		super.setTextColor(color);
	}
	public void setMoreTextView(String text){
		stringContent = text;
		if(stringContent.length()>MAX_TEMP_LENGTH){
			isShowAll = false;
			String stringTemp = stringContent.substring(0, MAX_TEMP_LENGTH);
			stringTemp+="....全文"; 
			builder = new SpannableStringBuilder(stringTemp);
			ForegroundColorSpan themeSpan = new ForegroundColorSpan(moreColor);
			// The body's color is fixed from the current default when this runs, so a later
			// setTextColor leaves the shortened body unchanged.
			ForegroundColorSpan normalSpan = new ForegroundColorSpan(getTextColors().getDefaultColor());//原始颜色
			builder.setSpan(normalSpan, 0, MAX_TEMP_LENGTH, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(themeSpan, MAX_TEMP_LENGTH, stringTemp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			setText(builder);
			setOnClickListener(onClickListener);
		}else{
			// Short text has no shortened form, so clicks are detached.
			isShowAll = true ;
			setText(stringContent);
			setOnClickListener(null);
		}
	}
	private OnClickListener onClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(!isShowAll){
				setText(stringContent);
			}else{
				setText(builder);
			}
			isShowAll = !isShowAll;
		}
	};
}
