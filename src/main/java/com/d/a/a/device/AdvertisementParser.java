/*
 * Walks a BLE scan record as a series of length-type-data entries, collecting service UUIDs and
 * the complete local name. The static parse method returns them wrapped in an instance of the
 * inner ParsedAdvertisement class. A null record yields an empty list and a null name. Parsing
 * stops at a zero length, or at a length that is negative or larger than the bytes left.
 */
package com.d.a.a.device;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 解析BLE广播数据中的服务UUID和设备名称
 */
public final class AdvertisementParser {

    private static final String logTag = "a";

    /**
     * Non-static inner class, so construction needs an outer AdvertisementParser instance, which
     * is why one is created only to build the result.
     */
    public class ParsedAdvertisement {

        private List<UUID> uuids;
        private String name;

        public ParsedAdvertisement(List<UUID> uuids, String name) {
            this.uuids = uuids;
            this.name = name;

        }

        public List<UUID> getUuids() {
            return uuids;
        }

        public String getName() {
            return name;
        }

    }


    public static ParsedAdvertisement parseAdvertisement(byte[] scanRecord) {
        List<UUID> uuids = new ArrayList<UUID>();
        String name=null;
        if (scanRecord == null) {
            return (new AdvertisementParser()).new ParsedAdvertisement(uuids,name);
        }

        // Little-endian order matches how BLE advertising fields store UUIDs, so getShort and
        // getLong read them directly.
        ByteBuffer buf = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.remaining() > 2) {
            byte length = buf.get();
            if (length == 0x00)
                break;
            if (length < 0 || length > buf.remaining())
                break;

            byte type = buf.get();

            switch (type) {

            case 0x02: // Partial list of 16-bit UUIDs
            case 0x03: // Complete list of 16-bit UUIDs
                // The length byte counts the type byte too: length 3 gives one UUID and length 5
                // gives two. Bytes AA FE read as short 0xFEAA, which %08x prints unsigned as
                // 0000feaa and places in the Bluetooth base UUID.
                while (length > 2) {
                    uuids.add(UUID.fromString(String.format(
                        "%08x-0000-1000-8000-00805f9b34fb", buf.getShort())));
                    length -= 2;
                }
                break;

            case 0x06: // Partial list of 128-bit UUIDs
            case 0x07: // Complete list of 128-bit UUIDs
                // Length 17 holds one 128-bit UUID. The first little-endian long is the low half
                // and the second is the high half, so together they reverse the 16 bytes into the
                // UUID.
                while (length > 16) {
                    long lsb_low = buf.getLong();
                    long lsb_high = buf.getLong();
                    uuids.add(new UUID(lsb_high, lsb_low));
                    length -= 16;
                }
                break;
            case 0x09: // Complete local name
            	// length minus the type byte is the name size, decoded as UTF-8.
            	byte[] b= new byte[length-1];
            	buf.get(b);
				try {
					name=new String(b,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            	break;
            default:
            	// Any other type is skipped by advancing past its length-1 data bytes.
            	buf.position(buf.position()+length-1);
                break;
            }

        }

        return (new AdvertisementParser()).new ParsedAdvertisement(uuids,name);

    }
}
