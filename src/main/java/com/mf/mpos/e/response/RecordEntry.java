/*
 * Plain record of an integer tag, a constructed flag and text; not a BaseResponse subclass.
 */
package com.mf.mpos.e.response;

public class RecordEntry {

    public int tag;
    public boolean constructed;
    public String text;

}
