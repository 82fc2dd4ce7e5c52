package cn.seltezo.crypto.pki.core.operator.jce;

import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;

/**
 * Builds the verifier provider that checks signatures made with an issuer's key.
 */
public class VerifierProviderBuilder extends JcaContentVerifierProviderBuilder {
}
