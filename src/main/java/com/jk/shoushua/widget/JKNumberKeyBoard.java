package com.jk.shoushua.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The pay-password number pad: rows 1-3, 4-6, 7-9 and a last row with 0 and a delete key. Each
 * digit key reports its digit to the listener, the delete key asks it to remove one character.
 * With the preview on, the pressed digit is shown enlarged above its key while it is held.
 */
public class JKNumberKeyBoard extends LinearLayout {

    public interface KeyboardListener {
        void onKeyInput(String text);

        void onKeyDelete();
    }

    private static final String DELETE_LABEL = "删除";
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE_LABEL};

    private KeyboardListener keyboardListener;
    private boolean previewEnabled = true;
    private PopupWindow preview;

    public JKNumberKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#D2D5DB"));
        int gap = dp(1);
        LinearLayout row = null;
        for (int n = 0; n < KEYS.length; n++) {
            if (n % 3 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));
            }
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(gap, gap, gap, gap);
            row.addView(createKey(KEYS[n]), params);
        }
    }

    private TextView createKey(final String label) {
        TextView key = new TextView(getContext());
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(Color.BLACK);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, DELETE_LABEL.equals(label) ? 16 : 22);
        if (label.length() == 0) {
            // The empty key at the bottom left does nothing.
            return key;
        }
        int color = DELETE_LABEL.equals(label) ? Color.parseColor("#ADB3BC") : Color.WHITE;
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#8E96A3")));
        background.addState(new int[]{}, new ColorDrawable(color));
        key.setBackground(background);
        key.setClickable(true);
        key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardListener == null) {
                    return;
                }
                if (DELETE_LABEL.equals(label)) {
                    keyboardListener.onKeyDelete();
                } else {
                    keyboardListener.onKeyInput(label);
                }
            }
        });
        if (!DELETE_LABEL.equals(label)) {
            key.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        showPreview(v, label);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                            || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        hidePreview();
                    }
                    // The click itself is left to the key.
                    return false;
                }
            });
        }
        return key;
    }

    private void showPreview(View key, String label) {
        if (!previewEnabled || key.getWindowToken() == null) {
            return;
        }
        TextView text = new TextView(getContext());
        text.setText(label);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        text.setBackgroundColor(Color.WHITE);
        hidePreview();
        preview = new PopupWindow(text, key.getWidth(), key.getHeight() * 3 / 2);
        preview.showAsDropDown(key, 0, -key.getHeight() * 5 / 2);
    }

    private void hidePreview() {
        if (preview != null) {
            preview.dismiss();
            preview = null;
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setIOnKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
        if (!previewEnabled) {
            hidePreview();
        }
    }
}
