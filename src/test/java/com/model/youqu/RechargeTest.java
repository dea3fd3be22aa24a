/*
 * Checks PayManager.showPay from the dialog through the backend charge to the payment result,
 * which settles the promise passed in. pay shows RechargeDialog for a stock given as JSON,
 * optionally switches the channel and confirms; tests then read the promise's answer and the
 * charges BackendServer recorded. Pingpp.setResultForTest sets the payment outcome and is reset to
 * null after each test.
 */
package com.model.youqu;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.facebook.react.bridge.ReadableMap;
import com.model.youqu.dialogs.RechargeDialog;
import com.model.youqu.react_native_modules.PayManager;
import com.pingplusplus.android.Pingpp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** PayManager.showPay as the JS side calls it: RechargeDialog, the backend's charge, Ping++'s answer. */
public class RechargeTest extends AppTestBase {

    @After
    public void unpaidAgain() {
        // Reset to null so a result set in one test does not carry into the next.
        Pingpp.setResultForTest(null);
    }

    /** Shows the dialog for that stock, picks Alipay or keeps WeChat, confirms; the dialog. */
    Dialog pay(String label, String stock, boolean alipay) {
        ((PayManager) module("PayManager")).showPay(map(stock), promise(label));
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        if (alipay) {
            // Choosing the alipay item hides the wx selection mark, which is shown by default.
            d.findViewById(R.id.item_alipay).performClick();
            idle();
            assertEquals(View.INVISIBLE, d.findViewById(R.id.text_wechat_selected).getVisibility());
        }
        // btn1 confirms; the dialog closes and the charge request follows.
        d.findViewById(R.id.btn1).performClick();
        idle();
        return d;
    }

    static String message(String label) {
        return ((ReadableMap) answer(label)[0]).getString("message");
    }

    static JSONArray charges() {
        return BackendServer.state().getJSONArray("charges");
    }

    @Test
    public void wechatChargeLeftUnpaidRejectsWithCancel() {
        login();
        Dialog d = pay("pay", "{\"price\":\"6.00\",\"id\":1}", false);
        assertEquals(RechargeDialog.class, d.getClass());
        assertEquals("6.00元", ((TextView) d.findViewById(R.id.text_price)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.text_wechat_selected).getVisibility());
        assertFalse(d.isShowing());
        // With no result set, the payment counts as cancelled.
        assertEquals("支付取消", message("pay reject"));
        assertEquals("wx", charges().getJSONObject(0).getString("channel"));
    }

    @Test
    public void alipayChargeFailedOrPaid() {
        login();
        Pingpp.setResultForTest("fail");
        pay("fail", "{\"price\":\"30.00\",\"id\":2}", true);
        assertEquals("充值失败！", message("fail reject"));
        assertEquals("alipay", charges().getJSONObject(0).getString("channel"));
        Pingpp.setResultForTest("success");
        pay("paid", "{\"price\":\"6.00\",\"id\":1}", false);
        assertEquals("充值成功！", answer("paid resolve")[0]);
    }

    @Test
    public void backendErrorsReject() {
        login();
        // An unknown stock id gets the backend's message as the rejection.
        pay("unknown", "{\"price\":\"6.00\",\"id\":9}", false);
        assertEquals("商品或支付方式不存在", message("unknown reject"));
        // With the backend stopped the request fails with the generic message, and no charge is
        // stored.
        BackendServer.stop();
        pay("down", "{\"price\":\"6.00\",\"id\":1}", false);
        assertEquals("支付失败", message("down reject"));
        assertEquals(0, charges().size());
    }
}
