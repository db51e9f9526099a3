package com.calderix.tribe.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.calderix.frame.view.IndexView;

import java.util.ArrayList;

/**
 * 字母索引条：只显示并报告 setLetters 给出的字母
 */
public class SideBar extends IndexView {

	public SideBar(Context context) {
		super(context);
		setColor(Color.GRAY);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColor(Color.GRAY);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setColor(Color.GRAY);
	}

	public void setLetters(ArrayList<String> letters) {
		setArray(letters.toArray(new String[letters.size()]));
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
		setListener(new IndexListener() {
			@Override
			public void indexOfStr(String str) {
				listener.onTouchingLetterChanged(str);
			}
		});
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
