package org.comm.connection;

/**
 * The reader answered the auth request with OK.
 */
public class AuthSuccessEvent {
    private final String name;
    private final String address;

    public AuthSuccessEvent(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
