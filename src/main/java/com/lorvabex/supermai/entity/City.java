/*
 * A picked city, made of its name and area code. It is Serializable, so it can be put into an
 * Intent extra or a Bundle.
 */
package com.lorvabex.supermai.entity;

import java.io.Serializable;

/**
 * 选中的城市
 */
public class City implements Serializable {
    private String name;//城市名称
    private String ycode;//区号

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYcode() {
        return ycode;
    }

    public void setYcode(String ycode) {
        this.ycode = ycode;
    }

}
