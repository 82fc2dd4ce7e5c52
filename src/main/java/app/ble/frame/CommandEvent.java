/*
 * Holds a two-byte command code and its payload bytes as one event, which CommandSender posts on
 * the event bus.
 */
package app.ble.frame;

public class CommandEvent {

    public CommandEvent(byte[] command, byte[] payload)
    {
        this.command = command;
        this.payload = payload;
    }


    public byte[] getCommand() {
        return command;
    }

    public byte[] getPayload() {
        return payload;
    }

    private byte[] command;
    private byte[] payload;
}
