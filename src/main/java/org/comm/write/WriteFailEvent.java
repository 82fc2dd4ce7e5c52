package org.comm.write;

/**
 * Posted by a DataWriter for one chunk: the write could not be started or failed.
 */
public class WriteFailEvent {
}
