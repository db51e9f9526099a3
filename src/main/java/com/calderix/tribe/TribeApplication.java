/*
 * Application entry point that starts push, binds the synchronization service, restores the saved
 * user and starts slower services on a background thread. Login state lives in public static
 * fields (loginer, uid), which logoff and saveMember change together with the local store under
 * the key "m". When the bound service connects, onServiceConnected keeps its proxy in
 * synchronizeService and submits the system-info task, so synchronizeService is null until that
 * callback runs. Services started in initService may not be ready yet when onCreate returns.
 */
package com.calderix.tribe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.calderix.frame.context.application.WxjApplication;
import com.calderix.frame.exception.ExceptionConstant;
import com.calderix.frame.service.SystemConfigService;
import com.calderix.tribe.model.AdvancedUser;
import com.calderix.tribe.model.SystemInfo;
import com.calderix.tribe.service.ISynchronizeService;
import com.calderix.tribe.service.MediaPlayerService;
import com.calderix.tribe.service.MediaRecorderService;
import com.calderix.tribe.service.MyReceiver;
import com.calderix.tribe.service.OSSUploadService;
import com.calderix.tribe.service.SystemInfoTask;
import com.calderix.tribe.service.UMService;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.main.eventbus.LoginStateChangedBus;
import com.calderix.tribe.util.CodeUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class TribeApplication extends WxjApplication implements ServiceConnection {

    public static String version;// app版本号
    public static String machinecode;// 机器码
    /**
     * Null when no user is logged in; onCreate fills it from the local store, saveMember replaces
     * it and logoff clears it.
     */
    public static AdvancedUser loginer;// 登录的用户信息
    /**
     * Kept equal to loginer.getId() by onCreate and saveMember, and set to null by logoff.
     */
    public static String uid;// 用户id
    // 系统信息.
    public static String model = Build.MODEL + "-android";

    // ---------------------------------------------------------------------------------
    // 系统功能服务.
    // ---------------------------------------------------------------------------------
    public static ISynchronizeService synchronizeService;// 同步任务服务.

    /**
     * 退出登录
     */
    public static void logoff() {
        // In-memory state is cleared and null is stored under "m", so the next onCreate loads no
        // user; subscribers then get a LoginStateChangedBus event and push is stopped.
        loginer = null;
        uid = null;
        SystemConfigService.saveDataToLocal(getApplication(), "m", null);
        EventBus.getDefault().post(new LoginStateChangedBus());
        JPushInterface.stopPush(getApplication());
        MyReceiver.bindRegId(getApplication());
    }

    /**
     * 保存用户.
     *
     * @param nloginer
     */
    public static void saveMember(AdvancedUser nloginer) {
        // The user is saved before the statics change; nloginer must be non-null because
        // loginer.getId() dereferences it. uid is reassigned only when the id differs, which ends
        // with the same value as assigning it every time.
        SystemConfigService.saveDataToLocal(getApplication(), "m", nloginer);
        loginer = nloginer;
        if (!TextUtils.equals(uid, loginer.getId())) {
            uid = loginer.getId();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        JPushInterface.init(this);
        // The service is found by an action equal to the ISynchronizeService class name, limited
        // to this package; BIND_AUTO_CREATE creates it if needed, and the binder arrives later in
        // onServiceConnected.
        bindService(new Intent(ISynchronizeService.class.getName()).setPackage(getPackageName()), this,
                BIND_AUTO_CREATE);
        // Sets the framework's shared result codes: 0 means success and 1 means failure.
        ExceptionConstant.SUCCESS = 0;
        ExceptionConstant.UNSUCCESS = 1;
        // 系统参数存储
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Can be null on devices that report no id.
        machinecode = tm.getDeviceId();
        loginer = (AdvancedUser) SystemConfigService.loadDataFromLocal(getApplication(),
                "m");
        // A stored user whose id is empty is invalid and is logged off; bindRegId still runs
        // afterwards because it sits outside the inner check.
        if (loginer != null) {
            uid = loginer.getId();
            if (TextUtils.isEmpty(uid)) {
                logoff();
            }
            MyReceiver.bindRegId(getApplication());
        }

        // The player needs no setup and the screens' onResume stops it, so it is made at once;
        // slow service setup runs off the main thread, so those services may not be ready when
        // onCreate returns.
        MediaPlayerService.initialize(this);
        new Thread() {
            public void run() {
                initService();
            }
        }.start();
        JPushInterface.getConnectionState(this);
    }

    /**
     * 延迟加载数据服务
     */
    private void initService() {
        // 1. 图片上传下载服务初始化
        ImageDownloadService.initialize(this);
        OSSUploadService.initialize(this);
        // 2. 多媒体服务初始化
        MediaRecorderService.initialize(this);
        // 3. 数据同步与业务处理.
        SystemInfo.initialize(this);
        // 4.友盟统计
        UMService.initialize(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface turns the raw binder into the ISynchronizeService interface before the first
        // remote call.
        synchronizeService = ISynchronizeService.Stub.asInterface(service);
        try {
            // 执行更新系统数据.
            synchronizeService.submit(SystemInfoTask.class.getName());
        } catch (RemoteException e) {
            // A failed submit is only printed; no retry is made.
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * Implements the framework's decode hook by passing the text to CodeUtils.decode.
     */
    @Override
    public JSONObject decode(String miwen) {
        return CodeUtils.decode(miwen);
    }

}
