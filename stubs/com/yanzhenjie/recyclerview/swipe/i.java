// Stand-in for SwipeRecyclerView's menu item (com.yanzhenjie:recyclerview-swipe is not served),
// under the caller's names: background, text, text colour, width and height of one menu button.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class i {
    private final Context context;
    private int background;
    private String text;
    private int textColor;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public i(Context context) {
        this.context = context;
    }

    /** Background drawable resource. */
    public i a(int resId) {
        background = resId;
        return this;
    }

    public i a(String title) {
        text = title;
        return this;
    }

    /** Text colour. */
    public i g(int color) {
        textColor = color;
        return this;
    }

    public i j(int menuWidth) {
        width = menuWidth;
        return this;
    }

    public i k(int menuHeight) {
        height = menuHeight;
        return this;
    }

    TextView createView() {
        TextView view = new TextView(context);
        if (background != 0) {
            view.setBackgroundResource(background);
        }
        view.setText(text);
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return view;
    }
}
