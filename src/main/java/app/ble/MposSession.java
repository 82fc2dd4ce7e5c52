/*
 * Singleton that builds the send and receive path for whichever link the bus announces. On a BLE
 * connect, stream mode or USB mode event it sets the FrameCodec model, chooses the DataWriter that
 * WriteScheduler drives (GattWriter, StreamWriter or UsbWriter), and puts the pipeline components
 * back on the default EventBus. After a BLE connect it sends the auth command and turns the reply
 * into an AuthSuccessEvent or a BLE DisconnectEvent. Bytes passed to onReceiveData go to the
 * writer of the active mode.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

import app.ble.frame.CommandSender;
import app.ble.frame.FrameCodec;
import app.ble.frame.ResponseDispatcher;
import app.ble.session.FrameSession;
import app.ble.transport.FrameAssembler;
import app.ble.transport.GattWriter;
import app.ble.transport.PacketWriter;
import app.ble.transport.StreamWriter;
import app.ble.transport.UsbWriter;
import app.ble.transport.WriteScheduler;

import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.api.secure.AuthInfoEntity;
import com.dorvovan.oaf.device.AuthInfo;
import com.dorvovan.oaf.device.Status;

import de.greenrobot.event.EventBus;
import org.comm.connection.AuthSuccessEvent;
import org.comm.connection.ConnectEvent;
import org.ble.BleConstants.ConnectType;
import org.ble.BleConstants.DisconnectEvent;
import org.comm.connection.StateChangeEvent;
import org.comm.connection.StreamModeEvent;
import org.comm.connection.UsbModeEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class MposSession {

    /**
     * Static initializers run in text order, so this instance exists before the static block below
     * registers it.
     */
    private static MposSession instance = new MposSession();

    private GattWriter gattWriter;
    private StreamWriter streamWriter;
    private WriteScheduler writeScheduler;
    private PacketWriter packetWriter;
    private FrameAssembler frameAssembler;
    private FrameSession frameSession;
    private ResponseDispatcher streamWriterHolder;
    private FrameCodec frameCodec;
    /**
     * onReceiveData reads these flags. A BLE connect and stream mode set them to opposite values;
     * USB mode leaves both as they were.
     */
    private static boolean streamMode;
    private static boolean gattMode;

    private BluetoothDevice device;

    private GattManager gattManager;
    private UsbWriter usbWriter;

    private MposSession() {
        if (gattWriter == null) {
            gattWriter = new GattWriter();
        }
        if (writeScheduler == null) {
            writeScheduler = new WriteScheduler();
        }
        if (packetWriter == null) {
            packetWriter = new PacketWriter();
        }
        if (frameAssembler == null) {
            frameAssembler = new FrameAssembler();
        }
        if (frameSession == null) {
            frameSession = new FrameSession();
        }
        if (streamWriterHolder == null) {
            streamWriterHolder = new ResponseDispatcher();
        }
        if (streamWriter == null) {
            streamWriter = new StreamWriter();
        }
        if (usbWriter == null) {
            usbWriter = new UsbWriter();
        }
        if (frameCodec == null) {
            frameCodec = new FrameCodec();
        }
        // The same FrameCodec instance has its model changed later by each mode handler.
        frameSession.setCodec(frameCodec);
    }

    static {
        registerEventBus();
    }

    public static MposSession getInstance() {
        return instance;
    }

    private static void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
    }

    /**
     * Removes only the session from the bus; the components stay registered as they are.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().unregister(instance);
        }
    }

    /**
     * Each register call is guarded because EventBus throws when a subscriber is registered twice.
     * gattManager is skipped until the first BLE connect creates one.
     */
    private void registerComponents() {
        if (!EventBus.getDefault().isRegistered(writeScheduler)) {
            EventBus.getDefault().register(writeScheduler);
        }
        if (!EventBus.getDefault().isRegistered(packetWriter)) {
            EventBus.getDefault().register(packetWriter);
        }
        if (!EventBus.getDefault().isRegistered(frameAssembler)) {
            EventBus.getDefault().register(frameAssembler);
        }
        if (!EventBus.getDefault().isRegistered(frameSession)) {
            EventBus.getDefault().register(frameSession);
        }
        if (!EventBus.getDefault().isRegistered(streamWriterHolder)) {
            EventBus.getDefault().register(streamWriterHolder);
        }
        if (gattManager != null && !EventBus.getDefault().isRegistered(gattManager)) {
            EventBus.getDefault().register(gattManager);
        }
    }

    /**
     * Undoes registerComponents; the session and the three DataWriter objects are left on or off
     * the bus as they are.
     */
    private void unregisterComponents() {
        if (EventBus.getDefault().isRegistered(writeScheduler)) {
            EventBus.getDefault().unregister(writeScheduler);
        }
        if (EventBus.getDefault().isRegistered(packetWriter)) {
            EventBus.getDefault().unregister(packetWriter);
        }
        if (EventBus.getDefault().isRegistered(frameAssembler)) {
            EventBus.getDefault().unregister(frameAssembler);
        }
        if (EventBus.getDefault().isRegistered(frameSession)) {
            EventBus.getDefault().unregister(frameSession);
        }
        if (EventBus.getDefault().isRegistered(streamWriterHolder)) {
            EventBus.getDefault().unregister(streamWriterHolder);
        }
        if (gattManager != null && EventBus.getDefault().isRegistered(gattManager)) {
            EventBus.getDefault().unregister(gattManager);
        }
    }

    /**
     * Switches to BLE. It clears stream mode, resets the frame session and replaces the
     * GattManager, so the new connection's handle reaches a fresh RssiReader.
     */
    public void onEvent(ConnectEvent connectEvent) {
        streamMode = false;
        gattMode = true;
        frameSession.reset();
        // The old manager is unregistered here because the register helpers only see the field,
        // which is replaced on the next line.
        if (gattManager != null && EventBus.getDefault().isRegistered(gattManager)) {
            EventBus.getDefault().unregister(gattManager);
        }
        gattManager = new GattManager();
        LogUtils.error("connected to machine = {}",connectEvent.getConnectType()+"");
        // Type 1 selects K100 and passes the GATT handle on to OtaUpdater. Type 2 selects K200.
        // Any other type keeps the previous model.
        if (1 == connectEvent.getConnectType()) {
            frameCodec.setModel(FrameCodec.Model.K100);
            gattManager.applyGatt(connectEvent.getGatt());
        } else if (2 == connectEvent.getConnectType()) {
            frameCodec.setModel(FrameCodec.Model.K200);
        }
        gattManager.onEvent(connectEvent);
        frameSession.setDataListener(gattManager.getCommandWriter());

        // GattWriter takes its handle, characteristic and type from the event and becomes the
        // scheduler's writer, and PacketWriter is switched to BLE mode.
        gattWriter.setGatt(connectEvent.getGatt());
        gattWriter.setCharacteristic(connectEvent.getCharacteristic());
        gattWriter.setConnectType(connectEvent.getConnectType());
        writeScheduler.setWriter(gattWriter);
        packetWriter.setListener(writeScheduler);
        packetWriter.setBleMode(true);
        // Unregistering and then registering leaves every component, including the new
        // GattManager, on the bus once.
        unregisterComponents();
        registerComponents();
        device = connectEvent.getDevice();
        // The event must carry a device. Its address is captured for the deferred auth call, and
        // the device is kept for the auth reply handlers.
        final String address = device.getAddress();
        // Auth is sent 100 ms later on an Rx timer thread instead of inside this event delivery.
        Observable.timer(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                CommandSender.getInstance().sendAuth(address);
            }
        });

    }

    /**
     * Both auth reply types are handled the same way. Each relies on the device saved by the last
     * BLE connect.
     */
    public void onEvent(AuthInfo authInfo) {
        if (authInfo.getStatus() == Status.OK) {
            LogUtils.debug("Auth OK");
            EventBus.getDefault().post(new AuthSuccessEvent(device.getName(), device.getAddress()));
        } else {
            LogUtils.error("Auth FAIL");
            EventBus.getDefault().post(new DisconnectEvent(ConnectType.BLE));
        }
    }

    public void onEvent(AuthInfoEntity authInfo) {
        if (authInfo.getStatus() == Status.OK) {
            LogUtils.debug("Auth OK");
            EventBus.getDefault().post(new AuthSuccessEvent(device.getName(), device.getAddress()));
        } else {
            LogUtils.error("Auth FAIL");
            EventBus.getDefault().post(new DisconnectEvent(ConnectType.BLE));
        }
    }


    /**
     * Stream mode always uses K200, sends output through StreamWriter and takes PacketWriter out
     * of BLE mode.
     */
    public void onEvent(StreamModeEvent streamModeEvent) {
        streamMode = true;
        gattMode = false;
        frameSession.reset();
        frameCodec.setModel(FrameCodec.Model.K200);
        streamWriter.setOutputStream(streamModeEvent.getOutputStream());
        writeScheduler.setWriter(streamWriter);
        packetWriter.setListener(writeScheduler);
        packetWriter.setBleMode(false);
        unregisterComponents();
        registerComponents();
    }

    /**
     * USB mode uses K200 and UsbWriter. The mode flags and PacketWriter's BLE setting stay as the
     * previous event left them.
     */
    public void onEvent(UsbModeEvent event) {
        frameCodec.setModel(FrameCodec.Model.K200);
        usbWriter.setConnection(event.getConnection());
        usbWriter.setOutEndpoint(event.getOutEndpoint());
        writeScheduler.setWriter(usbWriter);
        packetWriter.setListener(writeScheduler);
        unregisterComponents();
        registerComponents();
    }

    /**
     * Any state change takes the components off the bus until the next mode event puts them back.
     */
    public void onEvent(StateChangeEvent event) {
        unregisterComponents();
    }


    /**
     * Before any mode event neither flag is set, so the bytes are ignored.
     */
    public void onReceiveData(byte[] value) {
        if (gattMode && gattWriter != null) {
            gattWriter.resetMposInstruction(value);
        } else if (streamMode && streamWriter != null) {
            streamWriter.resetMposInstruction(value);
        }

    }

    /**
     * Forwards to a static ResponseDispatcher setting; the null check on the holder does not limit
     * the effect to one instance.
     */
    public void setStreamEnabled(boolean enable) {
        if (streamWriterHolder != null) {
            ResponseDispatcher.setApiLibrary(enable);
        }

    }

}
