package com.newland.mtype;

import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.swiper.Swiper;

import standin.Reader;

/** Stand-in for a linked Newland reader (com.newland.mtype.Device), which is not in the tree: its info and modules. */
public class Device {
    private final Reader reader;
    private final PinInput pinInput;
    private final CardReader cardReader;
    private final Swiper swiper;
    private final EmvModule emvModule;
    private final QPBOCModule qpbocModule;

    public Device(Reader reader) {
        this.reader = reader;
        pinInput = new PinInput(reader);
        cardReader = new CardReader(reader);
        swiper = new Swiper(reader);
        emvModule = new EmvModule(reader);
        qpbocModule = new QPBOCModule(reader);
    }

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(reader.sn);
    }

    /** The module of this type, or null when the reader has none. */
    public Object getStandardModule(ModuleType type) {
        switch (type) {
            case COMMON_PININPUT:
                return pinInput;
            case COMMON_CARDREADER:
                return cardReader;
            case COMMON_SWIPER:
                return swiper;
            case COMMON_EMV:
                return emvModule;
            case COMMON_QPBOC:
                return qpbocModule;
            default:
                return null;
        }
    }
}
