// Stand-in for the reader vendor's audio-jack link (closed library, not served): links the
// connector to the CardReaderStandIn installed at CardReaderStandIn.AUDIO_JACK.
package com.cylalix.audio.connector;

import com.cylalix.device.connector.AbstractConnector;
import com.cylalix.device.connector.CardReaderStandIn;

public class AudioConnector {
	private static String params = "";
	private final AbstractConnector<?, ?, ?> link;

	public AudioConnector(AbstractConnector<?, ?, ?> link) {
		this.link = link;
	}

	public boolean hasParams(String pn) {
		return params.contains(pn);
	}

	public boolean setParams(String newParams) {
		params = newParams;
		return true;
	}

	public void init() {
	}

	public boolean connect(Object[] pn) {
		return link.attach(CardReaderStandIn.at(CardReaderStandIn.AUDIO_JACK));
	}
}
