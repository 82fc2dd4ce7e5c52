/*
 * Turns a directory-name string into an array of type/value entries, each tagged with the string
 * encoding its value should use. Tokenizer splits the string into key=value tokens. When a value
 * holds a '+' after its first character, it is split again on '+', and each key=value part becomes
 * its own entry, kept in order. Keys C get PRINTABLE, E and Emailaddress get IA5, and all other
 * keys get UTF8. The array constructor stores its argument as given.
 */
package cn.seltezo.security.dn;

import cn.seltezo.security.dn.DirectoryName.AttributeTypeAndValue.StringEncoding;
import cn.seltezo.security.util.Tokenizer;

import java.util.ArrayList;
import java.util.List;

public class DirectoryName {

    /**
     * Shared zero-length array handed to toArray, so the list is copied into a new array of the
     * right size.
     */
    private static final AttributeTypeAndValue[] EMPTY = new AttributeTypeAndValue[0];

    /**
     * The array is neither copied on construction nor on return from getEntries, so a caller that
     * changes it changes this name.
     */
    private AttributeTypeAndValue[] entries;

    public DirectoryName(AttributeTypeAndValue[] entries) {
        this.entries = entries;
    }

    public DirectoryName(String dn) {
        this.entries = parse(dn);
    }

    public AttributeTypeAndValue[] getEntries() {
        return this.entries;
    }

    /**
     * Any token without '=' ends parsing with IllegalArgumentException, and entries already
     * collected are discarded.
     */
    private static AttributeTypeAndValue[] parse(String dn) {
        List<AttributeTypeAndValue> result = new ArrayList<AttributeTypeAndValue>();
        Tokenizer tzer = new Tokenizer(dn);
        while (tzer.hasMoreTokens()) {
            String token = tzer.nextToken();
            int pos = token.indexOf('=');
            if (pos != -1) {
                String key = token.substring(0, pos);
                String value = token.substring(pos + 1);
                // Only a '+' past index 0 triggers the split, so "CN=+x" stays one entry with
                // value "+x". For "CN=a+O=b" the value "a+O=b" yields CN=a first, then O=b from
                // the loop below.
                if (value.indexOf('+') > 0) {
                    Tokenizer cTokens = new Tokenizer(value, '+');
                    String initialValue = cTokens.nextToken();
                    StringEncoding encoding = StringEncoding.UTF8;
                    // String.matches with these literal patterns is a whole-string, case-sensitive
                    // comparison, so "c" or "e" falls through to UTF8.
                    if (key.matches("C"))
                        encoding = StringEncoding.PRINTABLE;
                    else if (key.matches("E"))
                        encoding = StringEncoding.IA5;
                    else if (key.matches("Emailaddress"))
                        encoding = StringEncoding.IA5;
                    // The first part keeps the outer key, so its encoding comes from that key and
                    // not from anything inside the value.
                    result.add(new AttributeTypeAndValue(key, initialValue, encoding));
                    while (cTokens.hasMoreTokens()) {
                        String ntk = cTokens.nextToken();
                        // A '+' part without '=' leaves pos at -1, and substring(0, -1) then
                        // throws StringIndexOutOfBoundsException.
                        pos = ntk.indexOf('=');
                        String nextKey = ntk.substring(0, pos);
                        String nextVal = ntk.substring(pos + 1);
                        encoding = StringEncoding.UTF8;
                        if (nextKey.matches("C"))
                            encoding = StringEncoding.PRINTABLE;
                        else if (nextKey.matches("E"))
                            encoding = StringEncoding.IA5;
                        else if (nextKey.matches("Emailaddress"))
                            encoding = StringEncoding.IA5;
                        result.add(new AttributeTypeAndValue(nextKey, nextVal, encoding));
                    }
                }
                else {
                    StringEncoding encoding = StringEncoding.UTF8;
                    if (key.matches("C"))
                        encoding = StringEncoding.PRINTABLE;
                    else if (key.matches("E"))
                        encoding = StringEncoding.IA5;
                    else if (key.matches("Emailaddress"))
                        encoding = StringEncoding.IA5;
                    result.add(new AttributeTypeAndValue(key, value, encoding));
                }
            }
            else {
                throw new IllegalArgumentException("badly formated directory string");
            }
        }
        return result.toArray(EMPTY);
    }

    /**
     * Immutable holder for one parsed type, value and encoding.
     */
    public static class AttributeTypeAndValue {

        /**
         * parse picks only PRINTABLE, IA5 or UTF8. BMP and T61 appear only when a caller passes
         * them to the constructor.
         */
        public enum StringEncoding {
            PRINTABLE, IA5, UTF8, BMP, T61
        }

        private final String type;

        private final String value;

        private final StringEncoding encoding;

        public String getType() {
            return this.type;
        }

        public String getValue() {
            return this.value;
        }

        public StringEncoding getEncoding() {
            return this.encoding;
        }

        public AttributeTypeAndValue(String type, String value, StringEncoding encoding) {
            this.type = type;
            this.value = value;
            this.encoding = encoding;
        }

    }

}
