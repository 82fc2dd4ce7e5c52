/*
 * Application class that sets up process-wide services and keeps a small key-value store. onCreate
 * records the static context and instance, registers ActivityStack for activity lifecycle
 * callbacks, and starts crash reporting, storage and the vibrator. On API 28 or higher it also
 * runs disableHiddenApiWarning. setValue and getValue keep values in an in-memory map, and four
 * keys are also persisted and read back on a cache miss.
 */
package com.jk.shoushua;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;

import com.jk.shoushua.storage.StorageManager;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * app入口类
 */
public class WalletApplication extends Application {

    public static int launchCount = 0;
    public static int hiddenApiSdkLevel = 28;
    private static Context appContext;
    private static WalletApplication instance;
    public StorageManager storage;
    public Vibrator vibrator;
    private Map<String, Object> cache = new HashMap<String, Object>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load.
        MultiDex.install(this);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onCreate() {
        super.onCreate();
        // getAppContext and getInstance return null until this runs.
        this.appContext = getApplicationContext();
        instance = this;
        Logger.debug("OnCreate");
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        storage = new StorageManager(getApplicationContext());
        vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= hiddenApiSdkLevel) {
            disableHiddenApiWarning();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static WalletApplication getInstance() {
        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void setValue(String key, Object value) {
        // The memory value is stored before persistence, so it survives if the save below throws.
        // A non-String value for the three string keys makes the cast throw, and that exception is
        // caught and only printed.
        cache.put(key, value);
        try {
            if ("LOGINMODULE".equals(key)) {
                ResourceUtil.saveObject(getAppContext(), key, value);
            }

            if ("TOKEN_ID".equals(key) || "MERC_ID".equals(key) || "LOGIN_NAME".equals(key)) {
                PreferenceStore.putEncryptedString(key, (String) value);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T> T getValue(String key) {
        Object value = null;
        // A key stored with a null value is treated like a missing one and falls through to
        // persistence.
        if (cache.containsKey(key)) {
            value = cache.get(key);
        }
        if (value == null) {
            // 如果缓存中为空 判断是否需要获取本地序列化值
            if ("TOKEN_ID".equals(key) || "MERC_ID".equals(key) || "LOGIN_NAME".equals(key)) {
                // For these three keys a miss returns an empty string rather than null; any other
                // missing key returns null.
                value = PreferenceStore.getEncryptedStringOrDefault(key, "");
            }


            if ("LOGINMODULE".equals(key)) {
                try {
                    value = ResourceUtil.readObject(getApplicationContext(), key);
                } catch (Exception e) {
                    Logger.error("SLGS============获取本地序列化异常==============" + key);
                }
            }

        }
        // Unchecked cast: if the caller expects a different type, ClassCastException is thrown at
        // the call site, not here.
        return (T) value;
    }

    public void clearCache() {
        // Only memory is cleared; getValue will still read persisted keys back afterwards.
        cache.clear();
    }

    private void disableHiddenApiWarning() {
        try {
            Class cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each reflective step has its own try, so a failure in the first does not skip the
        // second, which sets mHiddenApiWarningShown to true on the current ActivityThread.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
