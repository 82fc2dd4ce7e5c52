package cn.seltezo.crypto.cms;

import cn.a.a.b.ak;
import cn.a.a.b.ap;
import cn.a.a.b.ab.b_2;
import cn.a.a.b.bj;
import cn.a.a.b.bk;
import cn.a.a.b.d_2;
import cn.a.a.b.e_2;
import cn.a.a.b.o_2;
import cn.a.a.b.s_2;
import cn.a.a.b.y_2;

/**
 * 描述  EncryptedContentInfo 结构
 */
public class EncryptedContentInfo extends d_2 {
    private bk contentType;

    private b_2 contentEncryptionAlgorithm;

    private o_2 encryptedContent;

    private o_2 attributes1;

    private o_2 attributes2;


    /**
     * Both attribute fields stay null and are left out of the encoding.
     */
    public EncryptedContentInfo(bk contentType,
                                b_2 contentEncryptionAlgorithm,
                                o_2 encryptedContent) {

        this.contentType = contentType;
        this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
        this.encryptedContent = encryptedContent;
    }

    public EncryptedContentInfo(bk contentType,
                                b_2 contentEncryptionAlgorithm,
                                o_2 encryptedContent,
                                o_2 attributes1,
                                o_2 attributes2) {

        this.contentType = contentType;
        this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
        this.encryptedContent = encryptedContent;
        this.attributes1 = attributes1;
        this.attributes2 = attributes2;
    }

    /**
     * Index 0 must be bk and index 1 an algorithm; indices 2 to 4 are read by position, not by tag
     * number, each unwrapped as implicitly tagged.
     */
    public EncryptedContentInfo(s_2 sequence) {

        // A first element that is not bk throws ClassCastException.
        this.contentType = (bk) sequence.a(0);
        this.contentEncryptionAlgorithm = b_2.b(sequence.a(1));

        if (sequence.g() > 2) {
            encryptedContent = o_2.a(
                    (y_2) sequence.a(2), false);
        }

        if (sequence.g() > 3) {
            attributes1 = o_2.a(
                    (y_2) sequence.a(3), false);
        }

        if (sequence.g() > 4) {
            attributes2 = o_2.a(
                    (y_2) sequence.a(4), false);
        }
    }

    /**
     * Null gives null and an instance is returned unchanged; any type other than s_2 throws
     * IllegalArgumentException.
     */
    public static EncryptedContentInfo getInstance(Object obj) {
        if (obj instanceof EncryptedContentInfo || obj == null) {
            return (EncryptedContentInfo) obj;
        } else if (obj instanceof s_2) {
            return new EncryptedContentInfo((s_2) obj);
        }

        throw new IllegalArgumentException("Invalid EncryptedContentInfo: "
                + obj.getClass().getName());
    }

    public bk getContentType() {
        return contentType;
    }

    public b_2 getContentEncryptionAlgorithm() {
        return contentEncryptionAlgorithm;
    }

    public o_2 getEncryptedContent() {
        return encryptedContent;
    }


    public o_2 getAttributes1() {
        return attributes1;
    }

    public o_2 getAttributes2() {
        return attributes2;
    }

    /**
     * Optional fields use implicit tags [0], [1] and [2] in that order, and null ones are skipped.
     * The parsing constructor reads them back with explicit set to false.
     */
    @Override
    public bj d() {
        e_2 v = new e_2();

        v.a(contentType);
        v.a(contentEncryptionAlgorithm);

        if (encryptedContent != null) {
            v.a(new ap(false, 0, encryptedContent));
        }

        if (attributes1 != null) {
            v.a(new ap(false, 1, attributes1));
        }

        if (attributes2 != null) {
            v.a(new ap(false, 2, attributes2));
        }

        return new ak(v);
    }
}
