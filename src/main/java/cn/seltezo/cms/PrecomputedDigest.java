package cn.seltezo.cms;

/**
 * A content digest computed elsewhere, used in place of the content when verifying a signer.
 */
public class PrecomputedDigest {

	private final byte[] digest;

	public PrecomputedDigest(byte[] digest) {
		this.digest = digest;
	}

	public byte[] getDigest() {
		return digest;
	}
}
