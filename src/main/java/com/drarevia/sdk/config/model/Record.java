/*
 * Serializable base from which subclasses inherit a public value string and the TYPE constant.
 */
package com.drarevia.sdk.config.model;

import java.io.Serializable;

/**
 * 实体类的基类
 */
public class Record implements Serializable {
    public static final String TYPE = "d";

    public String value;

}
