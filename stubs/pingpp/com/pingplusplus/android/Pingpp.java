// Stand-in for the Ping++ Android SDK (billing): no payment is made, so the answer is unpaid
// ("cancel": the payment page is left without paying) unless a test sets another result.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 241;

    private static String testResult;

    /** For tests only: the pay_result the next payments answer ("success", "fail"...); null for unpaid. */
    public static void setResultForTest(String payResult) {
        testResult = payResult;
    }

    /**
     * Answers like the SDK's payment activity: an activity result for REQUEST_CODE_PAYMENT with
     * extra pay_result, delivered to the calling activity on the main thread.
     */
    public static void createPayment(final Activity activity, String charge) {
        // The charge is ignored and no activity starts; the SDK opens its payment activity for it.
        final Intent data = new Intent();
        String result = testResult == null ? "cancel" : testResult;
        data.putExtra("pay_result", result);
        if ("cancel".equals(result)) {
            data.putExtra("error_msg", "user_cancelled");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
