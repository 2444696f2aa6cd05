/*
 * Holds five profile strings from a third-party login (name, sex, icon URL, province and city)
 * with accessors only. Every field is a String and no value is checked, so sex arrives in whatever
 * text form the provider sends.
 */
package com.taltetix.fanbianli.httpUtils.response;

/**
 * 第三方登录的用户资料（以 JSON 作为 oauthInfo 提交）
 */
public class OauthInfo {
    private String name;
    private String sex;
    private String iconurl;
    private String province;
    private String city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
