// Stand-in for the PassGuard SDK's secure password field (cn.passguard is not served; its native
// library is not needed): an EditText that takes no system keyboard, fills from its own key panel
// (letters, digits and the characters the input regex allows, digits shuffled when reordered),
// shows dots, and hands out its text AES-encrypted under the cipher key (cipher.AesUtil).
// setLicense records nothing: the SDK vendor's licence check is inside the vendor's code, which
// this stand-in does not have.
package cn.passguard;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PassGuardEdit extends EditText {
    /** setReorder: digits in a random order. */
    public static final int b = 1;

    private static final String[] ROWS = {"1234567890", "qwertyuiop", "asdfghjkl@", "zxcvbnm_."};

    private String cipherKey = "";
    private int maxLength = Integer.MAX_VALUE;
    private int reorder;
    private boolean watchOutside;
    private String inputRegex = ".";
    private boolean scrollToField;
    private boolean reorderOnShow;
    private ScrollView scrollView;
    private boolean upperCase;
    private PopupWindow keyboard;
    private i hideAction;

    public PassGuardEdit(Context context) {
        this(context, null);
    }

    public PassGuardEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public static void setLicense(String license) {
    }

    public void setCipherKey(String key) {
        cipherKey = key;
    }

    /** The RSA key of the SDK's RSA output, which the app never reads. */
    public void setPublicKey(String key) {
    }

    /** The key of the SDK's SM2 output, which the app never reads. */
    public void setEccKey(String key) {
    }

    public void setMaxLength(int length) {
        maxLength = length;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /** Whether a pressed key shows a bigger copy of itself; this panel shows none. */
    public void setButtonPress(boolean press) {
    }

    public void setReorder(int order) {
        reorder = order;
    }

    /** When true, the text is cleared if the window loses focus while the keyboard is up. */
    public void setWatchOutside(boolean watch) {
        watchOutside = watch;
    }

    /** The class each typed character must match. */
    public void setInputRegex(String regex) {
        inputRegex = regex;
    }

    /** When true, showing the keyboard scrolls the scroll view to this field. */
    public void c(boolean scroll) {
        scrollToField = scroll;
    }

    public void setScrollView(ScrollView view) {
        scrollView = view;
    }

    /** When true, the digits are shuffled again each time the keyboard shows. */
    public void a(boolean refresh) {
        reorderOnShow = refresh;
    }

    public void setKeyBoardHideAction(i action) {
        hideAction = action;
    }

    /** Builds the keyboard. */
    public void c() {
        keyboard = new PopupWindow(buildKeys(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyboard.setOnDismissListener(() -> {
            if (hideAction != null) {
                hideAction.a();
            }
        });
    }

    /** Shows the keyboard. */
    public void a() {
        if (keyboard.isShowing()) {
            return;
        }
        if (reorderOnShow) {
            keyboard.setContentView(buildKeys());
        }
        keyboard.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
        if (scrollToField && scrollView != null) {
            scrollView.smoothScrollTo(0, getTop());
        }
    }

    /** Hides the keyboard; the hide action runs. */
    public void b() {
        keyboard.dismiss();
    }

    /** Whether the keyboard is showing. */
    public boolean e() {
        return keyboard != null && keyboard.isShowing();
    }

    /** Clears the password. */
    public void f() {
        setText("");
    }

    public String getAESCiphertext() {
        return cipher.AesUtil.encrypt(cipherKey, getText().toString());
    }

    /** [0]: how many kinds of character (digits, letters, others) the password holds. */
    public int[] getPassLevel() {
        String text = getText().toString();
        int level = (text.matches(".*[0-9].*") ? 1 : 0) + (text.matches(".*[a-zA-Z].*") ? 1 : 0)
                + (text.matches(".*[^a-zA-Z0-9].*") ? 1 : 0);
        return new int[]{level};
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus && watchOutside && e()) {
            f();
        }
    }

    private View buildKeys() {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFD0D3D8);
        for (int r = 0; r < ROWS.length; r++) {
            List<String> keys = new ArrayList<>();
            for (char ch : ROWS[r].toCharArray()) {
                keys.add(String.valueOf(ch));
            }
            if (r == 0 && reorder == b) {
                Collections.shuffle(keys);
            }
            if (r == ROWS.length - 1) {
                keys.add(0, "⇧");
                keys.add("⌫");
            }
            LinearLayout row = new LinearLayout(getContext());
            for (String key : keys) {
                Button button = new Button(getContext());
                button.setText(key);
                button.setAllCaps(false);
                button.setOnClickListener(v -> press(((Button) v).getText().toString(), (ViewGroup) v.getParent().getParent()));
                row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            panel.addView(row);
        }
        Button done = new Button(getContext());
        done.setText("完成");
        done.setOnClickListener(v -> b());
        panel.addView(done);
        return panel;
    }

    private void press(String key, ViewGroup panel) {
        if ("⌫".equals(key)) {
            int length = getText().length();
            if (length > 0) {
                getText().delete(length - 1, length);
            }
        } else if ("⇧".equals(key)) {
            upperCase = !upperCase;
            for (int r = 1; r < ROWS.length; r++) {
                ViewGroup row = (ViewGroup) panel.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    Button button = (Button) row.getChildAt(k);
                    String label = button.getText().toString();
                    if (label.length() == 1) {
                        button.setText(upperCase ? label.toUpperCase() : label.toLowerCase());
                    }
                }
            }
        } else if (key.matches(inputRegex) && getText().length() < maxLength) {
            append(key);
        }
    }
}
