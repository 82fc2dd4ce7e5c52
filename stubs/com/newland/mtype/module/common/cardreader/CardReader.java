package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent.State;
import com.newland.mtype.event.DeviceEventListener;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.Reader;

/**
 * Stand-in for the Newland reader SDK's card reader (com.newland.mtype.module.common.cardreader),
 * which is not in the tree: it reports which of the opened readers found the card in the reader
 * (the IC reader for a card with IC data, else the swiper), or a failure when there is none.
 */
public class CardReader {
    private static final int ERROR_NO_CARD = 1;
    private final Reader reader;

    public CardReader(Reader reader) {
        this.reader = reader;
    }

    public void openCardReader(OpenCardType[] types, long timeout, TimeUnit unit, String prompt, CardRule rule,
                               DeviceEventListener<OpenCardReaderEvent> listener) {
        List<OpenCardType> opened = Arrays.asList(types);
        OpenCardReaderEvent event;
        if (reader.isIcCard() && opened.contains(OpenCardType.ICCARD)) {
            event = new OpenCardReaderEvent(State.SUCCESS, null, new ModuleType[]{ModuleType.COMMON_ICCARD}, null);
        } else if (reader.hasCard() && opened.contains(OpenCardType.SWIPER)) {
            event = new OpenCardReaderEvent(State.SUCCESS, null, new ModuleType[]{ModuleType.COMMON_SWIPER},
                    reader.track2 == null ? CardResultType.SWIPE_CARD_FAILED : CardResultType.SWIPE_CARD_SUCCESS);
        } else {
            event = new OpenCardReaderEvent(State.FAILED,
                    new DeviceRTException(ERROR_NO_CARD, "no card within " + timeout + " " + unit), null, null);
        }
        if (listener.getUIHandler() != null) {
            listener.getUIHandler().post(() -> listener.onEvent(event, listener.getUIHandler()));
        } else {
            listener.onEvent(event, null);
        }
    }
}
