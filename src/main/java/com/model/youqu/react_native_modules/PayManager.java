/*
 * Exposes a React Native module, registered as "PayManager", that runs a stock recharge from
 * JavaScript. showPay keeps the caller's promise in payPromise and shows a RechargeDialog with the
 * stock's price. Picking WeChat or Alipay calls requestPay, which asks the server through
 * RequestController.payStock for a charge on the stock's id and channel. A zero status_code hands
 * the whole response to Pingpp.createPayment, whose outcome comes back through onActivityResult
 * and settles the promise. Every path that settles payPromise then sets it to null, so only one
 * pending payment is tracked at a time.
 */
package com.model.youqu.react_native_modules;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.model.youqu.controllers.RequestController;
import com.model.youqu.dialogs.RechargeDialog;
import com.model.youqu.models.GetPayStockResult;
import com.model.youqu.utils.FastJsonUtil;
import com.pingplusplus.android.Pingpp;
import com.zhy.http.okhttp.callback.StringCallback;

import module.okhttp3.Call;

public class PayManager extends ReactContextBaseJavaModule {

    private Promise payPromise;

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
                // With no pending promise, nothing is waiting for this result, so it is dropped.
                if (payPromise == null) return;

                String result = data.getExtras().getString("pay_result");
                /*
                 * 处理返回值
                 * "success" - 支付成功
                 * "cancel"  - 取消支付
                 * 其他      - 支付失败
                 */
                // "cancel" and any unrecognised result both reject, but with different messages;
                // only "success" resolves.
                if ("cancel".equals(result)) {
                    payPromise.reject("error", "支付取消");
                } else if ("success".equals(result)) {
                    payPromise.resolve("充值成功！");
                } else {
                    payPromise.reject("error", "充值失败！");
                }
                // Clearing marks the payment as finished, so the null check above ignores any
                // further result.
                payPromise = null;
            }
        }
    };

    public PayManager(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registered here so that the result of the Pingpp payment activity reaches this module's
        // listener.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        return "PayManager";
    }

    @ReactMethod
    public void showPay(final ReadableMap stock, final Promise promise) {
        // Stored first so that the early rejection below and the asynchronous callbacks all settle
        // the same promise; a new call replaces any promise still pending.
        payPromise = promise;
        if (stock == null || getCurrentActivity() == null) {
            payPromise.reject("error", "支付失败");
            payPromise = null;
            return;
        }

        final RechargeDialog rechargeDialog = new RechargeDialog(getCurrentActivity());
        rechargeDialog.setStockPrice(stock.getString("price"));
        rechargeDialog.setOnSelectCallback(new RechargeDialog.OnSelectCallback() {
            @Override
            public void onWechat() {
                requestPay(stock, 0);
            }

            @Override
            public void onAlipay() {
                requestPay(stock, 1);
            }
        });
        rechargeDialog.show();
    }

    protected void requestPay(ReadableMap stock, int which) {
        // JavaScript numbers arrive as doubles, so the id is cast to long (1024.0 becomes 1024); a
        // which of 0 selects "wx" and any other value selects "alipay".
        RequestController.payStock((long) stock.getDouble("id"),
                which == 0 ? "wx" : "alipay",
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        payPromise.reject("error", "支付失败");
                        payPromise = null;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        GetPayStockResult getPayStockResult = FastJsonUtil.fromJson(response,
                                GetPayStockResult.class);
                        if (getPayStockResult.getStatus_code() == 0) {
                            // The promise stays pending here; onActivityResult settles it once the
                            // Pingpp payment screen returns.
                            Pingpp.createPayment(getReactApplicationContext().getCurrentActivity(), response);
                        } else {
                            // A nonzero status_code rejects with the server's own message.
                            payPromise.reject("error", getPayStockResult.getMessage());
                            payPromise = null;
                        }
                    }
                });
    }
}
