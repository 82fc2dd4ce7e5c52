package com.jk.shoushua.model;

import java.io.Serializable;

/**
 * 提现请求
 */
public class WithDrawRequest implements Serializable {

    private String bank_Card_ID;
    private String bank_Card_Num;
    private String withDraw_Amount;
    private int withDraw_Type;

    public String getBank_Card_ID() {
        return bank_Card_ID;
    }

    public void setBank_Card_ID(String bank_Card_ID) {
        this.bank_Card_ID = bank_Card_ID;
    }

    public String getBank_Card_Num() {
        return bank_Card_Num;
    }

    public void setBank_Card_Num(String bank_Card_Num) {
        this.bank_Card_Num = bank_Card_Num;
    }

    public String getWithDraw_Amount() {
        return withDraw_Amount;
    }

    public void setWithDraw_Amount(String withDraw_Amount) {
        this.withDraw_Amount = withDraw_Amount;
    }

    public int getWithDraw_Type() {
        return withDraw_Type;
    }

    public void setWithDraw_Type(int withDraw_Type) {
        this.withDraw_Type = withDraw_Type;
    }
}
