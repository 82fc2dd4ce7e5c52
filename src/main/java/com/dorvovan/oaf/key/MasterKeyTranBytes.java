package com.dorvovan.oaf.key;

import com.dorvovan.oaf.api.secure.SecureByteUtilInner;

/**
 * Master key request bytes, laid out by SecureByteUtilInner.
 */
public class MasterKeyTranBytes {

    /** [owner][algorithm][2-byte BCD length][key] (a clear key: its decMKeyDes is 100). */
    public static byte[] toBytes(MasterKey masterKey) {
        return SecureByteUtilInner.masterKeyToBytes(masterKey);
    }

    /** [owner][algorithm][master key index][2-byte BCD length][key][check length][check value]. */
    public static byte[] toBytes(MasterKey masterKey, byte[] checkValue) {
        return SecureByteUtilInner.encMasterKeyToBytes(masterKey, checkValue);
    }
}
