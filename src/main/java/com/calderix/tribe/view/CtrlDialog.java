/*
 * Shows a transparent popup dialog with one row per CtrlPower, placed relative to a target view's
 * position on screen. The constructor captures the display width and the status bar height
 * supplied by the caller. onCreate inflates the rows, wires their clicks and then positions the
 * window from those values. Tapping a row dismisses the dialog and reports that row's power id and
 * exec name to the listener.
 */
package com.calderix.tribe.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderix.tribe.R;
import com.calderix.tribe.model.CtrlPower;

import java.util.ArrayList;

@SuppressWarnings("ResourceType")
public class CtrlDialog extends Dialog {

    private ArrayList<CtrlPower> myPowers;
    private Activity mActivity;
    private View target;
    private OnPopuItemClickListener listener;
    private int displaywidth;
    private int statusBarHeight;//状态栏的高度

    public CtrlDialog(Activity context, View target, int statusBarHeight, ArrayList<CtrlPower> powers, OnPopuItemClickListener listener) {
        super(context, R.style.dialog_transparent);
        this.mActivity = context;
        this.target = target;
        this.listener = listener;
        this.statusBarHeight = statusBarHeight;
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displaywidth = metrics.widthPixels;
        this.myPowers = powers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_popu);
        LinearLayout layPopu = (LinearLayout)findViewById(R.id.lay_popu);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Rows appear in list order, and powers must not be null here. With a null root the
        // inflated row is returned unattached, so it is added to the container explicitly.
        for (CtrlPower dPower : myPowers) {
            View popuView = inflater.inflate(R.layout.popu_item, null, true);
            TextView txtItem = (TextView) popuView.findViewById(R.id.txt_item);
            txtItem.setText(dPower.getPowerName());
            layPopu.addView(popuView);
            final String execName = dPower.getExecName();
            final String powerId = dPower.getId();
            popuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs, and with a null listener a
                    // tap only closes it.
                    dismiss();
                    if (listener != null){
                        listener.onPopuClick(powerId, execName);
                    }
                }
            });
        }
        placeNearTarget();
    }

    /**
     * Reused buffer for getLocationOnScreen: index 0 receives the target's screen x and index 1
     * its screen y.
     */
    protected int[] targetViewLocation = new int[2];//目标视图的位置

    protected void placeNearTarget() {
        target.getLocationOnScreen(targetViewLocation);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // With RIGHT gravity, x counts in from the screen's right edge. getDimension returns a
        // float, so the sum is truncated: width 1080, target left 900, target width 100 and
        // item_space 10px give 1080-900-50-20 = 110.
        lp.x =(int)(displaywidth-targetViewLocation[0]-target.getWidth()/2-mActivity.getResources().getDimension(R.dimen.item_space)*2);//距右边屏幕弹出框x坐标
        // With TOP gravity, y is the distance from the top of the window area, below the status bar,
        // while the target's screen y includes the bar. Integer division applies: target top 200,
        // height 100 and a 50 bar give 200-50+33 = 183.
        lp.y=targetViewLocation[1]-statusBarHeight+target.getHeight()/3;//距上边屏幕弹出框y坐标
        Window dialogWindow = getWindow();
        // RIGHT|TOP gravity makes both offsets count from the top-right corner, and setAttributes
        // applies the changed x and y to the window.
        dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
        dialogWindow.setAttributes(lp);
    }

    /**
     * 菜单点击事件接口
     */
    public interface OnPopuItemClickListener{
        /**
         * Receives the tapped row's power id and exec name after the dialog has already been
         * dismissed.
         */
        void onPopuClick(String powerId, String execName);
    }
}
