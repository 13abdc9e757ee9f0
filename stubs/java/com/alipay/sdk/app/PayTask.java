// Stand-in for the payment SDK's pay task (not available here): takes no payment and answers unpaid unless a test set another status.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Billing stand-in. {@link #pay} answers
 * {@code resultStatus={status};memo={text};result={orderInfo}}, the status being 6001 (the payer
 * left) unless {@link #setResultStatus} chose another.
 */
public class PayTask {
    private static final String TAG = "PayTask";
    private static final String UNPAID = "6001";

    private static volatile String resultStatus = UNPAID;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Sets the status later payments answer (e.g. "9000"); null resets to 6001. */
    public static void setResultStatus(String status) {
        resultStatus = status == null ? UNPAID : status;
    }

    /** Logs the order and answers the current status; the result carries the order info. */
    public String pay(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        String order = orderInfo == null ? "" : orderInfo;
        Log.i(TAG, "pay orderInfo=" + order + " : resultStatus=" + status);
        return "resultStatus={" + status + "};memo={" + memo(status) + "};result={" + order + "}";
    }

    private static String memo(String status) {
        if ("9000".equals(status)) {
            return "payment succeeded";
        } else if ("8000".equals(status)) {
            return "payment being confirmed";
        } else if ("6001".equals(status)) {
            return "user cancelled";
        } else if ("6002".equals(status)) {
            return "network error";
        } else {
            return "payment failed";
        }
    }
}
