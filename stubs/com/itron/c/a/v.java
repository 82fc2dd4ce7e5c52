package com.itron.c.a;

/**
 * Stand-in for a card-read parameter of the Itron reader SDK (obfuscated v in com.itron.c.a),
 * which is not in the tree: the POS id, gathered in a u.
 */
public class v {
    String value;

    public void a(String value) {
        this.value = value;
    }
}
