package com.cylalix.pos.command;

/**
 * @ClassName: DeviceModel
 * @Description: 设备类型
 */
public enum DeviceModel {
    /**
     * Selects the command table built by CommandFactory.create.
     */
    TY_71143,
    TY_71142,
    Empty
}
