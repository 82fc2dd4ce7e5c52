package com.jk.shoushua;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jk.shoushua.activity.InstructionActivity;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.PaymentServer;

/**
 * What the app's job tests share: the backend stand-in on loopback with the app pointed at it,
 * the program's start, and waiting for the network and the main looper.
 */
public abstract class AppTestSupport {

    protected PaymentServer server;

    @Before
    public void startBackend() throws Exception {
        server = new PaymentServer();
        System.setProperty("shoushua.server", server.start());
    }

    @After
    public void stopBackend() {
        System.clearProperty("shoushua.server");
        server.stop();
    }

    /** The screens the test left open are destroyed, so nothing of theirs runs on into the next test. */
    @After
    public void closeScreens() {
        List<Activity> open = ReflectionHelpers.getField(ActivityStack.getInstance(), "activities");
        for (Activity activity : new ArrayList<>(open)) {
            View window = activity.getWindow().peekDecorView();
            if (window != null && window.getParent() != null) {
                activity.getWindowManager().removeViewImmediate(window);
            }
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A start(Intent intent) {
        assertNotNull("no activity was started", intent);
        return (A) open(intent).get();
    }

    /** Starts the activity the intent names and hands back its controller. */
    public static ActivityController<? extends Activity> open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the activity to start another screen of the app and starts it. */
    public static <A extends Activity> A next(Activity from) {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            Intent started;
            while (next[0] == null && (started = shadowOf(from).getNextStartedActivity()) != null) {
                next[0] = started.getComponent() == null ? null : started;
            }
            return next[0] != null;
        });
        return start(next[0]);
    }

    /** The program's start: the launcher activity, then the login screen it opens. */
    public static Activity launch() {
        Activity splash = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return start(shadowOf(splash).getNextStartedActivity());
    }

    /** Sends a request through the app's ApiClient and waits for its answer; null on an error. */
    public static <T extends ResponseModel> T call(RequestModel request) {
        Object[] answer = new Object[1];
        boolean[] done = new boolean[1];
        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<T>() {
            @Override
            public void onSuccess(T response) {
                answer[0] = response;
                done[0] = true;
            }

            @Override
            public void onError(String code, String msg) {
                done[0] = true;
            }
        });
        idleUntil(() -> done[0]);
        @SuppressWarnings("unchecked")
        T response = (T) answer[0];
        return response;
    }

    /** A merchant registered with the backend, as the registration screens leave it. */
    public static void register(String phone, String password) {
        RequestModel.SendVerifyCode sms = new RequestModel.SendVerifyCode();
        sms.setPhone(phone);
        sms.setBusineType("01");
        ResponseModel.SendVerifyCode sent = call(sms);
        RequestModel.VerifyCode verify = new RequestModel.VerifyCode();
        verify.setPhone(phone);
        verify.setBusineType("01");
        verify.setVerifyCode(sent.getVerifyCode());
        call(verify);
        RequestModel.Register register = new RequestModel.Register();
        register.setPhoneNo(phone);
        register.setPwd(cipher.AesUtil.encrypt("YOUR_PASSGUARD_CIPHER_KEY", password));
        call(register);
    }

    /** Logs in from the program's start, as the user does; returns the screen login opens. */
    public static <A extends Activity> A login(String phone, String password) {
        Activity login = launch();
        ((TextView) login.findViewById(R.id.account)).setText(phone);
        ((TextView) login.findViewById(R.id.passguardedit)).setText(password);
        login.findViewById(R.id.btn_action).performClick();
        return next(login);
    }
}
