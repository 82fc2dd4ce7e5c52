package com.jk.shoushua.model;

public enum TradeType {
}
