/*
 * Copies three entries of a result map into read-only fields once, at construction; a key missing
 * from the map leaves its field null. resultStatus stays a string, so it is compared with
 * equals("9000"), not ==.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.Map;

/**
 * 支付宝支付结果，由 PayTask.payV2 返回的 Map 构造
 */
public class PayResult {
    private String resultStatus;  // 9000 成功 6001 用户取消
    private String result;  // 同步返回需要验证的信息
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
