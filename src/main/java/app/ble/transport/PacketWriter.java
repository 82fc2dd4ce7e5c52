/*
 * Splits each write request into chunks of packetSize bytes and gives them to the WriteScheduler
 * one at a time, sending the next only after a ChunkDoneEvent. Each request has a BehaviorSubject:
 * each START or NEXT emission writes the chunk at offset. Completion posts WriteDoneEvent with the
 * request's type, and an error posts WriteFailEvent unless it was a cancellation. setListener must
 * be called before the first write.
 */
package app.ble.transport;

import android.accounts.OperationCanceledException;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;

import java.util.Arrays;

import de.greenrobot.event.EventBus;
import org.ble.WriteEvents;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class PacketWriter {

    /**
     * Static, so every instance shares the size that setBleMode sets: 20 for BLE, 128 otherwise.
     */
    public static int packetSize = 20;
    public static int logTag = 2;
    private byte[] data;
    private int chunkCount;
    private int offset;
    private BehaviorSubject<WriteState> stateSubject;
    private WriteEvents.WriteType writeType;
    private int packetIndex;
    private WriteScheduler listener;

    public PacketWriter() {
        stateSubject = BehaviorSubject.create(WriteState.START);
        this.chunkCount = 0;
        this.offset = 0;
    }

    public void setListener(WriteScheduler listener) {
        this.listener = listener;
    }

    public void setBleMode(boolean is) {
        LogUtils.debug("bluetooth connection type is ble type: {}", is);
        if (is)
            packetSize = 20;
        else
            packetSize = 128;

    }

    private void reset() {
        packetIndex = 0;
        chunkCount = 0;
        offset = 0;
    }

    private enum WriteState {
        START,
        NEXT
    }

    private void sendNextChunk() {
        int to = offset + packetSize;
        // Clamps the last chunk. For 45 bytes at size 20, offsets 0, 20 and 40 give chunks of 20,
        // 20 and 5 bytes.
        to = to > data.length ? data.length : to;

        LogUtils.trace("[{}-{}]. write pack:{}", logTag, packetIndex++, chunkCount);
        listener.write(Arrays.copyOfRange(data, offset, to));
    }

    private void startWrite(byte[] data) {
        // Ends the previous request. If that write was unfinished, its handler posts
        // WriteFailEvent; a subject that has already ended ignores the call.
        stateSubject.onError(new RuntimeException("WriteL2.write has been reentered!"));
        reset();
        this.data = data;

        LogUtils.trace("[{}-{}]. set write data:{}", logTag, packetIndex++, ByteUtils.byteArray2HexString(data));
        stateSubject = BehaviorSubject.create(WriteState.START);
        // The subject already holds START, so subscribing writes the first chunk at once.
        stateSubject.asObservable().subscribe(new Action1<WriteState>() {
            @Override
            public void call(WriteState writeState) {
                sendNextChunk();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtils.error("L2Write", throwable);
                // A cancellation follows a received ACK, so it is not reported as a failed write.
                if (throwable instanceof OperationCanceledException)
                    return;

                LogUtils.error("[{}-{}]. send Event: L2WriteFail", logTag, packetIndex++);
                EventBus.getDefault().post(new WriteEvents.WriteFailEvent());
            }
        }, new Action0() {
            @Override
            public void call() {
                LogUtils.trace("[{}-{}]. send Event: L2WriteDone", logTag, packetIndex++);
                EventBus.getDefault().post(new WriteEvents.WriteDoneEvent(writeType));
            }
        });
    }

    public void onEvent(WriteEvents.WriteRequest writeRequest) {
        writeType = writeRequest.type;
        startWrite(writeRequest.data);
    }

    public void onEvent(WriteEvents.WriteCancelEvent writeCancelEvent) {
        stateSubject.onError(new OperationCanceledException("CancelWrite"));
    }

    public void onEvent(WriteEvents.ChunkDoneEvent chunkDoneEvent) {
        // Ignores chunk events that arrive after the request has completed, failed or been
        // cancelled.
        if (stateSubject.hasCompleted() || stateSubject.hasThrowable())
            return;
        // Completes after the last chunk. At offset 40 with 45 bytes, 40 + 20 >= 45.
        if ((offset + packetSize) >= data.length)
            stateSubject.onCompleted();
        else {
            chunkCount++;
            offset += packetSize;
            stateSubject.onNext(WriteState.NEXT);
        }
    }

    public void onEvent(WriteEvents.L1WriteFailEvent l1WriteFailEvent) {
        stateSubject.onError(new RuntimeException("L1WriteFail"));
    }
}
