package com.jk.shoushua.widget.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The six-digit pay password field: it takes at most six characters and shows them as a row of
 * six boxes, a dot in each box that holds a character, never the digits themselves.
 */
public class PasswordEditText extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.GRAY);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = borderPaint.getStrokeWidth() / 2;
        float cellWidth = (getWidth() - 2 * inset) / PASSWORD_LENGTH;
        float top = inset;
        float bottom = getHeight() - inset;
        canvas.drawColor(Color.WHITE);
        canvas.drawRect(inset, top, getWidth() - inset, bottom, borderPaint);
        for (int n = 1; n < PASSWORD_LENGTH; n++) {
            float x = inset + n * cellWidth;
            canvas.drawLine(x, top, x, bottom, borderPaint);
        }
        float radius = Math.min(cellWidth, bottom - top) / 8;
        for (int n = 0; n < length(); n++) {
            canvas.drawCircle(inset + (n + 0.5f) * cellWidth, getHeight() / 2f, radius, dotPaint);
        }
    }
}
