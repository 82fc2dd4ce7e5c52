/*
 * Draws eight circles spaced 45 degrees apart on a ring and animates their size and opacity in a
 * staggered wave. The draw method reads circle i's scale from c and its alpha from d. a() creates
 * and starts two endlessly repeating animators per circle, and their listeners write those arrays
 * and then call e(). The two arrays are the only state that animation and drawing share.
 */
package com.jcodecraeer.xrecyclerview.progressindicator.a;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class o extends s {

    public static final float a = 1.0f;
    public static final int b = 255;

    /**
     * Per-circle scale factors, indexed like the draw loop; the animators write them and each draw
     * reads them.
     */
    float[] c = new float[] {a, a, a, a, a, a, a, a};
    int[] d = new int[] {b, b, b, b, b, b, b, b};

    @Override
    public void a(Canvas canvas, Paint paint) {
        // c() feeds the int width parameter, so this is integer division: 100 gives a circle
        // radius of 10 and a ring radius of 100/2 - 10 = 40.
        float circleRadius = c() / 10;
        for (int i = 0; i < 8; i++) {
            // Save and restore keep one circle's translate and scale from carrying into the next.
            canvas.save();
            a_2 point = a(c(), d(), c() / 2 - circleRadius, Math.PI / 4 * i);
            canvas.translate(point.a, point.b);
            canvas.scale(c[i], c[i]);
            paint.setAlpha(d[i]);
            canvas.drawCircle(0, 0, circleRadius, paint);
            canvas.restore();
        }
    }

    /**
     * Point on a circle around the integer centre; width and height 100, radius 40 and angle π/2
     * give (50, 90).
     */
    a_2 a(int width, int height, float radius, double degree) {
        int centerX = width / 2;
        int centerY = height / 2;
        float positionX = (float) (centerX + radius * Math.cos(degree));
        float positionY = (float) (centerY + radius * Math.sin(degree));
        return new a_2(positionX, positionY);
    }

    @Override
    public List<Animator> a() {
        List<Animator> animators = new ArrayList<Animator>();
        int[] delays = new int[]{0, 120, 240, 360, 480, 600, 720, 780, 840};
        // Both animators of circle i use delays[i], so circles 0 to 6 start 120 ms apart and
        // circle 7 starts 60 ms after circle 6.
        for (int i = 0; i < 8; i++) {
            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(a, 0.4f, a);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    c[index] = (Float) animation.getAnimatedValue();
                    e();
                }
            });
            scaleAnim.start();

            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 77, 255);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.setStartDelay(delays[i]);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    d[index] = (int) animation.getAnimatedValue();
                    e();
                }
            });
            alphaAnim.start();

            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }

    final class a_2 {
        public a_2(float x, float y) {
            this.a = x;
            this.b = y;
        }
        public float a;
        public float b;
    }
}
