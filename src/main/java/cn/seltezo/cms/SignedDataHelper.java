package cn.seltezo.cms;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * Helpers for building SignedData structures.
 */
public class SignedDataHelper {

	public static final SignedDataHelper INSTANCE = new SignedDataHelper();

	private SignedDataHelper() {
	}

	/**
	 * Gives absent digest algorithm parameters an explicit NULL.
	 */
	public AlgorithmIdentifier normalizeAlgorithm(AlgorithmIdentifier algId) {
		if (algId.getParameters() == null) {
			return new AlgorithmIdentifier(algId.getAlgorithm(), DERNull.INSTANCE);
		}
		return algId;
	}
}
