package com.jk.shoushua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.PaymentServer;

/**
 * The program's start. Robolectric is the app's Android host here: this class starts the backend
 * stand-in on loopback, points the app's server setting at it, and then does what Android does
 * when the launcher icon is tapped (the manifest's Application is created first, then the
 * launcher activity, then the activity that one opens), and prints what the screen shows.
 */
public class AppHost {

    public static void main(String[] args) throws Exception {
        PaymentServer server = new PaymentServer();
        System.setProperty("shoushua.server", server.start());
        System.out.println("backend stand-in: " + System.getProperty("shoushua.server"));
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs in Robolectric's sandbox, where the app lives. */
    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
            Activity splash = Robolectric.buildActivity(activityOf(launcher), launcher).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(activityOf(next), next).setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityOf(Intent intent) {
            try {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The visible texts and controls, in layout order. */
        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                String kind = view instanceof EditText ? "field" : view instanceof Button ? "button" : "text";
                CharSequence text = ((TextView) view).getText();
                CharSequence hint = ((TextView) view).getHint();
                if (text.length() > 0 || hint != null) {
                    System.out.println(kind + ": " + (text.length() > 0 ? text : "(" + hint + ")"));
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
