package com.itron.a.g;

/**
 * Stand-in for the Itron reader SDK's logger (obfuscated b_2 in com.itron.a.g), which is not in
 * the tree: one per class, switched on or off.
 */
public class b_2 {
    private final Class<?> owner;
    private boolean enabled;

    private b_2(Class<?> owner) {
        this.owner = owner;
    }

    public static b_2 a(Class<?> owner) {
        return new b_2(owner);
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }
}
