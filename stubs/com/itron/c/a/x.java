package com.itron.c.a;

/**
 * Stand-in for a card-read parameter of the Itron reader SDK (obfuscated x in com.itron.c.a),
 * which is not in the tree: the amount, gathered in a u.
 */
public class x {
    String value;

    public void a(String value) {
        this.value = value;
    }
}
