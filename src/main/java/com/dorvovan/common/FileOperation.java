package com.dorvovan.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Reads a file whole or packet by packet; packets are numbered from 1.
 */
public class FileOperation {

    public static int getFileSizes(File file) throws IOException {
        if (!file.exists()) {
            throw new IOException("file not found: " + file);
        }
        FileInputStream in = new FileInputStream(file);
        try {
            return in.available();
        } finally {
            in.close();
        }
    }

    public static byte[] readFileByByte(FileBean fileBean) {
        return readFileByRandomAccess(fileBean, 1, fileBean.getFileLength(), fileBean.getFileLength());
    }

    /** length bytes of the packet packetIndex in 1024-byte packets. */
    public static byte[] readFileByRandomAccess(FileBean fileBean, int packetIndex, int length) {
        return readFileByRandomAccess(fileBean, packetIndex, 1024, length);
    }

    /** Up to length bytes from (packetIndex - 1) * packetSize; fewer at the end of the file. */
    public static byte[] readFileByRandomAccess(FileBean fileBean, int packetIndex, int packetSize, int length) {
        byte[] buffer = new byte[length];
        int read = 0;
        try {
            RandomAccessFile file = new RandomAccessFile(fileBean.getFilePath(), "r");
            try {
                file.seek((long) (packetIndex - 1) * packetSize);
                while (read < length) {
                    int n = file.read(buffer, read, length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } finally {
                file.close();
            }
        } catch (IOException e) {
            LogUtils.error("read file fail {}", e.getMessage());
        }
        return read == length ? buffer : Arrays.copyOf(buffer, read);
    }
}
