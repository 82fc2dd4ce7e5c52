/*
 * Holds one received response as instruction bytes and payload bytes, stored by reference without
 * copying; ResponseDispatcher matches the instruction's first two bytes and decodes the payload.
 */
package app.ble.frame;

/*
 * <p>
 * 收到的响应实体类，包含指令类型和指令返回的数据
 * </p>
 */
public class ResponseFrame {
    private byte[] instruction;
    private byte[] receiveData;

    public ResponseFrame(byte[] instruction, byte[] receiveData) {
        this.instruction = instruction;
        this.receiveData = receiveData;
    }

    public byte[] getInstruction() {
        return instruction;
    }

    public byte[] getReceiveData() {
        return receiveData;
    }

}
