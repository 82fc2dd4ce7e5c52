/*
 * Receives the results that DeviceFacade also returns; a null MAC or card map marks failure.
 */
package com.cylalix.device;

import java.util.HashMap;

public interface DeviceCallback {
	public void onMacResult(byte[] mac);
    public void onCardInfo(HashMap map);
    public void onStoreResult(boolean result);
    public void onStatusResult(boolean[] b);
    public void onReadyResult(boolean result);
}
