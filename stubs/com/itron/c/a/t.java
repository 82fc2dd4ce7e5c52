package com.itron.c.a;

/**
 * Stand-in for a card-read parameter of the Itron reader SDK (obfuscated t in com.itron.c.a),
 * which is not in the tree: the date and time (yyMMddHHmmss), gathered in a u.
 */
public class t {
    String value;

    public void a(String value) {
        this.value = value;
    }
}
