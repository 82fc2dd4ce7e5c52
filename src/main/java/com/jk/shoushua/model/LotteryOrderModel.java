package com.jk.shoushua.model;

import org.json.JSONObject;

/**
 * 彩票系统页面下的订单：子订单号、金额（分）与支付后返回的页面
 */
public class LotteryOrderModel {

    private String subPayOrderNo;
    private String payMoney;
    private String backUrl;

    /**
     * Reads the order the lottery page shares: its keys are the field names. A missing key gives
     * null.
     */
    public static LotteryOrderModel fromJsonData(JSONObject json) {
        LotteryOrderModel order = new LotteryOrderModel();
        order.subPayOrderNo = json.optString("subPayOrderNo", null);
        order.payMoney = json.optString("payMoney", null);
        order.backUrl = json.optString("backUrl", null);
        return order;
    }

    public String getSubPayOrderNo() {
        return subPayOrderNo;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getBackUrl() {
        return backUrl;
    }
}
