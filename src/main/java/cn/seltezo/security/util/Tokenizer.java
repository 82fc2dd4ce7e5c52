package cn.seltezo.security.util;

import org.bouncycastle.asn1.x500.style.X500NameTokenizer;

/**
 * Splits a distinguished name at ',' (or the given separator), leaving escaped and quoted
 * separators inside their token.
 */
public class Tokenizer extends X500NameTokenizer {

    public Tokenizer(String text) {
        super(text);
    }

    public Tokenizer(String text, char separator) {
        super(text, separator);
    }
}
