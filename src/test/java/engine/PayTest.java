/*
 * Drives the pay dialog from an engine PayRequest. The dialog shows the product and amount and
 * lists three pay rows, and each row posts an order to sdkpay/pay with its own paytype before the
 * Alipay step. The Alipay result status is set by the test on Alipay's PayTask. Closing the dialog
 * reports a cancel without posting, and a separate test checks that the Unionpay helper reaches
 * its plugin.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dravirel.paysdk.sy.dialog.PayDialog;
import com.dravirel.paysdk.sy.pay.yinlian.UnionpayUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTest {
    /**
     * With pay_money 1234, the tests expect the dialog to show "123" and the order to post "123".
     */
    private static final String PAY = "SDKPlatform.PayRequest {\"pay_money\":1234,\"role_id\":\"r1\","
            + "\"role_name\":\"Hero\",\"role_level\":\"9\",\"user_id\":\"u100\",\"pay_dravirel_notify_url\":\"http://notify/\","
            + "\"product_id\":\"p60\",\"product_name\":\"60 gems\",\"real_server\":\"s3\",\"server_name\":\"Three\",\"order_num\":\"o77\"}";

    @After
    public void unpaid() {
        // The result status lives on Alipay's PayTask statically, so it is reset after each test
        // to keep a status of 9000 from carrying into the next test.
        PayTask.setResultStatus(null);
    }

    private void payWithRow(int row) throws Exception {
        call(PAY);
        PayDialog pay = front(PayDialog.class);
        LinearLayout rows = view(pay, "ll_deposit_type_root");
        rows.getChildAt(row).performClick();
        EngineHost.settle();
    }

    @Test
    public void payRequestOrdersAndPaysThroughAlipay() throws Exception {
        call(PAY);
        PayDialog pay = front(PayDialog.class);
        assertEquals("60 gems", text(pay, "tv_sdk_deposits_user"));
        assertEquals("123", text(pay, "tv_sdk_deposits_money"));
        LinearLayout rows = view(pay, "ll_deposit_type_root");
        assertEquals(3, rows.getChildCount());
        assertEquals("财付通移动", ((TextView) rows.getChildAt(1).findViewById(
                com.dravirel.sy_wzqst.nine.R.id.dravirel_deposit_type_name)).getText().toString());

        rows.getChildAt(1).performClick();
        // With no status set, the Alipay step ends in the expected toast. The toast is awaited
        // because the order request runs in the background.
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("4", posted("sdkpay/pay").get(0).get("paytype"));
        assertEquals("123", posted("sdkpay/pay").get(0).get("money"));

        PayTask.setResultStatus("9000");
        payWithRow(0);
        // The second order is the second recorded post: row 0 sends paytype 5, where row 1 sent 4.
        assertEquals("5", posted("sdkpay/pay").get(1).get("paytype"));
        assertTrue(waitFor(() -> logged("SYSDK", "pay onSuccess")));
    }

    @Test
    public void closeButtonReportsCancel() throws Exception {
        call(PAY);
        tap(front(PayDialog.class), "dravirel_main_title_close");
        assertTrue(logged("SYSDK", "pay onCancel"));
        assertTrue(posted("sdkpay/pay").isEmpty());
    }

    @Test
    public void unionpayReachesThePaymentPlugin() {
        UnionpayUtils.pay(activity, "tn0001", UnionpayUtils.MODE_TEST);
        assertTrue(logged("UPPayAssistEx", "tn=tn0001 mode=01"));
    }
}
