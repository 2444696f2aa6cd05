/*
 * Holds a shipment's tracking data: carrier, waybill number, image, a state code and the list of
 * trace points. Because traces are kept newest first, the latest position is traces.get(0) when
 * the list is non-empty.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 物流信息
 */
public class LogisticsBean {
    private String company;  // 快递公司
    private String logisticCode;  // 运单号
    private String simage;
    /**
     * A String rather than an int, so comparisons must use equals, for example "3".equals(state),
     * not ==.
     */
    private String state;  // 2 运输中 3 已签收 4 问题件
    private List<TracesBean> traces;  // 物流轨迹，最新在前

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getLogisticCode() {
        return logisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        this.logisticCode = logisticCode;
    }

    public String getSimage() {
        return simage;
    }

    public void setSimage(String simage) {
        this.simage = simage;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<TracesBean> getTraces() {
        return traces;
    }

    public void setTraces(List<TracesBean> traces) {
        this.traces = traces;
    }

    public static class TracesBean {
        /**
         * Formatted text rather than epoch seconds like the other beans, so parsing it needs a
         * SimpleDateFormat with the pattern yyyy-MM-dd HH:mm:ss.
         */
        private String acceptTime;  // 如 2019-03-01 10:20:30
        private String acceptStation;  // 描述

        public String getAcceptTime() {
            return acceptTime;
        }

        public void setAcceptTime(String acceptTime) {
            this.acceptTime = acceptTime;
        }

        public String getAcceptStation() {
            return acceptStation;
        }

        public void setAcceptStation(String acceptStation) {
            this.acceptStation = acceptStation;
        }
    }
}
