// Stand-in for the com.zaaach citypicker library's HotCity model, written for this project.
// A city offered at the top of the picker: its name, province and weather-style city code.
package com.zaaach.citypicker.model;

public class HotCity {
    private final String name;
    private final String province;
    private final String code;

    public HotCity(String name, String province, String code) {
        this.name = name;
        this.province = province;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getCode() {
        return code;
    }
}
