package com.cylalix.d.device;

/**
 * Package-private and empty; visible only inside com.cylalix.d.device.
 */
class UnusedMarker
{
}
