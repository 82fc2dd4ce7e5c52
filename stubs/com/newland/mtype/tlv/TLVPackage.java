package com.newland.mtype.tlv;

import standin.Reader;

/** Stand-in for the Newland reader SDK's TLV package (com.newland.mtype.tlv), which is not in the tree: BER-TLV items, packed. */
public class TLVPackage {
    private final StringBuilder items = new StringBuilder();

    /** Appends one item, its tag and value in hex. */
    public void append(String tag, String value) {
        items.append(Reader.tlv(tag, value));
    }

    public byte[] pack() {
        return Reader.unhex(items.toString());
    }
}
