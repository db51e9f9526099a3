package com.calderix.frame.context.application;

import android.app.Application;
import android.content.Context;

import com.calderix.frame.context.IWxjContext;
import com.calderix.frame.exception.ExceptionConstant;
import com.calderix.frame.handler.WxjHandler;
import com.calderix.frame.service.SystemConfigService;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Application-wide IWxjContext that also keeps a registry of other contexts, keyed by
 * getContextKey().
 */
public class WxjApplication extends Application implements IWxjContext {
    private WxjHandler handler = new WxjHandler(this);
    private final HashMap<String, IWxjContext> contextMap = new HashMap<String, IWxjContext>();

    private static WxjApplication application;

    /**
     * The static is set when Android constructs the application, so getApplication() returns null
     * before that.
     */
    public WxjApplication() {
        application = this;
    }

    public static WxjApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity or service, so the config service is ready
        // before they start.
        SystemConfigService.initialize(getApplicationContext());
    }

    @Override
    public void cancelDialog() {
    }

    @Override
    public int handleSuccessMessage(int method, Object object) {
        return ExceptionConstant.SUCCESS;
    }

    @Override
    public int handleErrorMessage(int method, Object object) {
        return ExceptionConstant.SUCCESS;
    }

    @Override
    public Context getWxjContext() {
        return this;
    }

    @Override
    public WxjHandler getWxjHandler() {
        return handler;
    }

    @Override
    public void notifyDataChanged(int method, JSONObject jsonResult) {
    }

    @Override
    public String getContextKey() {
        // The key is the class name, so two live instances of one class share a single registry
        // slot.
        return getClass().getName();
    }

    public HashMap<String, IWxjContext> getContextMap() {
        return contextMap;
    }

    public void addBaseContext(IWxjContext baseContext) {
        // A context whose key is already registered replaces the earlier entry.
        contextMap.put(baseContext.getContextKey(), baseContext);
    }

    public void removeContext(IWxjContext baseContext) {
        contextMap.remove(baseContext.getContextKey());
    }

    /**
     * 通过给定的key，获得该key对应的IWxjContext的实例
     */
    public IWxjContext getWxjContext(String className) {
        return contextMap.get(className);
    }

    public JSONObject decode(String miwen) {
        JSONObject jsonResult = new JSONObject();
        return jsonResult;
    }
}
