// Stand-in for the Alipay app-pay SDK's PayTask (com.alipay.sdk, not served). No Alipay app or
// account is here, so every payment ends unpaid with "6001" (user cancelled) unless a test's own
// call to setResultStatus gives another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Test hook: the resultStatus the next payments answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * orderInfo and showLoading are ignored, and the map holds only resultStatus, while the real
     * payV2 runs the payment and also fills result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        return result;
    }
}
