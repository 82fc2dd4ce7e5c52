package com.itron.c.a;

/**
 * Stand-in for a card-read parameter of the Itron reader SDK (obfuscated y in com.itron.c.a),
 * which is not in the tree: the other EMV data, gathered in a u.
 */
public class y {
    String value;

    public void a(String value) {
        this.value = value;
    }
}
