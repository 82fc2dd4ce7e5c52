package com.jk.shoushua.model;

import java.io.Serializable;

/**
 * 名称与代码
 */
public class NameCodePair implements Serializable {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
