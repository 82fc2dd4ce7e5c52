package cn.seltezo.security.dn.extension;

import cn.a.a.b.ASN1Object;
import cn.a.a.b.ASN1Primitive;
import cn.a.a.b.bg;

public class BooleanValue extends ASN1Object {

    public static final bg FALSE = new bg(0);

    public static final bg TRUE = new bg(1);

    bg value;

    public BooleanValue(boolean val) {
        // Uses the shared constants, so every instance with the same flag returns the same object.
        this.value = val ? BooleanValue.TRUE : BooleanValue.FALSE;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return this.value;
    }

}
