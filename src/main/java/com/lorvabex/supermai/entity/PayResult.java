/*
 * Wraps the Map that Alipay's PayTask.payV2 returns, keeping only the resultStatus and result
 * entries; a key absent from the map leaves its field null.
 */
package com.lorvabex.supermai.entity;

import java.util.Map;

/**
 * 支付宝支付结果（PayTask.payV2 返回的Map）
 */
public class PayResult {
    private String resultStatus;//结果码 9000为支付成功
    private String result;//结果内容

    /**
     * A null map throws NullPointerException here.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
