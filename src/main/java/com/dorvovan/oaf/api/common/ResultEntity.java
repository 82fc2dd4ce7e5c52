/*
 * Keeps the first response byte as the instruction state, or -1 for a null or empty response.
 */
package com.dorvovan.oaf.api.common;

/**
 * channel数据返回对象的解析
 */

public class ResultEntity {

    protected int state = -1;//指令执行状态

    public ResultEntity(byte[] bytes) {

        if (null == bytes || bytes.length == 0) {

            return;
        }

        this.state = bytes[0];
    }

    public int getState() {

        return this.state;
    }
    
}
