/*
 * Query that matches by a single string value, such as the alias Session.open passes.
 */
package cn.seltezo.session.keystore;

public class Label implements Query {
	private final String value;

	public Label(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
