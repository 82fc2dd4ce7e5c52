/*
 * Drives a single write with retries and a timeout over whichever DataWriter is set. write stages
 * the data and subscribes to a fresh BehaviorSubject seeded with START, and each value it emits
 * triggers writer.send. A WriteFailEvent emits NEXT to resend until three failures, and a
 * WriteSuccessEvent completes the subject and posts ChunkDoneEvent. An error from a third failure,
 * or two seconds with no new value, posts L1WriteFailEvent. The writer must be set before write is
 * called.
 */
package app.ble.transport;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import de.greenrobot.event.EventBus;
import org.ble.WriteEvents.ChunkDoneEvent;
import org.ble.WriteEvents.L1WriteFailEvent;
import org.comm.write.WriteFailEvent;
import org.comm.write.WriteSuccessEvent;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class WriteScheduler {

    /**
     * Appears only in trace logs, as the first number of the [sequence-event] tag.
     */
    public static int sequence = 1;
    private DataWriter writer;
    /**
     * Replaced on every write, so fail and success events always act on the latest write's
     * subject.
     */
    private BehaviorSubject<WriteEvent> writeSubject = BehaviorSubject.create(WriteEvent.START);
    private int retryCount;
    private int eventSequence;

    public void setWriter(DataWriter writer) {
        this.writer = writer;
    }

    public void write(byte[] data) {

        resetCounters();
        LogUtils.trace("[{}-{}]. set write data:{}", sequence, eventSequence++, ByteUtils
                .byteArray2HexString(data));

        writer.setData(data);
        subscribeWriteTimeout();
    }

    public void onEvent(WriteSuccessEvent writeDone) {

        // Completing the subject also ends its timeout, so no L1WriteFailEvent follows a success.
        writeSubject.onCompleted();
        LogUtils.trace("[{}-{}]. send Event: L1WriteDone", sequence, eventSequence++);
        EventBus.getDefault().post(new ChunkDoneEvent());

    }


    public void onEvent(WriteFailEvent writeFail) {
        LogUtils.warn("[{}-{}]. write operation was initiated fail, retry {}th time(s)",
                sequence,
                eventSequence++,
                retryCount
        );
        // The count rises before the check. Example: the first send fails (1, resend), the second
        // fails (2, resend), and the third failure reaches 3 and ends the write after three sends.
        retryCount++;
        if (retryCount >= 3) {
            writeSubject.onError(new RuntimeException("had tried 3 times"));
        } else {
            writeSubject.onNext(WriteEvent.NEXT);
        }
    }

    private void resetCounters() {
        eventSequence = 0;
        retryCount = 0;
    }

    private void subscribeWriteTimeout() {
        writeSubject = BehaviorSubject.create(WriteEvent.START);
        // The timeout restarts with each emitted value, so every send, including each retry, gets
        // its own two seconds to produce a success or failure event.
        writeSubject.asObservable().timeout(2, TimeUnit.SECONDS).subscribe(new Action1<WriteEvent>() {
            @Override
            public void call(WriteEvent writeEvent) {
                if (writer.send()) {
                    LogUtils.trace("[{}-{}]. write operation was initiated successfully", sequence, eventSequence++);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtils.error("WriteL1 onError", throwable);
                LogUtils.trace("[{}-{}]. send Event: L1WriteFail", sequence, eventSequence++);
                EventBus.getDefault().post(new L1WriteFailEvent());
            }
        });
    }

    private enum WriteEvent {
        START, NEXT
    }

}
