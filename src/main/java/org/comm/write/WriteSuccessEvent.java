package org.comm.write;

/**
 * Posted by a DataWriter for one chunk: the write is done.
 */
public class WriteSuccessEvent {
}
