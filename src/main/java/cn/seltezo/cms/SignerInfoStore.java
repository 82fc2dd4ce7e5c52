package cn.seltezo.cms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The signers of a SignedData message, in message order.
 */
public class SignerInfoStore {

	private final List<SignerInfo> signers;

	public SignerInfoStore(List<SignerInfo> signers) {
		this.signers = new ArrayList<SignerInfo>(signers);
	}

	public Collection<SignerInfo> getSigners() {
		return new ArrayList<SignerInfo>(signers);
	}
}
