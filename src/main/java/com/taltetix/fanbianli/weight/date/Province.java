/*
 * Holds one province's name and its cities, and shows the name as its text wherever the province
 * is displayed.
 */
package com.taltetix.fanbianli.weight.date;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址数据：省，来自 assets/city.json
 */
public class Province {
    private String areaName;
    /**
     * Starts empty rather than null; getCities returns this same list, so changes made through it
     * change the province.
     */
    private List<City> cities = new ArrayList<>();

    public String getAreaName() {
        return areaName;
    }

    public List<City> getCities() {
        return cities;
    }

    // 滚轮上显示的文字
    @Override
    public String toString() {
        return areaName;
    }
}
