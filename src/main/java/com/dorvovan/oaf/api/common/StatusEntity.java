/*
 * Wraps an integer status that defaults to OK (0); hasSuccess compares it with OK, and subclasses
 * may change it through setStatus.
 */
package com.dorvovan.oaf.api.common;

/**
 * 返回值状态对象
 */

public class StatusEntity {

    private int status;

    public static int OK = 0;

    public static int ERROR = 1;

    public StatusEntity(int status) {
        this.status = status;
    }

    public StatusEntity() {
        this.status = OK;
    }

    public int getStatus() {
        return status;
    }

    public boolean hasSuccess() {
        return status == OK;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

}
