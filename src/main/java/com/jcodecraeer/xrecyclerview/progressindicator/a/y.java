/*
 * Variant of o that draws eight rounded rectangles instead of circles, reusing o's point
 * calculation and the scale and alpha arrays that its animators update.
 */
package com.jcodecraeer.xrecyclerview.progressindicator.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class y extends o {

    @Override
    public void a(Canvas canvas, Paint paint) {
        float RectW = c() / 10;
        float RectH = RectW;
        for (int i = 0; i < 8; i++) {
            canvas.save();
            o.a_2 point = a(
                    c(),
                    d(),
                    c() / (2.5f) - RectW,
                    Math.PI / 4 * i
            );
            canvas.translate(point.a, point.b);
            canvas.scale(c[i], c[i]);
            // Rotating by 45 degrees per index after translating turns each rectangle to follow
            // its angle on the ring.
            canvas.rotate(45 * i);
            paint.setAlpha(d[i]);
            RectF rect = new RectF(-RectW, (-RectH) / 1.5f, RectW * 1.5f, RectH / 1.5f);
            canvas.drawRoundRect(rect, 5, 5, paint);
            canvas.restore();
        }
    }
}
