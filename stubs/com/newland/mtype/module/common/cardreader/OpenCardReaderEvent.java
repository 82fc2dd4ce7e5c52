package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;

/** Stand-in for the Newland reader SDK's card-found event (com.newland.mtype.module.common.cardreader), which is not in the tree. */
public class OpenCardReaderEvent extends AbstractProcessDeviceEvent {
    private final ModuleType[] openedCardReaders;
    private final CardResultType cardResultType;

    public OpenCardReaderEvent(State state, Exception exception, ModuleType[] openedCardReaders, CardResultType cardResultType) {
        super(state, exception);
        this.openedCardReaders = openedCardReaders;
        this.cardResultType = cardResultType;
    }

    /** The reader that found the card. */
    public ModuleType[] getOpenedCardReaders() {
        return openedCardReaders;
    }

    public CardResultType getCardResultType() {
        return cardResultType;
    }
}
