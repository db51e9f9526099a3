/*
 * Vertical index bar that draws each string of its array in its own row. While the finger is down
 * or moving over a row, it reports that row's string to its IndexListener. Row height is a 26th of
 * the view height, set in onSizeChanged, and rows start MARGIN pixels from the top; onDraw and
 * onTouchEvent use the same geometry.
 */
package com.calderix.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 *  索引控件
 */
public class IndexView extends View{

    private IndexListener listener;
    private int charColor;
    /**
     * Holds one empty row until setArray is called.
     */
    private String[] strArray = {""};
    private int height;
    private int width;
    private final int MARGIN = 8;

    public IndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public IndexView(Context context){
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public IndexView(Context context, AttributeSet attrs){
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setListener(IndexListener listener){
        this.listener = listener;
    }

    public void setColor(int color){
        this.charColor = color;
    }

    public void setArray(String[] array){
        this.strArray = array;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(listener == null){
            return super.onTouchEvent(event);
        }
        if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
            // The row is (y − MARGIN) / height, truncated. Example: height 20 and y 50 give (50 −
            // 8) / 20 = 2.1, so row 2. While height exceeds MARGIN, touches in the top margin
            // truncate to row 0; rows past the end of the array report nothing.
            if((event.getY() > 0) && ((int)((event.getY() - MARGIN) / height)) < strArray.length) {
                listener.indexOfStr(strArray[(int) ((event.getY() - MARGIN) / height)]);
            }
            // Down and move events are consumed even outside a row, so the bar keeps receiving the
            // rest of the gesture.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int preW, int preH) {
        this.width = w;
        // Always 26 rows, whatever the array length; integer division means a 500 px view gets 19
        // px rows.
        this.height = h / 26;
        super.onSizeChanged(w, h, preW, preH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < strArray.length; i++) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(charColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(height * 0.75f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float xPos = width / 2;
            // Baseline that centres the glyphs vertically in a row: ascent is negative, so
            // subtracting the mean of ascent and descent places the baseline below the row centre.
            float yPos = height / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(strArray[i], xPos, height * i + yPos + MARGIN, paint);
        }
    }

    /**
     * 字母索引监听器
     */
    public interface IndexListener{
        public void indexOfStr(String str);
    }
}
