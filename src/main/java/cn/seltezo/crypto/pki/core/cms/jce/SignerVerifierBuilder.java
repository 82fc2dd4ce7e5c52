package cn.seltezo.crypto.pki.core.cms.jce;

import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

/**
 * Builds the verifier for a signer from its certificate (holder or X509Certificate).
 */
public class SignerVerifierBuilder extends JcaSimpleSignerInfoVerifierBuilder {
}
