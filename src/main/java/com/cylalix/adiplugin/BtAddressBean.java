/*
 * Holds one row of the address table: the start and end of an inclusive range as raw hex strings,
 * and the type that is returned as the model number.
 */
package com.cylalix.adiplugin;

public class BtAddressBean {
	private String from, to, type;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "BtAdressBean [from=" + from + ", to=" + to + ", type=" + type
				+ "]";
	}

}
