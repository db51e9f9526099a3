/*
 * Base fragment that inflates its layout once, shows a full-screen loading view while the first
 * data request runs, and wires the title bar's buttons. onAttach stores the activity. onCreateView
 * registers the fragment with the application and runs initView, the loading view and loadData in
 * that order. onDetach unregisters it. Responses come back through the WxjHandler held by the
 * fragment into handleSuccessMessage or handleErrorMessage, and cancelDialog removes the loading
 * view. Views hidden behind the error view and buttons locked during a request are tracked in two
 * lists so they can be restored together.
 */
package com.calderix.frame.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.baseframe3.R;
import com.calderix.frame.context.IWxjContext;
import com.calderix.frame.context.application.WxjApplication;
import com.calderix.frame.exception.ExceptionConstant;
import com.calderix.frame.handler.WxjHandler;
import com.calderix.frame.net.HttpClient;

import java.util.ArrayList;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements IWxjContext {
    protected HttpClient client = HttpClient.getInstance();// 网络请求
    /**
     * Layout resource inflated in onCreateView; a subclass must set a real layout id before then,
     * because the default -1 names no resource.
     */
    protected int activity_LayoutId = -1;
    protected Activity mActivity;
    protected LayoutInflater inflater;
    protected ViewGroup mParent;
    protected View progressView;// 自定义进度提示view
    protected View errorView;// 自定义错误view
    protected ArrayList<View> progressHideViewList = new ArrayList<View>();// 隐藏的view集合，用于显示完progress和error，恢复显示Ui控件
    protected ArrayList<View> lockViewList = new ArrayList<View>();// 被锁住的控件,请求数据时锁住控件，数据返回时解锁
    /**
     * 需要滑动返回
     */
    protected SlidingBackLayout slidingBackLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses mActivity, which onAttach has already set by this point. Paired with removeContext in
        // onDetach, so it runs on every call: a fragment added again after onDetach is registered
        // again.
        getWxjApplication().addBaseContext(this);
        // mParent is kept when the view is created again, for example on return from the back
        // stack. Inflation, initView, the loading view and loadData therefore run only the first
        // time, and later calls return the same view.
        if (mParent == null) {
            this.inflater = inflater;
            // attachToRoot is false because the container attaches the returned view itself.
            mParent = (ViewGroup) inflater.inflate(activity_LayoutId, container, false);
            initView();
            // Must follow initView, because it hides every child that initView has just looked up
            // and prepends the loading view at index 0. loadData runs after it, so the request
            // starts with the loading view already shown.
            showFullProgressView();
            loadData();
            if (noFocus()) {
                mParent.setFocusable(true);
                mParent.setFocusableInTouchMode(true);
                mParent.requestFocus();
            }
        }
        // A cached mParent may still sit in its old container, and a view that has a parent cannot
        // be added to another one, so it is detached before it is returned.
        ViewGroup parent = (ViewGroup) mParent.getParent();
        if (parent != null)
            parent.removeView(mParent);
        return mParent;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The default true makes the root take focus, so the root rather than a child holds focus when
     * the page opens; override it to return false to keep the normal focus.
     */
    protected boolean noFocus() {
        return true;
    }

    protected void loadData() {
    }

    /**
     * 显示整全屏的progress
     * 先使用本地的
     */
    private void showFullProgressView() {
        localProgressView(mParent);
    }

    /**
     * Inserts the error view right after the title bar, hides every visible view below it and
     * records each one in progressHideViewList for cancelErrorView. Without a lay_top_title view,
     * indexOfChild returns -1, so index 0 is used and every visible child is hidden. Example: with
     * children [title, list, footer] and the last two visible, both are hidden and recorded, and
     * the error view goes in at index 1.
     */
    protected void showErrorView() {
        // Already shown: the cached view is still in the layout.
        if (errorView != null)
            return;
        int index_top = mParent.indexOfChild(mParent.findViewById(R.id.lay_top_title));
        int count = mParent.getChildCount();
        for (int i = index_top + 1; i < count; i++) {
            View v = mParent.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE) {
                progressHideViewList.add(v);
                v.setVisibility(View.GONE);
            }
        }
        mParent.addView(errorView(), index_top + 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //当网络异常时，将右上角的刷新按钮锁住
        View rightRefreshBtn = mParent.findViewById(R.id.btn_top_right);
        if (rightRefreshBtn != null) {
            // Stays disabled until cancelErrorView calls unLockView.
            lockView(rightRefreshBtn);
        }
    }

    /**
     * 取消错误提示页面
     */
    protected void cancelErrorView() {
        // Runs before the null check, so every view in lockViewList, not only the refresh button,
        // is re-enabled even when no error view is shown.
        unLockView();
        if (mParent == null || errorView == null)
            return;
        mParent.removeView(errorView);
        // Clearing the field lets the next showErrorView inflate and insert a fresh view.
        errorView = null;
        System.gc();
        int count = progressHideViewList.size();
        // Only the views that showErrorView hid become visible again; views that were already gone
        // stay gone.
        for (int i = 0; i < count; i++) {
            progressHideViewList.get(i).setVisibility(View.VISIBLE);
        }
        progressHideViewList.clear();
    }

    /**
     * 显示错误提示页面
     */
    protected View errorView() {
        // A non-null field also serves as the marker that showErrorView checks to see whether the
        // error view is already shown.
        if (errorView != null) {
            return errorView;
        } else {
            errorView = inflater.inflate(R.layout.no_data, null);
            return errorView;
        }
    }

    /**
     * 显示加载中进度条
     */
    protected View progressView() {
        if (progressView != null) {
            return progressView;
        }
        progressView = inflater.inflate(R.layout.show_progress_lay, null);
        final AnimationDrawable animDance = (AnimationDrawable) progressView.findViewById(R.id.img_progress).getBackground();
        // The frame animation is started from a pre-draw callback, that is, once the image is in a
        // hierarchy being drawn. Returning true lets each draw proceed, and the listener stays
        // registered, so start is called before every draw.
        progressView.findViewById(R.id.img_progress).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                animDance.start();
                return true;
            }
        });
        return progressView;
    }

    /**
     * Hides every child of viewGroup, the title bar included, and puts a newly inflated loading
     * view at index 0, filling the group; cancelLocalProgressView looks for it there.
     */
    protected void localProgressView(ViewGroup viewGroup) {
        int childs = viewGroup.getChildCount();
        for (int i = 0; i < childs; i++) {
            viewGroup.getChildAt(i).setVisibility(View.GONE);
        }
        View localProgress = inflater.inflate(R.layout.local_progress_lay, null);
        final AnimationDrawable animDance = (AnimationDrawable) localProgress.findViewById(R.id.img_progress).getBackground();
        localProgress.findViewById(R.id.img_progress).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                animDance.start();
                return true;
            }
        });
        viewGroup.addView(localProgress, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the loading view only if child 0 carries the id local_progress_lay, which requires
     * that id on the root of that layout. It then makes every remaining child visible, including
     * children that were gone before loading began. An empty group or a different first child
     * leaves everything unchanged, so a second call does nothing.
     */
    protected void cancelLocalProgressView(ViewGroup viewGroup) {
        if (viewGroup.getChildCount() == 0)
            return;
        if (viewGroup.getChildAt(0).getId() == R.id.local_progress_lay) {
            viewGroup.removeViewAt(0);
            int childs = viewGroup.getChildCount();
            for (int i = 0; i < childs; i++) {
                viewGroup.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Routes taps on the title bar's left and right buttons, when present, to leftButton and
     * rightButton; a subclass that overrides this must call super to keep them.
     */
    protected void initView() {
        RelativeLayout titleLay = (RelativeLayout) mParent.findViewById(R.id.lay_top_title);
        if (titleLay != null) {
            View leftButton = titleLay.findViewById(R.id.btn_top_left);
            if (leftButton != null) {
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leftButton(v);
                    }
                });
            }
            View rightButton = titleLay.findViewById(R.id.btn_top_right);
            if (rightButton != null) {
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rightButton(v);
                    }
                });
            }
        }
    }

    /**
     * The default back action closes the whole host activity, not only this fragment.
     */
    protected void leftButton(View btn) {
        mActivity.finish();
    }

    protected void rightButton(View btn) {
    }

    /**
     * Needs mActivity, so it works only after onAttach; the cast requires the app's Application
     * class to be WxjApplication.
     */
    protected final WxjApplication getWxjApplication() {
        return (WxjApplication) mActivity.getApplication();
    }

    /**
     * Ends loading by removing the full-screen loading view that onCreateView put in.
     */
    @Override
    public void cancelDialog() {
        cancelFullProgressView();
    }

    /**
     * 取消全屏的progress
     */
    private void cancelFullProgressView() {
        cancelLocalProgressView(mParent);
    }

    /**
     * 如果想调用框架处理的数据返回方法，就在子类中调用super的该方法;否则就在子类中重写
     */
    @Override
    public int handleSuccessMessage(int method, Object json) {
        return ExceptionConstant.SUCCESS;
    }

    /**
     * When json is non-null it must be a JSONObject; its "msg" field, if non-empty, is shown as a
     * short toast. SUCCESS is returned in every case, as in handleSuccessMessage.
     */
    @Override
    public int handleErrorMessage(int method, Object json) {
        if (json != null) {
            String toastStr = ((JSONObject) json).optString("msg");
            if (!TextUtils.isEmpty(toastStr))
                Toast.makeText(mActivity, toastStr, Toast.LENGTH_SHORT).show();
        }
        return ExceptionConstant.SUCCESS;
    }

    @Override
    public WxjHandler getWxjHandler() {
        return wxjHandler;
    }

    /**
     * Created at construction with this fragment and returned by getWxjHandler.
     */
    private WxjHandler wxjHandler = new WxjHandler(this);

    /**
     * Activity页面如果需要加载数据来更新显示内容，需要子类重写这个方法
     */
    @Override
    public void notifyDataChanged(int method, JSONObject object) {
    }

    /**
     * 数据请求时锁住控件
     */
    public void lockView(View view) {
        // Each lock is released, together with all the others, by the next unLockView.
        view.setEnabled(false);
        lockViewList.add(view);
    }

    /**
     * 数据返回时解锁
     */
    public void unLockView() {
        for (View view : lockViewList) {
            view.setEnabled(true);
        }
        lockViewList.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getWxjApplication().removeContext(this);
    }

    /**
     * Fragment's toString includes the class name and identity hash, so each instance gets its own
     * key unless a subclass overrides toString.
     */
    @Override
    public String getContextKey() {
        return toString();
    }

    /**
     * Ignores the request code and data and simply runs loadData again.
     */
    protected void reloadByLogin(int requestCode, Intent data) {
        loadData();
    }

    @Override
    public Context getWxjContext() {
        return mActivity;
    }


    /**
     * 在子类中重载该方法，可以取消滑动返回功能
     */
    protected boolean canSlidingBack() {
        return true;
    }


    /**
     * 是否需要根据用户的登录状态来决定是否需要重载数据
     */
    public boolean needResetByLogin() {
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        // setFlags replaces any flags the caller set with FLAG_ACTIVITY_CLEAR_TOP alone, so an
        // existing instance of the target in the task is brought forward and the activities above
        // it are finished.
        super.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
