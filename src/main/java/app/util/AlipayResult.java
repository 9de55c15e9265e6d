/*
 * Wraps the result map of an Alipay payV2 call and keeps only its resultStatus entry, which stays
 * null when the map is null or lacks that key.
 */
package app.util;

import java.util.Map;

/**
 * 支付宝支付结果：取出 payV2 返回的 resultStatus。
 */
public class AlipayResult {
    private String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
