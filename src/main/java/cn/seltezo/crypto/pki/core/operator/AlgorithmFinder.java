package cn.seltezo.crypto.pki.core.operator;

import org.bouncycastle.operator.DefaultAlgorithmNameFinder;

/**
 * Turns algorithm OIDs into JCA algorithm names.
 */
public class AlgorithmFinder extends DefaultAlgorithmNameFinder {
}
