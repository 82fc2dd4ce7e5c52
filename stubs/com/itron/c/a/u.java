package com.itron.c.a;

/**
 * Stand-in for the Itron reader SDK's card-read parameter buffer (obfuscated u in com.itron.c.a),
 * which is not in the tree: it holds the date time, POS id, amount and other EMV data.
 */
public class u {
    t dateTime;
    v posId;
    x amount;
    y otherEmvData;

    public void a(t dateTime) {
        this.dateTime = dateTime;
    }

    public void a(v posId) {
        this.posId = posId;
    }

    public void a(x amount) {
        this.amount = amount;
    }

    public void a(y otherEmvData) {
        this.otherEmvData = otherEmvData;
    }
}
