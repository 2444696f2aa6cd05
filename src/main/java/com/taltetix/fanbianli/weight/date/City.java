/*
 * Holds one city's name and its list of counties; toString returns the name, so a WheelPicker fed
 * City objects shows it.
 */
package com.taltetix.fanbianli.weight.date;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址数据：市，来自 assets/city.json
 */
public class City {
    private String areaName;
    private List<County> counties = new ArrayList<>();

    public String getAreaName() {
        return areaName;
    }

    public List<County> getCounties() {
        return counties;
    }

    // 滚轮上显示的文字
    @Override
    public String toString() {
        return areaName;
    }
}
