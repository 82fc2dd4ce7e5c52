/*
 * Declares the string keys under which device command templates are stored, and the three
 * operations on such a store. Each key's value is its own name, so a key reads the same in logs as
 * in code. CommandFactory supplies the hex templates through putCommand, callers read them back
 * with getCommand, and applyCommandFormat rewrites some of them in place.
 */
package com.cylalix.pos.command;

/**
 * @ClassName: CommandSet
 * @Description: 指令集
 */

public interface CommandSet {
	
	public final static String SET_DEVICENAME = "SET_DEVICENAME";
	
	public final static String SET_DEVICEMAC = "SET_DEVICEMAC";
	
	public final static String QUERY_BATCHNUM_FLOWNUM = "QUERY_BATCHNUM_FLOWNUM";
	
	public final static String QUERY_USERDEFINEDINFO = "QUERY_USERDEFINEDINFO";

	public final static String QUERY_WORKKEYS_UPDATED = "QUERY_WORKKEYS_UPDATED";

	public final static String QUERY_MAINKEY_UPDATED = "QUERY_MAINKEY_UPDATED";

	public final static String QUERY_DEVICESN = "QUERY_DEVICESN";

	public final static String QUERY_DEVICECSN = "QUERY_DEVICECSN";

	public final static String QUERY_DEVICESUBAPPPARAMS = "QUERY_DEVICESUBAPPPARAMS";

	public final static String QUERY_MERNUM_TERNUM = "QUERY_MERNUM_TERNUM";
	
	public final static String UPDATE_AID = "UPDATE_AID";
	
	public final static String UPDATE_RID = "UPDATE_RID";
	
	public final static String UPDATE_TERMERNUM = "UPDATE_TERMERNUM";
	
	public final static String UPDATE_BATCHFLOWNUM = "UPDATE_BATCHFLOWNUM";
	
	public final static String UPDATE_USERDEFINEDINFO = "UPDATE_USERDEFINEDINFO";
	
	public final static String UPDATE_DEVICESUBAPPPARAMS = "UPDATE_DEVICESUBAPPPARAMS";
	
	public final static String UPDATE_MAINKEY = "UPDATE_MAINKEY";
	
	public final static String UPDATE_TRANSKEY = "UPDATE_TRANSKEY";

	public final static String UPDATE_TDK = "UPDATE_TDK";

	public final static String UPDATE_PIK = "UPDATE_PIK";

	public final static String UPDATE_MAK = "UPDATE_MAK";

	public final static String CALCULATEMAC = "CALCULATEMAC";

	public final static String TRADE_RESPONSE = "TRADE_RESPONSE";
	
	public final static String SWIPE_CARD = "SWIPE_CARD";
	
	public final static String QUERY_POWER = "QUERY_POWER";
	
	/**
	 * INPUT_PIN and GETPIN_WITHPINBLOCK both receive the same format byte when applyCommandFormat
	 * runs, taken from the second hex pair of the format.
	 */
	public final static String INPUT_PIN = "INPUT_PIN";

	public final static String GETPIN_WITHPINBLOCK = "GETPIN_WITHPINBLOCK";

	public final static String INPUT_AUDIOPIN = "INPUT_AUDIOPIN";
	
	public final static String CONFIRM_TRANSACTION = "CONFIRM_TRANSACTION";
	
	public final static String DISCONN_DEVICE = "DISCONN_DEVICE";

	/**
	 * CommandFactory fills these three module query keys for every DeviceModel it handles, unlike
	 * the printer keys below, which only TY_71142 receives.
	 */
	public final static String QUERY_DEVICEPN = "QUERY_DEVICEPN";      // 查询模块PN

	public final static String QUERY_DEVICEVERSION = "QUERY_DEVICEVERSION";     // 查询模块版本

	public final static String QUERY_HARDWAREVERSION = "QUERY_HARDWAREVERSION";       // 查询硬件版本

	public final static String PRINT_SALES_SLIP = "PRINT_SALES_SLIP";     // 打印单据

	public final static String GET_AMOUNT_OF_UNPRINTED = "GET_AMOUNT_OF_UNPRINTED";        // 获取未打印单据数量

	public final static String REPRINT_SALES_SLIP = "REPRINT_SALES_SLIP";      // 重新打印上一笔签购单

	public final static String PRINT_CHARACTERIZED_SALES_SLIP = "PRINT_CHARACTERIZED_SALES_SLIP";      // 打印特征化签购单

	public final static String GET_PRINTER_PARAMS = "GET_PRINTER_PARAMS";      // 获取打印机参数

	public final static String SET_PRINTER_PARAMS = "SET_PRINTER_PARAMS";      // 设置打印机参数

	public final static String RESET_PRINTER_PARAMS = "RESET_PRINTER_PARAMS";    // 重置打印机参数

    /**
     * In DefaultCommandSet this stores into a HashMap, so a second put for the same key replaces
     * the earlier template.
     */
    void putCommand(String command, String commandContent);

    /**
     * Returns null when no template is stored for the key, and applyCommandFormat treats that as a
     * failure.
     */
    String getCommand(String command);

    /**
     * Accepts a 24-character hex String or a 12-byte array, and reports bad input or a missing
     * command by returning false rather than throwing.
     */
    boolean applyCommandFormat(Object format);
}
