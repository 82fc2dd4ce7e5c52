package com.torrofen.devicelibrary.manager;

import com.torrofen.devicelibrary.listener.OuterJKPOSListener;
import com.torrofen.devicelibrary.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 事件回调任务
 */
final class PosCallbackTask implements Runnable {
    // POS管理类
    private final PosManager manager;
    // 回调的方法
    private final Method method;
    // 回调的监听器
    private final OuterJKPOSListener.POSListener listener;
    // 回调的方法参数列表
    private final Object[] args;

    private PosCallbackTask(PosManager manager, Method method, OuterJKPOSListener.POSListener listener,
            Object[] args) {
        this.manager = manager;
        this.method = method;
        this.listener = listener;
        this.args = args;

    }

    /**
     * <p>
     * Create an {@link PosCallbackTask} for the specified POSListener
     * instance, method and arguments.
     * </p>
     */
    public static Runnable create(PosManager manager, Method method, OuterJKPOSListener.POSListener listener,
            Object[] args) {
        return new PosCallbackTask(manager, method, listener, args);
    }

    /**
     * Invokes one listener method by reflection. PosManager posts this task to the main looper, so
     * args must match the method's parameter order.
     */
    @Override
    public void run() {
        try {
            // The app's listeners are anonymous classes of other packages.
            method.setAccessible(true);
            method.invoke(listener, args);
        } catch (IllegalAccessException e) {
            // Skip it, if the method is no longer accessible
            e.printStackTrace();
            Logger.e(PosManager.tag, "Callback method parameters error!");
        } catch (InvocationTargetException e) {
            // Log the exception, that callback has been thrown by listener
            e.printStackTrace();
            Logger.e(PosManager.tag, "Callback method target error!!");
            // A listener whose callback threw is dropped from PosManager's list and gets no
            // further events; an access failure only logs.
            manager.posListeners.remove(listener);
        }
    }

}
