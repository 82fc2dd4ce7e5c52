package com.jk.shoushua.widget.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The signature pad: each touch from down to up is kept as one stroke and drawn in black on
 * white; getCanvasBitmap() gives what was signed as a bitmap of the pad's size.
 */
public class PaintView extends View {

    private final List<Path> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path currentStroke;
    private float lastX;
    private float lastY;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Path();
                currentStroke.moveTo(x, y);
                strokes.add(currentStroke);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (currentStroke == null) {
                    return false;
                }
                // Smoothed through the midpoint of the last two touch points.
                currentStroke.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    currentStroke.lineTo(x, y);
                    currentStroke = null;
                }
                break;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
    }

    private void drawStrokes(Canvas canvas) {
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, paint);
        }
    }

    /**
     * @return whether anything has been drawn since the pad was last cleared
     */
    public boolean hasSignature() {
        return !strokes.isEmpty();
    }

    /**
     * Rubs out every stroke.
     */
    public void clear() {
        strokes.clear();
        currentStroke = null;
        invalidate();
    }

    /**
     * @return the strokes drawn on white, at the pad's size
     */
    public Bitmap getCanvasBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawStrokes(canvas);
        return bitmap;
    }
}
