package com.calderix.frame.context;

import android.content.Context;

import com.calderix.frame.handler.WxjHandler;

import org.json.JSONObject;

public interface IWxjContext {

	/**
	 * 取消操作提示框
	 */
	void cancelDialog();

	/**
	 * 更新UI方法
	 * 
	 * @param method
	 * @param t
	 */
	int handleSuccessMessage(int method, Object t);

	/**
	 * 错误操作需要用到的处理
	 * 
	 * @param method
	 * @param response
	 * @return
	 */
	int handleErrorMessage(int method, Object response);

	/**
	 * get handler
	 * 
	 * @return
	 */
	WxjHandler getWxjHandler();

	/**
	 * 刷新页面数据
	 */
	void notifyDataChanged(int m, JSONObject object);

	/**
	 * Identifies this context. BaseActivity returns its toString().
	 */
	String getContextKey();

	/**
	 * Returns the Android Context this object is bound to.
	 */
	Context getWxjContext();

}
