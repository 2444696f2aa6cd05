/*
 * Holds the current points total and a list of earning entries, each with a label, a time in
 * seconds and a point count. score is not summed from the entries.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 积分获取记录
 */
public class GetIntegralRecodBean {
    private int score;  // 当前积分
    private List<InfoBean> info;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean {
        private String name;
        /**
         * A long rather than a String, unlike most timestamps in these beans, so it can be
         * multiplied by 1000L for milliseconds without parsing.
         */
        private long time;  // 时间戳（秒）
        private int num;  // 获得积分

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
