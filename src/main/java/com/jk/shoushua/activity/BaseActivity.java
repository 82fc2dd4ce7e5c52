/*
 * Base for the app's activities. onCreate fixes the order each subclass runs in: secure window
 * flag, status bar tint, layout from getLayoutId, saved language, login requirement switched on,
 * then initData and initListeners. Touch-downs are reported to AppInitializer, and onResume opens
 * LoginActivity and finishes the activity stack when login is required and
 * WalletApplication.launchCount is below 2. Lifecycle callbacks log the class name and instance,
 * and the class also offers a shared device-binding dialog and a loading flag.
 */
package com.jk.shoushua.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.AppInitializer;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.SystemBarTint;
import com.jk.shoushua.widget.StatusBarHelper;
import com.jk.shoushua.widget.dialog.ConfirmDialog;

import java.util.Locale;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set to this activity in onCreate before initData, so subclasses can use it from initData on.
     */
    protected Context mContext;
    protected boolean loadingState;
    protected boolean requiresLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        Logger.debug(getClass().getSimpleName() + "call onCreate!address = " + this);

        // The returned tint helper is kept in systemBarTint.
        systemBarTint = StatusBarHelper.attach(this, R.color.colorAccent);

        setContentView(getLayoutId());
        mContext = this;

        String currentLanguage = PreferenceStore.getEncryptedStringOrDefault("Switch_Language", "");
        // Reapplies the stored language choice to this activity's resources.
        setLanguage(currentLanguage);

        // Switched on before initData, so a subclass that calls clearRequiresLogin inside initData
        // opts out of the login redirect in onResume.
        enableRequiresLogin();

        initData();
        initListeners();
    }

    /**
     *   Activity触摸事件监听，按下时通知AppInitializer
     *
     *   子Activity如果重写了dispatchTouchEvent方法，请务必在子类中调用super.dispatchTouchEvent
     *
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_MASK strips the pointer index bits; only the first finger going down counts, not
        // further pointers.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                AppInitializer.onTouch();
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug(getClass().getSimpleName() + "call onStart!address = " + this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(getClass().getSimpleName() + "call onResume!address = " + this);
        if(isRequiresLogin()){
            // When launchCount is 0 or 1 the login screen is started and every stacked activity,
            // this one included, is finished.
            if(WalletApplication.launchCount < 2) {
                ActivityStack.getInstance().start(LoginActivity.class);
                ActivityStack.getInstance().finishAll();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(getClass().getSimpleName() + "call onPause!address = " + this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(getClass().getSimpleName() + "call onStop!address = " + this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug(getClass().getSimpleName() + "call onRestart!address = " + this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(getClass().getSimpleName() + "call onDestory!address = " + this);
    }

    public void setLoadingState(boolean loadingState){
        this.loadingState = loadingState;
    }

    public boolean isLoadingState(){
        return this.loadingState;
    }

    protected abstract int getLayoutId();

    /**
     * 初始化界面数据
     */
    protected abstract void initData();

    /**
     * 初始化界面事件绑定
     */
    protected abstract void initListeners();

    /**
     * <p>Set Language Based Current Locale</p>
     * @param lang Language: "zh" or "ug"
     *
     * */
    protected void setLanguage(String lang) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // Only "ug" and "zh" change the locale; any other value leaves it as is but is still
        // stored back.
        if(lang.equals("ug")) {
            configuration.locale = new Locale("ug", "CN");
        }else if(lang.equals("zh")){
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        }
        resources.updateConfiguration(configuration, displayMetrics);
        // Stores the value back under the same key onCreate reads.
        PreferenceStore.putEncryptedString("Switch_Language",lang);
    }

    SystemBarTint systemBarTint;

    /**
     *  弹出设备绑定提示对话框，确认后跳转设备管理界面
     */
    protected void showUnbindDialog() {
        // Confirming opens DeviceManagerActivity, then dismisses the dialog; the second callback
        // only dismisses it.
        DialogHelper.showCustomDialog(mContext, ResourceUtil.getString(mContext,R.string.prompt),
                ResourceUtil.getString(mContext, R.string.device_unbind),
            ResourceUtil
                .getString(mContext, R.string.confirm), ResourceUtil.getString(mContext,R.string.later),
            true, true, new DialogHelper.CancelCallback() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    // 跳转设备管理界面
                    Intent intent = new Intent(mContext, DeviceManagerActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }, new DialogHelper.ConfirmCallback() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                }
            });
    }

    public boolean isRequiresLogin() {
        return requiresLogin;
    }

    public void setRequiresLogin(boolean requiresLogin) {
        this.requiresLogin = requiresLogin;
    }

    protected void enableRequiresLogin(){
        this.setRequiresLogin(true);
    }

    protected void clearRequiresLogin(){
        this.setRequiresLogin(false);
    }
}
