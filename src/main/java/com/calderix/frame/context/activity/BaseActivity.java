/*
 * Base screen that sets the layout from activity_LayoutId, wires the title-bar buttons, and covers
 * the content with a full-screen loading view or a no-data view until the subclass's data arrives.
 * onCreate registers the screen with ActivityStack and the application, then sets the layout, runs
 * initView, shows the full loading view and calls loadData, in that order. Showing the loading
 * view is also what assigns contentView, which the focus step then reads. The loading view and the
 * no-data view share progressHideViewList, which records the children they hide, and lockViewList,
 * which records the title buttons they disable. Each cancel method re-enables every locked view
 * and shows the recorded children again.
 */
package com.calderix.frame.context.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.baseframe3.R;
import com.calderix.frame.context.IWxjContext;
import com.calderix.frame.context.application.WxjApplication;
import com.calderix.frame.exception.ExceptionConstant;
import com.calderix.frame.handler.WxjHandler;
import com.calderix.frame.net.HttpClient;
import com.calderix.frame.view.SlidingBackLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * baseActivity 基类活动页面 <br>
 * 基类活动页面实现了如下功能 <br>
 * ”无数据“视图的 UI 效果 <br>
 * 错误视图显示样式 <br>
 * 方便的 显示 /取消加载视图（应对网络等IO操作） <br>
 * 网络请求返回之后的 handler 处理机制 <br>
 * 界面 背景 的 灵活设置 <br>
 * activity 跳转时的切换动画 <br>
 * 通用的标题栏按钮处理 <br>
 * 
 */
public class BaseActivity extends Activity implements IWxjContext {

    protected HttpClient client = HttpClient.getInstance();
    protected LayoutInflater inflater;
    protected View progressView;
    protected View errorView;
    /**
     * Root of the inflated layout, taken as the first child of android.R.id.content.
     * showFullProgressView or showErrorView assign it, and it is null before either runs.
     */
    protected ViewGroup contentView;
    /**
     * Passed to setContentView in onCreate, so a subclass must set it before calling
     * super.onCreate; the -1 default names no layout.
     */
    protected int activity_LayoutId = -1;
    /**
     * -1 leaves the layout's own background in place; any other value is a drawable resource that
     * initView sets on lay_content, or on lay_top_title for layout_top_bg.
     */
    protected int layout_bg = -1;
    protected int layout_top_bg = -1;
    protected SlidingBackLayout slidingBackLayout;
    private WxjHandler wxjHandler = new WxjHandler(this);
    /**
     * Shared by the full loading view and the error view; cancelling either one restores every
     * child either of them recorded.
     */
    protected ArrayList<View> progressHideViewList = new ArrayList<View>();
    protected ArrayList<View> lockViewList = new ArrayList<View>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sliding layout is attached before setContentView. slidingBackLayout stays null unless
        // canSlidingBack() returned true here.
        if (canSlidingBack()) {
            slidingBackLayout = new SlidingBackLayout(this);
            slidingBackLayout.attachToActivity(this);
        }
        ActivityStack.getInstance().addActivity(this);
        getWxjApplication().addBaseContext(this);
        inflater = LayoutInflater.from(this);
        setContentView(activity_LayoutId);
        initView();
        // Runs after initView, so the title bar and its right button exist when this looks them
        // up. It must also run before the focus block below, because it is what assigns
        // contentView.
        showFullProgressView();
        loadData();

        if (noFocus()) { // 不让第一个 editText 获取焦点
            // Making the root focusable in touch mode and requesting focus takes focus before the
            // first EditText can get it.
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            contentView.requestFocus();
        }

    }

    /**
     * 不让第一个 editText 获取焦点
     */
    protected boolean noFocus() {
        return true;
    }

    /**
     * 加载 网络数据
     */
    protected void loadData() {

    }

    /**
     * 界面上局部加载动画
     */
    protected void localProgressView(ViewGroup view) {
        // Every child is hidden whatever its prior visibility was, and cancelLocalProgressView
        // later makes every child visible. So a child that was GONE before this call is shown
        // after the cancel.
        for (int i = 0, len = view.getChildCount(); i < len; i++) {
            View child = view.getChildAt(i);
            child.setVisibility(View.GONE);
        }

        final View progressView = inflater.inflate(R.layout.local_progress_lay, null);

        final ImageView imageview = (ImageView) progressView.findViewById(R.id.img_progress);
        final AnimationDrawable animDance = (AnimationDrawable) imageview.getDrawable();

        // The frame animation is started from the pre-draw callback, once the view is attached,
        // and the listener then goes, so none stays on the window's observer. Returning true lets
        // the draw go ahead.
        imageview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                animDance.start();
                imageview.getViewTreeObserver().removeOnPreDrawListener(this);

                return true;
            }
        });
        // Inserted at index 0 so that cancelLocalProgressView can find it as the first child.
        view.addView(progressView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * 取消界面局部加载loading 的动画
     */
    protected void cancelLocalProgressView(ViewGroup view) {
        if (view.getChildCount() != 0) {
            View localProgress = view.getChildAt(0);

            // Only removes child 0 when its id matches local_progress_lay, so calling this with no
            // local loading view in place changes nothing.
            if (localProgress.getId() == R.id.local_progress_lay) {
                view.removeViewAt(0);
                for (int i = 0, len = view.getChildCount(); i < len; i++) {
                    View child = view.getChildAt(i);
                    child.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * 界面全部加载loading控件
     */
    protected View progressView() {
        // Returns the cached view when there is one; it is inflated again only after
        // cancelFullProgressView has reset it to null.
        if (progressView != null) {
            return progressView;
        }

        progressView = inflater.inflate(R.layout.show_progress_lay, null);

        final ImageView imageview = (ImageView) progressView.findViewById(R.id.img_progress);
        final AnimationDrawable animDance = (AnimationDrawable) imageview.getDrawable();

        // Started once, then the listener goes, so none stays on the window's observer.
        imageview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                animDance.start();
                imageview.getViewTreeObserver().removeOnPreDrawListener(this);

                return true;
            }
        });

        return progressView;
    }

    /**
     * 界面全部加载loading
     */
    protected void showFullProgressView() {
        // Already shown: the cached view is still in the layout.
        if (progressView != null) {
            return;
        }
        contentView = (ViewGroup) ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .getChildAt(0);
        // 获取标题栏
        int index = contentView.indexOfChild(findViewById(R.id.lay_top_title));

        // With no lay_top_title, findViewById gives null, indexOfChild returns -1 and the scan
        // starts at 0, so the loading view goes first. Example: children [title, list, hint that
        // is GONE] give index 0. The list is hidden and recorded, the GONE hint is skipped, and
        // the loading view is inserted at position 1.
        int childViewCount = contentView.getChildCount();
        // 获取contentView 下面所有可见的子View
        for (int i = index + 1; i < childViewCount; i++) {
            View childView = contentView.getChildAt(i);

            if (childView.getVisibility() == View.VISIBLE) {
                progressHideViewList.add(childView);
                childView.setVisibility(View.GONE);
            }

        }

        // Placed right after the title bar, so the title stays visible above the loading view.
        contentView.addView(progressView(), index + 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // 锁定标题栏右按钮
        View buttonRight = findViewById(R.id.btn_top_right);
        if (buttonRight != null) {
            lockView(buttonRight);
        }

    }

    /**
     * 取消界面全部loading
     */
    protected void cancelFullProgressView() {
        // Runs first and unconditionally, so locked views are re-enabled even when no loading view
        // is showing.
        unLockView();
        if (contentView != null && progressView != null) {
            ImageView imageview = (ImageView) progressView.findViewById(R.id.img_progress);
            final AnimationDrawable animDance = (AnimationDrawable) imageview.getDrawable();
            // The animation is stopped and its callback cleared before the view is removed, so the
            // drawable no longer refers back to the image. progressView is then nulled so that the
            // next show inflates a fresh view.
            animDance.stop();
            animDance.setCallback(null);
            contentView.removeView(progressView);
            progressView = null;
            System.gc();

            // Only children that a show call hid are made visible again; children that were
            // already GONE stay GONE.
            for (int i = 0, len = progressHideViewList.size(); i < len; i++) {
                progressHideViewList.get(i).setVisibility(View.VISIBLE);
            }
            progressHideViewList.clear();

        } else {

            return;
        }

    }

    /**
     * 显示无数据缺省页
     */
    protected void showErrorView() {
        // Already shown: the cached view is still in the layout.
        if (errorView != null) {
            return;
        }
        contentView = (ViewGroup) ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .getChildAt(0);
        // Same scan as in showFullProgressView, and it appends to the same shared list.
        int index = contentView.indexOfChild(findViewById(R.id.lay_top_title));

        int childViewCount = contentView.getChildCount();
        // 获取contentView 下面所有可见的子View
        for (int i = index + 1; i < childViewCount; i++) {
            View childView = contentView.getChildAt(i);

            if (childView.getVisibility() == View.VISIBLE) {
                progressHideViewList.add(childView);
                childView.setVisibility(View.GONE);
            }

        }

        contentView.addView(errorView(), index + 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        // 锁定标题栏按钮右边的View
        View buttonRight = findViewById(R.id.btn_top_right);
        if (buttonRight != null) {
            lockView(buttonRight);
        }

    }

    /**
     * 取消显示无数据缺省页
     */
    protected void cancelErrorView() {
        // Works like cancelFullProgressView, but the no_data view has no animation to stop.
        unLockView();
        if (contentView != null && errorView != null) {
            contentView.removeView(errorView);
            errorView = null;
            System.gc();
            for (int i = 0, len = progressHideViewList.size(); i < len; i++) {
                progressHideViewList.get(i).setVisibility(View.VISIBLE);
            }
            progressHideViewList.clear();

        } else {

            return;
        }

    }

    /**
     * 错误视图定制
     */
    protected View errorView() {

        if (null != errorView) {
            return errorView;
        }

        // Inflated with no parent; showErrorView is the one that attaches it.
        errorView = inflater.inflate(R.layout.no_data, null);
        return errorView;
    }

    /**
     * 初始化界面元素和布局
     */
    protected void initView() {

        if (layout_bg != -1) {
            View vcontent = findViewById(R.id.lay_content);
            if (vcontent != null) {
                vcontent.setBackgroundResource(layout_bg);
            }
        }

        RelativeLayout layoutTop = (RelativeLayout) findViewById(R.id.lay_top_title);
        if (layoutTop != null) {
            if (layout_top_bg != -1) {
                layoutTop.setBackgroundResource(layout_top_bg);
            }

            // By default the left button finishes the screen, and the right button does nothing
            // unless rightButton is overridden.
            View buttonLeft = findViewById(R.id.btn_top_left);
            if (buttonLeft != null) {
                buttonLeft.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        leftButton(arg0);
                    }
                });
            }

            View buttonRight = findViewById(R.id.btn_top_right);
            if (buttonRight != null) {
                buttonRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        rightButton(arg0);
                    }
                });
            }
        }

    }

    /**
     * 左边button的点击事件
     */
    protected void leftButton(View btn) {

        finish();
    }

    /**
     * 右边button的点击事件
     */
    protected void rightButton(View btn) {

    }

    /**
     * 返回WxjApplication
     */
    protected final WxjApplication getWxjApplication() {
        // The cast throws ClassCastException if the app's Application object is not a
        // WxjApplication.
        return (WxjApplication) getApplication();
    }

    @Override
    public void cancelDialog() {
        cancelFullProgressView();
    }

    @Override
    public int handleSuccessMessage(int method, Object obj) {
        return ExceptionConstant.SUCCESS;
    }

    @Override
    public int handleErrorMessage(int method, Object response) {
        // When response is not null it is cast to JSONObject. optString returns an empty string
        // when there is no msg, so no toast appears then. SUCCESS is returned either way.
        if (response != null) {
            String msg = ((JSONObject) response).optString("msg");
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }

        return ExceptionConstant.SUCCESS;
    }

    @Override
    public WxjHandler getWxjHandler() {
        return wxjHandler;
    }

    @Override
    public void notifyDataChanged(int m, JSONObject object) {
    }

    /**
     * There is no duplicate check, so locking the same view twice stores it twice; unlocking then
     * just calls setEnabled(true) on it twice.
     */
    public void lockView(View view) {
        view.setEnabled(false);
        lockViewList.add(view);

    }

    public void unLockView() {

        for (View view : lockViewList) {
            view.setEnabled(true);
        }

        lockViewList.clear();

    }

    @Override
    protected void onDestroy() {
        // Unregisters from the stack and the application before super.onDestroy, mirroring the
        // registration done in onCreate.
        ActivityStack.getInstance().removeActivity(this);
        getWxjApplication().removeContext(this);

        // When layout_bg is set, the lay_content background is let go of this view. Its bitmap
        // comes from the resources' cache and other screens may draw it, so it is not recycled.
        if (layout_bg != -1) {
            View rootView = findViewById(R.id.lay_content);
            if (rootView != null) {
                rootView.getBackground().setCallback(null);
            }
        }

        super.onDestroy();
    }

    @Override
    public String getContextKey() {
        // Uses the instance's toString, which by default is the class name plus an identity hash.
        return this.toString();
    }

    /**
     * 需要登录的回调
     * 
     * @param requestCode
     */
    protected void reloadByLogin(int requestCode, Intent data) {
        // requestCode and data are not read; the screen just runs loadData again.
        loadData();
    }

    /**
     * 跳转activity前处理 如果某些 activity 再次登陆之后 需要重新加载数据需要reloadByLogin 方法，同时设置 此须知返回 true<br>
     * 登陆之后不需要继续加载页面 单前这里不做任何处理
     */
    public boolean needResetByLogin() {

        return false;
    }

    @Override
    public Context getWxjContext() {
        return this;
    }

    @Override
    public void startActivity(Intent intent) {
        // overridePendingTransition has to come after the start call to apply to this transition.
        // It only runs when a sliding layout was attached in onCreate.
        super.startActivity(intent);
        // activity 切换 开始动画
        if (slidingBackLayout != null) {
            overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        }
    }

    /**
     * 是否允许划屏退出
     */
    protected final boolean canSlidingBack() {

        return false;
    }

    /**
     * 按返回键退出，允许划屏退出时使用退出动画
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        if (slidingBackLayout != null) {
            // Called after super.onBackPressed so the exit animation applies to the finishing
            // transition.
            overridePendingTransition(0, R.anim.base_slide_remain);
        }

    }

}
