package com.dorvovan.common;

/**
 * A file to send to the reader: its path, name and length in bytes.
 */
public class FileBean {
    private String filePath;
    private String fileName;
    private int fileLength;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileLength() {
        return fileLength;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }
}
