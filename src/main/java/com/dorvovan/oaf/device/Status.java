package com.dorvovan.oaf.device;

/**
 * 返回值状态对象
 */

public class Status {

    private int status;

    public static int OK = 0;

    public static int ERROR = 1;

    public Status(int status) {
        this.status = status;
    }

    public Status() {
        this.status = OK;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any status other than OK counts as failure, not only ERROR.
     */
    public boolean hasSuccess() {
        return status == OK;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

}
