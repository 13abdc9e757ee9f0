// Stand-in for the bank-card payment plugin (not available here): starts no payment and answers unpaid.
package com.unionpay;

import android.app.Activity;
import android.util.Log;

public class UPPayAssistEx {
    private static final String TAG = "UPPayAssistEx";
    /** Returned by every call: no payment plugin, nothing paid. */
    private static final int UNPAID = -1;

    /**
     * Starts no payment: logs "startPay tn=TN mode=MODE : unpaid" under tag "UPPayAssistEx" and
     * returns -1 (unpaid).
     */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Log.i(TAG, "startPay tn=" + tn + " mode=" + mode + " : unpaid");
        return UNPAID;
    }
}
