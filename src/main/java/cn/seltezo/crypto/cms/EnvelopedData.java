package cn.seltezo.crypto.cms;

import cn.a.a.b.ak;
import cn.a.a.b.aw;
import cn.a.a.b.bg;
import cn.a.a.b.bj;
import cn.a.a.b.bw;
import cn.a.a.b.c.ab;
import cn.a.a.b.c.ai;
import cn.a.a.b.d_2;
import cn.a.a.b.e_2;
import cn.a.a.b.s_2;
import cn.a.a.b.u_2;
import cn.a.a.b.y_2;

import java.util.Enumeration;

/**
 * 描述  EnvelopedData 结构
 */
public class EnvelopedData
        extends d_2 {

    private bg version;
    private ab originatorInfo;
    private u_2 recipientInfos;
    private EncryptedContentInfo encryptedContentInfo;
    private u_2 unprotectedAttrs;

    public EnvelopedData(ab originatorInfo,
                         u_2 recipInfos,
                         EncryptedContentInfo encryptedContentInfo,
                         u_2 unprotectedAttrs) {

        // 版本为0，除非存在originatorInfo、unprotectedAttrs或版本不为0的接收者信息
        if (originatorInfo == null && unprotectedAttrs == null) {
            // Starts at 0; the first recipient whose own version is not 0 raises it to 2 and ends
            // the loop.
            version = new bg(0);
            // recipInfos must be non-null; calling e() on null throws NullPointerException.
            for (Enumeration<?> en = recipInfos.e(); en.hasMoreElements(); ) {
                ai info = ai.a(en.nextElement());

                if (!info.e().equals(version)) {
                    version = new bg(2);
                    break;
                }
            }
        } else {
            // Either originatorInfo or unprotectedAttrs being present always forces version 2.
            version = new bg(2);
        }

        this.originatorInfo = originatorInfo;
        this.recipientInfos = recipInfos;
        this.encryptedContentInfo = encryptedContentInfo;
        this.unprotectedAttrs = unprotectedAttrs;
    }

    /**
     * Layout is version, optional [0] originatorInfo, recipientInfos, encryptedContentInfo,
     * optional [1] unprotectedAttrs. index is where encryptedContentInfo sits: 2, or 3 when
     * originatorInfo is present.
     */
    public EnvelopedData(s_2 seq) {

        version = (bg) seq.a(0);

        aw obj = seq.a(1);
        int index = 2;

        // 可选的originatorInfo以隐式标记出现
        if (obj instanceof y_2) {
            originatorInfo = ab.a(
                    (y_2) obj, false);

            obj = seq.a(2);
            index = 3;
        }

        recipientInfos = u_2.a(obj);
        encryptedContentInfo = EncryptedContentInfo.getInstance(seq.a(index));

        // Any element after encryptedContentInfo becomes unprotectedAttrs. For example, with
        // originatorInfo, index is 3, so a size above 4 reads element 4.
        if (seq.g() > index + 1) {
            unprotectedAttrs = u_2.a(
                    (y_2) seq.a(index + 1), false);
        }
    }

    public static EnvelopedData getInstance(
            y_2 obj,
            boolean explicit) {
        return getInstance(s_2.a(obj, explicit));
    }

    public static EnvelopedData getInstance(Object obj) {
        if (obj instanceof EnvelopedData || obj == null) {
            return (EnvelopedData) obj;
        } else if (obj instanceof s_2) {
            return new EnvelopedData((s_2) obj);
        }

        throw new IllegalArgumentException("Invalid EnvelopedData: "
                + obj.getClass().getName());
    }

    public bg getVersion() {
        return version;
    }

    public ab getOriginatorInfo() {
        return originatorInfo;
    }

    public u_2 getRecipientInfos() {
        return recipientInfos;
    }

    public EncryptedContentInfo getEncryptedContentInfo() {
        return encryptedContentInfo;
    }

    public u_2 getUnprotectedAttrs() {
        return unprotectedAttrs;
    }

    @Override
    public bj d() {
        // Mirrors the parsing constructor, and both tags are implicit. recipientInfos and
        // encryptedContentInfo are always written.
        e_2 v = new e_2();

        v.a(version);

        if (originatorInfo != null) {
            v.a(new bw(false, 0, originatorInfo));
        }

        v.a(recipientInfos);
        v.a(encryptedContentInfo);

        if (unprotectedAttrs != null) {
            v.a(new bw(false, 1, unprotectedAttrs));
        }

        return new ak(v);
    }
}
