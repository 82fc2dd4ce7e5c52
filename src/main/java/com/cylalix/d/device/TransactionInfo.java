package com.cylalix.d.device;

/**
 * The trade record under the name DeviceApi.setDeviceMode takes.
 */
public class TransactionInfo extends TradeRecord {
}
