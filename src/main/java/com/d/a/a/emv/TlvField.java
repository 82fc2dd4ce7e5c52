/*
 * Plain mutable holder for one field: a type code, start and end characters, a length and a data
 * string. Each has a getter and setter, and nothing ties the length to the data or checks any
 * value.
 */
package com.d.a.a.emv;

/**
 * TLV域 类型  长度 数据
 */

public class TlvField {

    private int type;
    private char startChar;
    private char endChar;
    private int length;
    private String data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public char getStartChar() {
        return startChar;
    }

    public void setStartChar(char startChar) {
        this.startChar = startChar;
    }

    public char getEndChar() {
        return endChar;
    }

    public void setEndChar(char endChar) {
        this.endChar = endChar;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
