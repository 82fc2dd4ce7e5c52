package com.dorvovan.oaf.card;

/**
 * A check-card reply that carries no card: the code is the reader's leading byte.
 */
public class CheckCardError {
    private final byte code;

    public CheckCardError(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
