/*
 * Holds a user's profile: name, avatar and contact, profile text fields, counters, membership
 * level and the list of delivery addresses. It has plain fields with accessors. The default
 * address is marked on each address, not kept on the user.
 */
package com.taltetix.fanbianli.httpUtils.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户信息（整份 JSON 也存在 SPKeyStorage 的 user_info 里）
 */
public class UserInfoBean {
    private String nickname;
    private String avatar;
    private String phone;
    /**
     * sex and born are free text as received, and no format is enforced on them.
     */
    private String sex;
    private String born;  // 生日
    private String area;  // 地区
    private String descript;  // 个性签名
    private String rdcode;  // 推荐码
    /**
     * score is text here, while UserIntegralRecordBean holds the current score as an int, so
     * comparing the two needs parsing.
     */
    private String score;  // 积分
    /**
     * collect and people are plain counters that change only through their setters.
     */
    private int collect;  // 收藏数
    private int people;  // 粉丝数
    /**
     * Values outside 0 to 2 are not rejected here, so any display mapping needs a fallback.
     */
    private int level;  // 0 普通会员 1 贵宾VIP 2 超级VIP
    /**
     * The list stays null until it is set, so callers that iterate it must guard against null as
     * well as an empty list.
     */
    private List<AddressBean> address;  // 收货地址

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBorn() {
        return born;
    }

    public void setBorn(String born) {
        this.born = born;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getRdcode() {
        return rdcode;
    }

    public void setRdcode(String rdcode) {
        this.rdcode = rdcode;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getPeople() {
        return people;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<AddressBean> getAddress() {
        return address;
    }

    public void setAddress(List<AddressBean> address) {
        this.address = address;
    }

    /**
     * 收货地址
     */
    public static class AddressBean {
        /**
         * area and remark together make the full address, as area followed by remark.
         */
        private int id;
        private String name;
        private String phone;
        private String area;  // 所在地区
        private String remark;  // 详细地址
        /**
         * default is a Java keyword, so the field is defaultX and this annotation binds it to the
         * JSON key default.
         */
        @SerializedName("default")
        private int defaultX;  // 1 为默认地址

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Nothing enforces a single default across the list. Finding the default means scanning
         * for an entry with 1, and a list with no such entry needs a fallback.
         */
        public int getDefaultX() {
            return defaultX;
        }

        public void setDefaultX(int defaultX) {
            this.defaultX = defaultX;
        }
    }
}
