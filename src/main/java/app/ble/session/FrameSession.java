/*
 * Runs one command exchange at a time over a framed link and posts each result as a ResponseFrame.
 * Queued CommandEvents become frames sent through the event bus, and incoming ACK and data frames
 * are matched to the current exchange by packet id and command bytes. Each attempt has a
 * BehaviorSubject holding its state. Every state it emits makes handleState write a frame, start a
 * wait or send our ACK, and its completion posts the response and starts the next queued command.
 * Timeouts, failed writes and negative ACKs call sendFrame again until maxTries attempts are used,
 * then an empty response is posted. setCodec must be called before any command arrives.
 */
package app.ble.session;

import app.ble.frame.CommandEvent;
import app.ble.frame.FrameCodec;
import app.ble.frame.ResponseFrame;
import app.ble.transport.RssiReadable;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import de.greenrobot.event.EventBus;
import org.ble.FrameTransport;
import org.ble.RttEvent;
import org.ble.WriteEvents;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.AsyncSubject;
import rx.subjects.BehaviorSubject;

public class FrameSession {

    /**
     * If the state subject emits no new state for this many seconds, the timeout operator raises a
     * TimeoutException and the frame is sent again.
     */
    private final int responseTimeoutSec = 30;
    /**
     * Time allowed, after a data frame's write finishes, for the peer's ACK frame to arrive before
     * another attempt is made.
     */
    private final int ackTimeoutMs = 2000;
    private final int maxTries = 3;
    /**
     * Completed when an ACK frame arrives. It starts non-null so an ACK received before any timer
     * was started still has a subject to complete.
     */
    private AsyncSubject<SessionState> ackTimerSubject = AsyncSubject.create();
    private int retryCount;
    private int traceSeq;
    /**
     * Goes up on each finished Data write and down on each ACK received. A positive value after a
     * negative ACK means another write is still unanswered, so the immediate resend is skipped.
     */
    private int eventCount;
    /**
     * Packet id kept in 0..255, written into outgoing frames and compared with byte 9 of every
     * received frame.
     */
    private int pid = 0;
    private RssiReadable dataListener;
    private volatile boolean busy = false;
    private LinkedList<CommandEvent> pendingQueue;
    private byte[] requestData;
    private byte[] instruction;
    private byte[] response;
    private FrameCodec codec;
    private Subscription retrySubscription;
    private long waitStartTime;
    /**
     * State of the current attempt. sendFrame replaces it, and the data-frame handler may also
     * replace it.
     */
    private BehaviorSubject<SessionState> ackSubject;

    private enum SessionState {
        START,
        WAIT_ACK,
        WAIT_DATA,
        WAIT_ACK_ERROR,
        SEND_ACK_ERROR,
        SEND_ACK
    }

    public FrameSession() {
        pendingQueue = new LinkedList<CommandEvent>();
    }

    public void setCodec(FrameCodec codec) {
        this.codec = codec;
    }

    public void setDataListener(RssiReadable dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * While an exchange is busy the command only waits in the queue; the completion or give-up
     * path picks it up through processNext.
     */
    public void onEvent(CommandEvent commandEvent) {
        pendingQueue.add(commandEvent);
        if (ackSubject == null || !busy) {
            processNext();
        }
    }

    /**
     * An empty queue clears busy, so the next onEvent starts its command at once.
     */
    private void processNext() {
        CommandEvent e = pendingQueue.poll();
        if (e == null) {
            busy = false;
            return;
        }
        busy = true;
        // Must run before instruction and requestData are assigned, because it blanks them; it
        // also zeroes retryCount so each command gets the full maxTries attempts.
        resetSession();
        this.instruction = e.getCommand();
        this.requestData = e.getPayload();
        LogUtils.trace("[{}]. receive Event: RequestData:{}.", traceSeq++, ByteUtils.byteArray2HexString(this.instruction));
        sendFrame();
    }

    /**
     * Each call is one attempt. With maxTries 3, calls one to three send the frame and the fourth
     * call gives up.
     */
    private void sendFrame() {
        retryCount++;
        LogUtils.debug("doProcess pid {}, {}th times.", currentPid(), retryCount);
        if (retryCount > maxTries) {
            // Moving to a new id makes the pid check drop late frames from the abandoned exchange.
            nextPid();
            // The empty payload is how listeners see that the command failed.
            EventBus.getDefault().post(new ResponseFrame(this.instruction, new byte[0]));
            processNext();
            return;
        }
        // Starting at START makes the new subscription write the frame immediately.
        ackSubject = BehaviorSubject.create(SessionState.START);
        // Only a TimeoutException resends from here. The ACK timer, write-fail and negative-ACK
        // paths raise other errors and call sendFrame themselves.
        ackSubject.asObservable()
                .timeout(responseTimeoutSec, TimeUnit.SECONDS)
                .subscribe(new Action1<SessionState>() {
                    @Override
                    public void call(SessionState sessionState) {
                        LogUtils.trace("doNext:{}.", sessionState);
                        handleState(sessionState);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.error("onError {}.", throwable.toString());
                        if (throwable instanceof TimeoutException)
                            sendFrame();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        LogUtils.debug("onComplete.");
                        LogUtils.debug("Session instruction={},", ByteUtils.byteArray2HexString(instruction));
                        LogUtils.debug("Session respond={},", ByteUtils.byteArray2HexString(response));
                        EventBus.getDefault().post(new ResponseFrame(instruction, response));
                        processNext();
                    }
                });
    }

    private void handleState(SessionState sessionState) {
        switch (sessionState) {
            case START:
                // Uses the current pid, so every retry of one command carries the same id.
                byte[] bytes = codec.buildFrame(currentPid(), instruction, requestData);
                LogUtils.debug("[{}]. send data: \n{}", traceSeq++, ByteUtils.byteArray2HexStringWithSpace(bytes));
                EventBus.getDefault().post(new WriteEvents.WriteRequest(bytes, WriteEvents.WriteType.Data));
                break;
            case WAIT_ACK:
                waitStartTime = System.currentTimeMillis();
                break;
            case WAIT_DATA:
                if(this.dataListener != null) {
                    // Turns the stored start time into the time elapsed since WAIT_ACK, e.g. start
                    // 1000 and now 1350 give 350.
                    waitStartTime = System.currentTimeMillis() - waitStartTime;
                    dataListener.readRssi();
                }
                break;
            case SEND_ACK:
                sendAck(true);
                break;
            case SEND_ACK_ERROR:
                sendAck(false);
                break;
        }
    }

    public void onEvent(RttEvent rttWriteSubscribeEvent) {
        // Only logged: an RTT of 50 ms gives (50 + 100) * 2 = 300.
        int ms = (rttWriteSubscribeEvent.getRttMs() + 100) * 2;
        LogUtils.debug("{}/{}", waitStartTime, ms);
    }

    public void onEvent(WriteEvents.WriteDoneEvent writeDoneEvent) {
        LogUtils.debug("[{}]. receive Event: L2WriteDone", traceSeq++);

        switch (writeDoneEvent.type) {
            case Data:
                eventCount++;
                // An ACK can be handled before this write-done event arrives. In that case the
                // state is not moved back from WAIT_DATA to WAIT_ACK.
                if (ackSubject.hasValue() && ackSubject.getValue() == SessionState.WAIT_DATA)
                    return;
                ackSubject.onNext(SessionState.WAIT_ACK);
                // This also holds after an OK ACK set retryCount to maxTries. No ACK timer is
                // started then, and only the 30 s timeout applies.
                if (retryCount == maxTries) {
                    LogUtils.debug("[{}]. had receive ack ok, or last try!", traceSeq++);
                    break;
                }
                LogUtils.debug("[{}]. start receive ack timer: {}ms", traceSeq++, ackTimeoutMs);
                // A fresh AsyncSubject per write. Completing it without a value ends the timeout
                // quietly, while 2000 ms without completion runs the error handler.
                ackTimerSubject = AsyncSubject.create();
                ackTimerSubject.asObservable()
                        .timeout(ackTimeoutMs, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<SessionState>() {
                            @Override
                            public void call(SessionState sessionState) {

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Fails the old subject, whose handler only logs non-timeout
                                // errors, before sendFrame replaces it.
                                ackSubject.onError(new RuntimeException("Receive ACK timeout, try send again:" + retryCount));
                                sendFrame();
                            }
                        });
                break;
            case Ack:
                // Our OK ACK for the data frame has been written, which completes the exchange and
                // posts the response. After a negative ACK the wait for valid data continues.
                if (ackSubject.getValue() == SessionState.SEND_ACK_ERROR)
                    break;
                ackSubject.onCompleted();
                break;
        }
    }

    public void onEvent(WriteEvents.WriteFailEvent writeFailEvent) {
        LogUtils.debug("[{}]. receive Event: L2WriteFail, onCompleted", traceSeq++);
        // The resend waits 200 ms, and the subscription is kept so an OK ACK arriving meanwhile
        // can cancel it.
        ackSubject.onError(new RuntimeException("L2WriteFail, try send again:" + retryCount));
        retrySubscription = Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                sendFrame();
            }
        });
    }

    /**
     * Byte 8 gives the frame kind (0 data, 1 ACK), byte 9 the pid and bytes 10-11 the command or
     * ACK status. Frames shorter than 15 bytes are dropped.
     */
    public void onEvent(FrameTransport.FrameReceived frameReceived) {
        final byte[] recvData = frameReceived.getBytes();
        LogUtils.debug("msg package = \n{}", ByteUtils.byteArray2HexStringWithSpace(recvData));

        if (recvData.length < 15)
            return;

        // Masking turns the signed byte into 0..255, so byte -1 matches pid 255.
        if (pid != (recvData[9] & 0xff)) {
            LogUtils.error("pid {},recv pid {},recv err pid", pid, recvData[9]);
            return;
        }

        switch (recvData[8]) {
            case 0: // recv data.

                if (recvData[10] != instruction[0] || recvData[11] != instruction[1]) {
                    LogUtils.error("recv err cmd");
                    return;
                }

                // A corrupt reply gets a negative ACK. The Ack write-done handler then leaves the
                // exchange open for a valid reply.
                if (!codec.validateFrame(recvData)) {
                    LogUtils.error("verifyFrame err");
                    ackSubject.onNext(SessionState.SEND_ACK_ERROR);
                    return;
                }
                LogUtils.debug("start send ack {},{},{}", ackSubject.hasThrowable(), ackSubject.hasCompleted(), ackSubject.hasObservers());
                // A subject that has already failed, e.g. during the 200 ms before a write-fail
                // resend, cannot emit. A new one starting at SEND_ACK is built so the reply is
                // still acknowledged and completed.
                if (ackSubject.hasThrowable()) {
                    ackSubject = BehaviorSubject.create(SessionState.SEND_ACK);
                    ackSubject.asObservable()
                            .timeout(responseTimeoutSec, TimeUnit.SECONDS)
                            .subscribe(new Action1<SessionState>() {
                                @Override
                                public void call(SessionState sessionState) {
                                    LogUtils.trace("doNext:{}.", sessionState);
                                    handleState(sessionState);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    LogUtils.error("onError {}.", throwable.toString());
                                    if (throwable instanceof TimeoutException)
                                        sendFrame();
                                }
                            }, new Action0() {
                                @Override
                                public void call() {
                                    LogUtils.debug("onComplete.");
                                    LogUtils.debug("Session instruction={},", instruction);
                                    LogUtils.debug("Session respond={},", response);
                                    EventBus.getDefault().post(new ResponseFrame(instruction, response));
                                    processNext();
                                }
                            });
                } else
                    ackSubject.onNext(SessionState.SEND_ACK);

                // This payload is what the completion handler posts.
                setResponse(codec.extractPayload(recvData));
                break;

            case 1: // recv ACK.

                LogUtils.debug("[{}]. end receive ack timer completed", traceSeq++);
                // Stops the ACK timer so it does not start another attempt.
                ackTimerSubject.onCompleted();
                // Lets the writer abandon any write still in progress; PacketWriter treats the
                // cancellation silently.
                EventBus.getDefault().post(new WriteEvents.WriteCancelEvent());
                // Pairs with the increment on each Data write-done.
                eventCount--;

                LogUtils.debug("Received ACK Status: {} {}", (char) recvData[10], (char) recvData[11]);

                if (recvData[10] == codec.RESULT_OK_CODE[0] && recvData[11] == codec.RESULT_OK_CODE[1]) {  //ack
                    // no further resend attempts for this request
                    retryCount = maxTries;

                    // Drops a pending write-fail resend, since the peer has accepted the frame.
                    if (retrySubscription != null && !retrySubscription.isUnsubscribed()) {
                        LogUtils.debug("取消重发");
                        retrySubscription.unsubscribe();
                    }

                    // For these two commands the OK ACK ends the exchange, so the response stays
                    // empty. Other commands go on to WAIT_DATA and wait for a data frame.
                    if ((instruction[0] == FrameCodec.CMD_REQ_30[0] && instruction[1] == FrameCodec.CMD_REQ_30[1]) || (instruction[0] == FrameCodec.CMD_REQ_55[0] && instruction[1] == FrameCodec.CMD_REQ_55[1])) {
                        ackSubject.onCompleted();
                    } else
                        ackSubject.onNext(SessionState.WAIT_DATA);

                } else {
                    ackSubject.onError(new RuntimeException("Receive ACK Error Status, try send again:" + retryCount));
                    // Another attempt's write is still unanswered, so its own ACK or timers decide
                    // the next step.
                    if (eventCount > 0)
                        return;
                    sendFrame();
                }
                break;

            default:
                break;
        }
    }

    private void setResponse(byte[] bytes) {
        response = bytes;
    }

    private void resetSession() {
        retryCount = 0;
        traceSeq = 0;
        eventCount = 0;
        instruction = new byte[0];
        requestData = new byte[0];
        response = new byte[0];
    }

    private void sendAck(boolean isAckOk) {
        // The ACK uses the id of the exchange it answers, and the pid then moves on. For example,
        // pid 5 gives an ACK with 5, and the next command uses 6.
        byte[] bytes = codec.buildAck(currentPid(), isAckOk);
        nextPid();
        LogUtils.debug("send ACK: \n{}.", ByteUtils.byteArray2HexStringWithSpace(bytes));
        EventBus.getDefault().post(new WriteEvents.WriteRequest(bytes, WriteEvents.WriteType.Ack));
    }

    private synchronized byte currentPid() {
        return (byte) pid;
    }

    private synchronized void nextPid() {
        // Wraps 255 back to 0; currentPid casts 255 to the byte 0xFF.
        if (pid >= 0xff) {
            pid = 0;
        } else
            pid = pid + 1;
    }

    /**
     * Clears the id, the busy flag and all queued commands, so the next command starts at once
     * with pid 0.
     */
    public void reset() {
        pid = 0;
        busy = false;
        pendingQueue = new LinkedList<CommandEvent>();

        LogUtils.debug("reset Mpos restart!");

    }
}
