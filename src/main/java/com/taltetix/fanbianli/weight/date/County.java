/*
 * Holds one county's name, which toString returns as the wheel text.
 */
package com.taltetix.fanbianli.weight.date;

/**
 * 地址数据：区/县，来自 assets/city.json
 */
public class County {
    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    // 滚轮上显示的文字
    @Override
    public String toString() {
        return areaName;
    }
}
