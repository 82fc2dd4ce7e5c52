package cn.seltezo.cms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The recipients of an EnvelopedData message, in message order.
 */
public class RecipientInfoStore {

	private final List<RecipientInfo> recipients;

	RecipientInfoStore(List<RecipientInfo> recipients) {
		this.recipients = recipients;
	}

	public Collection<RecipientInfo> getRecipients() {
		return new ArrayList<RecipientInfo>(recipients);
	}
}
