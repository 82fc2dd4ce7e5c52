/*
 * Declares an interface of abstract operations that take or return Android view and web types such
 * as Bitmap, Picture, SslCertificate and ValueCallback, with several marked deprecated. Alongside
 * them it nests small concrete helpers. e_2 is a thread-safe holder for one n instance. c_2 is a
 * plain pair of a string and a long. b_2 is a mutable record of an int, an object, a point, a
 * string and a flag, with inner classes whose bitmap getter defers to b_2.f. The callback
 * interfaces a_2 and d_2 declare methods only.
 */
package com.tencent.smtt.export.external.b;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Point;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import java.io.BufferedWriter;
import java.io.File;
import java.util.Map;

public interface n {
    /**
     * Interface fields are implicitly public static final, so these three are constants 0, 1 and
     * 2.
     */
    int a = 0;
    int b = 1;
    int c = 2;

    void A();

    void B();

    @Deprecated
    float C();

    Picture D();

    int E();

    void F();

    void G();

    void H();

    void I();

    void J();

    void K();

    b_2 L();

    void M();

    View N();

    int O();

    int P();

    com.tencent.smtt.export.external.a.a.d_2 Q();

    @Deprecated
    int a(String p0);

    View a(String p0, int p1);

    i a(Bundle p0);

    void a(int p0);

    void a(int p0, int p1);

    void a(SslCertificate p0);

    void a(Message p0);

    void a(com.tencent.smtt.export.external.b.c_2 p0);

    void a(k p0);

    void a(a_2 p0);

    void a(d_2 p0);

    void a(o p0);

    void a(BufferedWriter p0, int p1);

    void a(Object p0, String p1);

    @Deprecated
    void a(String p0, String p1, String p2);

    void a(String p0, String p1, String p2, String p3);

    void a(String p0, String p1, String p2, String p3, String p4);

    void a(String p0, Map<String, String> p1);

    void a(String p0, boolean p1, ValueCallback<String> p2);

    void a(String p0, byte[] p1);

    void a(boolean p0);

    boolean a();

    @Deprecated
    boolean a(Bundle p0, File p1);

    @Deprecated
    boolean a(String p0, boolean p1);

    boolean a(boolean p0, int p1);

    String[] a(String p0, String p1);

    i b(Bundle p0);

    void b(int p0);

    void b(Message p0);

    void b(String p0);

    void b(String p0, String p1, String p2);

    void b(boolean p0);

    boolean b();

    @Deprecated
    boolean b(Bundle p0, File p1);

    boolean b(boolean p0, int p1);

    @Deprecated
    void c();

    void c(Message p0);

    void c(String p0);

    @Deprecated
    void c(boolean p0);

    boolean c(int p0);

    void d();

    void d(int p0);

    void d(String p0);

    void d(boolean p0);

    Object e(String p0);

    void e();

    void e(boolean p0);

    void f(String p0);

    void f(boolean p0);

    boolean f();

    void g();

    void g(boolean p0);

    @Deprecated
    View h();

    @Deprecated
    boolean i();

    boolean j();

    @Deprecated
    boolean k();

    boolean l();

    String m();

    SslCertificate n();

    void o();

    i p();

    m q();

    boolean r();

    boolean s();

    void t();

    Bitmap u();

    int v();

    String w();

    String x();

    void y();

    void z();

    /**
     * Both accessors synchronize on the holder, so a value set on one thread is seen by a reader
     * on another; it reads null until first set.
     */
    class e_2 {
        private n a;

        public synchronized n a() {
            return a;
        }

        public synchronized void a(n a) {
            this.a = a;
        }
    }

    @Deprecated
    interface d_2 {
        void a(n p0, Picture p1);

        @Deprecated
        void a(n p0, Picture p1, boolean p2);
    }

    interface a_2 {
        void a(int p0, int p1, boolean p2);
    }

    class c_2 {
        /**
         * The fields are public, so callers can read or write them directly as well as through the
         * getters.
         */
        public String a;
        public long b;

        public String a() {
            return a;
        }

        public long b() {
            return b;
        }
    }

    class b_2 {
        /**
         * Eleven constants numbered 0 through 10; b and g are deprecated.
         */
        public static final int a = 0;
        @Deprecated
        public static final int b = 1;
        public static final int c = 2;
        public static final int d = 3;
        public static final int e = 4;
        public static final int f = 5;
        @Deprecated
        public static final int g = 6;
        public static final int h = 7;
        public static final int i = 8;
        public static final int j = 9;
        public static final int k = 10;
        private Object n;
        private Point o;
        private String p;
        /**
         * Until the setters run, the flag is false, the int is 0 and the object, point and string
         * are null.
         */
        private boolean m = false;
        private int l = 0;

        public void a(int l) {
            this.l = l;
        }

        public void a(Point o) {
            this.o = o;
        }

        public void a(Object n1) {
            n = n1;
        }

        public void a(String p) {
            this.p = p;
        }

        public void a(boolean m) {
            this.m = m;
        }

        public boolean a() {
            return m;
        }

        public int b() {
            return l;
        }

        public Object c() {
            return n;
        }

        public Point d() {
            // Returns a copy, so changes by the caller don't reach the stored point; the copy
            // constructor reads the stored point, so one must be set first.
            return new Point(o);
        }

        public String e() {
            return p;
        }

        protected Bitmap f() {
            // Returns null here; it is protected so a subclass can override it and supply the
            // bitmap for the inner classes.
            return null;
        }

        /**
         * These inner classes are non-static, so each instance belongs to an enclosing b_2 and is
         * created through it.
         */
        public class b_3 {
            public String a;
            public boolean b;
        }

        public class a_2 {
            public String a;
            public String b;
        }

        public class c_2 {
            public String a;
            public String b;
            public Bitmap c;
            public long d;

            public Bitmap a() {
                // Delegates to the enclosing instance's f and ignores this class's own c field, so
                // the result is null unless a subclass overrides f.
                return b_2.this.f();
            }
        }

        public class d_2 {
            public String a;
            public Bitmap b;
            public long c;

            public Bitmap a() {
                return b_2.this.f();
            }
        }
    }
}
