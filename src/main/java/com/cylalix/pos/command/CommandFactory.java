/*
 * Builds a new CommandSet that maps CommandSet keys to ten-character hex command templates for the
 * given DeviceModel. Each matching branch starts from a new DefaultCommandSet. Empty keeps it
 * bare. TY_71142 fills in the full table, including the printer commands. TY_71143 gets only the
 * swipe, power and PIN entries. After the branch, the three module query commands are added to
 * whichever set was built. The caller then owns the result and may rewrite it through putCommand
 * or applyCommandFormat.
 */
package com.cylalix.pos.command;

/**
 * @ClassName: CommandFactory
 * @Description: 指令工厂类
 */
public class CommandFactory {

    /**
     * Because a new set is created on each call, changes one caller makes to its set do not reach
     * sets returned by other calls.
     */
    public static CommandSet create(DeviceModel deviceModel){
        CommandSet commandSet = null;

        if (deviceModel == DeviceModel.Empty){
            //默认指令集
            commandSet = new DefaultCommandSet();
        }else if (deviceModel == DeviceModel.TY_71142){
            // Every template in this table is ten hex characters long, which passes the length
            // check of at least ten that applyCommandFormat makes before it replaces a template's
            // second byte.
            commandSet = new DefaultCommandSet();
            commandSet.putCommand(CommandSet.DISCONN_DEVICE, "F0CD000000");
            commandSet.putCommand(CommandSet.SET_DEVICENAME, "F0CE000000");
            commandSet.putCommand(CommandSet.SET_DEVICEMAC, "F0CE010006");
            commandSet.putCommand(CommandSet.QUERY_BATCHNUM_FLOWNUM, "F0A400FF00");
            commandSet.putCommand(CommandSet.QUERY_WORKKEYS_UPDATED, "F0FF000000");
            commandSet.putCommand(CommandSet.QUERY_MAINKEY_UPDATED, "F0FF000100");
            commandSet.putCommand(CommandSet.QUERY_DEVICESN, "FE01010600");
            commandSet.putCommand(CommandSet.QUERY_DEVICECSN, "F0B0000000");
            commandSet.putCommand(CommandSet.QUERY_DEVICESUBAPPPARAMS, "F08A010000");
            commandSet.putCommand(CommandSet.QUERY_MERNUM_TERNUM, "F0B0010000");
            commandSet.putCommand(CommandSet.QUERY_USERDEFINEDINFO, "F0EC000000");
            commandSet.putCommand(CommandSet.UPDATE_AID, "F0A3000000");
            commandSet.putCommand(CommandSet.UPDATE_RID, "F0A3010000");
            commandSet.putCommand(CommandSet.UPDATE_TERMERNUM, "F0F8000017");
            commandSet.putCommand(CommandSet.UPDATE_BATCHFLOWNUM, "F0A401FF06");
            commandSet.putCommand(CommandSet.UPDATE_USERDEFINEDINFO, "F0EC000100");
            commandSet.putCommand(CommandSet.UPDATE_DEVICESUBAPPPARAMS, "F08A000097");
            commandSet.putCommand(CommandSet.UPDATE_MAINKEY, "F0EB000014");
            commandSet.putCommand(CommandSet.UPDATE_TRANSKEY, "F0ED000010");
            commandSet.putCommand(CommandSet.UPDATE_TDK, "F0A5020014");
            commandSet.putCommand(CommandSet.UPDATE_PIK, "F0A5030014");
            commandSet.putCommand(CommandSet.UPDATE_MAK, "F0A5040014");
            commandSet.putCommand(CommandSet.CALCULATEMAC, "F0A6000000");
            commandSet.putCommand(CommandSet.TRADE_RESPONSE, "F0D300000E");
            commandSet.putCommand(CommandSet.SWIPE_CARD, "F0F000000E");
            commandSet.putCommand(CommandSet.QUERY_POWER, "F0A0000000");
            commandSet.putCommand(CommandSet.INPUT_PIN, "F0F1000000");
            commandSet.putCommand(CommandSet.GETPIN_WITHPINBLOCK, "F0F100FF00");
            commandSet.putCommand(CommandSet.INPUT_AUDIOPIN, "F0F5000108");
            commandSet.putCommand(CommandSet.CONFIRM_TRANSACTION, "F0D4000000");
            //打印
            commandSet.putCommand(CommandSet.PRINT_SALES_SLIP, "F032000000");    // 打印待打印签购单
            commandSet.putCommand(CommandSet.GET_AMOUNT_OF_UNPRINTED, "F036000000");
            commandSet.putCommand(CommandSet.REPRINT_SALES_SLIP, "F032000100");        // 打印上一笔签购单
            commandSet.putCommand(CommandSet.PRINT_CHARACTERIZED_SALES_SLIP, "F033000000");        // 打印特征化签购单
            commandSet.putCommand(CommandSet.GET_PRINTER_PARAMS, "F034010000");        // 获取打印机参数
            commandSet.putCommand(CommandSet.SET_PRINTER_PARAMS, "F034000000");        // 设置打印机参数
            commandSet.putCommand(CommandSet.RESET_PRINTER_PARAMS, "F034000000");
        }else if (deviceModel == DeviceModel.TY_71143){
            // This set has no GETPIN_WITHPINBLOCK, CALCULATEMAC or UPDATE_MAINKEY entry, so
            // applyCommandFormat on it rewrites SWIPE_CARD and INPUT_PIN first and only then
            // returns false.
            commandSet = new DefaultCommandSet();
            commandSet.putCommand(CommandSet.SWIPE_CARD, "F0E1000000");
            commandSet.putCommand(CommandSet.QUERY_POWER, "F0E2000000");
            commandSet.putCommand(CommandSet.INPUT_PIN, "F0E3000000");
        }

        // These puts run after the branch for each listed model. Because putCommand replaces an
        // existing key, they take precedence over any earlier value stored under the same three
        // keys.
        commandSet.putCommand(CommandSet.QUERY_DEVICEPN, "FE01010300");  // 查询模块PN
        commandSet.putCommand(CommandSet.QUERY_DEVICEVERSION, "FE01010400");  // 查询模块版本信息
        commandSet.putCommand(CommandSet.QUERY_HARDWAREVERSION, "FE01010500");  // 查询模块硬件版本信息

        return commandSet;
    }
}
