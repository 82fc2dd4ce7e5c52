package cn.seltezo.crypto.pki.core.operator.jce;

import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Builds digest calculators from the JCA.
 */
public class DigestCalculatorProviderBuilder extends JcaDigestCalculatorProviderBuilder {
}
