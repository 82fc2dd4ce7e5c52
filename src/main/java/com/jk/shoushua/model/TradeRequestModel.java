package com.jk.shoushua.model;

public class TradeRequestModel {
}
