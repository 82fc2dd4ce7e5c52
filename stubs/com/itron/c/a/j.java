package com.itron.c.a;

/**
 * Stand-in for the Itron reader SDK's event listener (obfuscated j in com.itron.c.a), which is not
 * in the tree; the methods ItronDevice implements. The controller c_2 calls k_() when no card
 * comes, l_() when it waits for one and o() when it reads an IC card, on the thread of the call.
 */
public interface j {
    void k_();

    void m_();

    void a(int code, String message);

    void a_(String message);

    void b(int code, String message);

    void c(int code, String message);

    void d(int code, String message);

    void l_();

    void n();

    void o();

    void n_();
}
