package com.mf.mpos.codes;

import java.io.IOException;

/**
 * A firmware image that Controler.updateFirmwareFromStream sends to the reader.
 */
public interface FirmwareSource {
	int getLength();

	int read(byte[] buf, int offset, int len) throws IOException;

	void reportProgress(int offset, int length);
}
