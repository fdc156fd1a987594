// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. There is no Alipay here, so billing never
// happens: payV2 answers "6001" (not paid, the user left the payment), or "4001" when the order string
// is empty. It never answers "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4001");
            result.put("result", "");
            result.put("memo", "订单参数错误");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "未安装支付宝，支付未完成，订单未支付");
        }
        return result;
    }
}
