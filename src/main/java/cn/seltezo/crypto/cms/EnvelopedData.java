/*
 * Models a CMS EnvelopedData value: version, optional originator info, recipient infos, the
 * encrypted content as an EncryptedContentInfo and optional unprotected attributes. The field
 * constructor derives the version; the sequence constructor parses by position, shifting by one
 * when originator info is present; toASN1Primitive writes the same order back with implicit tags 0
 * and 1.
 */
package cn.seltezo.crypto.cms;

import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.OriginatorInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;

import java.util.Enumeration;

/**
 * 描述  EnvelopedData 结构
 */
public class EnvelopedData
        extends ASN1Object {

    private ASN1Integer version;
    private OriginatorInfo originatorInfo;
    private ASN1Set recipientInfos;
    private EncryptedContentInfo encryptedContentInfo;
    private ASN1Set unprotectedAttrs;

    /**
     * recipInfos is enumerated when both optional arguments are null, so it must then be non-null;
     * an empty set keeps version 0.
     */
    public EnvelopedData(OriginatorInfo originatorInfo,
                         ASN1Set recipInfos,
                         EncryptedContentInfo encryptedContentInfo,
                         ASN1Set unprotectedAttrs) {

        // 版本为0，除非存在originatorInfo、unprotectedAttrs或版本不为0的接收者信息
        if (originatorInfo == null && unprotectedAttrs == null) {
            version = new ASN1Integer(0);
            for (Enumeration<?> en = recipInfos.getObjects(); en.hasMoreElements(); ) {
                RecipientInfo info = RecipientInfo.getInstance(en.nextElement());

                // Example: recipients with versions 0 and 2 set version 2 at the second one;
                // recipients all at 0 keep version 0. Any non-zero recipient version yields 2, not
                // that recipient's own value.
                if (!info.getVersion().equals(version)) {
                    version = new ASN1Integer(2);
                    break;
                }
            }
        } else {
            version = new ASN1Integer(2);
        }

        this.originatorInfo = originatorInfo;
        this.recipientInfos = recipInfos;
        this.encryptedContentInfo = encryptedContentInfo;
        this.unprotectedAttrs = unprotectedAttrs;
    }

    public EnvelopedData(ASN1Sequence seq) {

        // A non-integer first element throws ClassCastException.
        version = (ASN1Integer) seq.getObjectAt(0);

        ASN1Encodable obj = seq.getObjectAt(1);
        // index tracks where the encrypted content sits: 2 without originator info, 3 with it.
        int index = 2;

        // 可选的originatorInfo以隐式标记出现
        if (obj instanceof ASN1TaggedObject) {
            originatorInfo = OriginatorInfo.getInstance(
                    (ASN1TaggedObject) obj, false);

            obj = seq.getObjectAt(2);
            index = 3;
        }

        recipientInfos = ASN1Set.getInstance(obj);
        encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(index));

        // Example: no originator info and four elements gives index 2, so element 3 is read as
        // unprotected attributes; with three elements they stay null.
        if (seq.size() > index + 1) {
            unprotectedAttrs = ASN1Set.getInstance(
                    (ASN1TaggedObject) seq.getObjectAt(index + 1), false);
        }
    }

    /**
     * explicit selects whether the tag wraps the sequence or replaces the sequence's own tag.
     */
    public static EnvelopedData getInstance(
            ASN1TaggedObject obj,
            boolean explicit) {
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }

    public static EnvelopedData getInstance(Object obj) {
        if (obj instanceof EnvelopedData || obj == null) {
            return (EnvelopedData) obj;
        } else if (obj instanceof ASN1Sequence) {
            return new EnvelopedData((ASN1Sequence) obj);
        }

        throw new IllegalArgumentException("Invalid EnvelopedData: "
                + obj.getClass().getName());
    }

    public ASN1Integer getVersion() {
        return version;
    }

    public OriginatorInfo getOriginatorInfo() {
        return originatorInfo;
    }

    public ASN1Set getRecipientInfos() {
        return recipientInfos;
    }

    public EncryptedContentInfo getEncryptedContentInfo() {
        return encryptedContentInfo;
    }

    public ASN1Set getUnprotectedAttrs() {
        return unprotectedAttrs;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(version);

        if (originatorInfo != null) {
            // Implicit tag 0 matches the instanceof ASN1TaggedObject test the parser uses to
            // detect originator info at position 1.
            v.add(new DERTaggedObject(false, 0, originatorInfo));
        }

        v.add(recipientInfos);
        v.add(encryptedContentInfo);

        if (unprotectedAttrs != null) {
            v.add(new DERTaggedObject(false, 1, unprotectedAttrs));
        }

        return new BERSequence(v);
    }
}
