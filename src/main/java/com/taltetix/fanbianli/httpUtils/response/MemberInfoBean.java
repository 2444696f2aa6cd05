/*
 * Holds the member centre data: one InfoBean with points, fan counts and earnings, plus a list of
 * gift packs. Types are mixed: score and royalty are strings while the fan counts are ints, so
 * each field must be read as its own type. Nothing is derived between the fields.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 会员中心
 */
public class MemberInfoBean {
    private InfoBean info;
    private List<GiftBean> gift;  // 礼包

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public List<GiftBean> getGift() {
        return gift;
    }

    public void setGift(List<GiftBean> gift) {
        this.gift = gift;
    }

    public static class InfoBean {
        private String score;  // 积分
        /**
         * If people / peopleNow is shown as a ratio, for example 12 and 20, integer division gives
         * 0 rather than 0.6, so cast to double first; a peopleNow of 0 would divide by zero.
         */
        private int people;  // 粉丝数
        private int peopleNow;  // 升级所需粉丝数
        private String royalty;  // 收益

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public int getPeople() {
            return people;
        }

        public void setPeople(int people) {
            this.people = people;
        }

        public int getPeopleNow() {
            return peopleNow;
        }

        public void setPeopleNow(int peopleNow) {
            this.peopleNow = peopleNow;
        }

        public String getRoyalty() {
            return royalty;
        }

        public void setRoyalty(String royalty) {
            this.royalty = royalty;
        }
    }

    public static class GiftBean {
        private int id;
        private String name;
        private String image;
        /**
         * integral is an int while money is a String, so a gift's point reward needs no parsing
         * but its price does.
         */
        private int integral;  // 赚取积分
        private String money;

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

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
