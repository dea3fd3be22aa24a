/*
 * Opens each kind of lucky-money packet from LuckyOpenActivity by sending the matching
 * RequestController request and turning the JSON reply into an activity result. Every method shows
 * a loading dialog, starts one request, and closes the dialog first thing in both callbacks. A
 * reply is first checked by isOpenLuckyMoneySuccessful, which shows its own error tip on
 * rejection. Only on success is an Intent holding the message or timing object set as RESULT_OK,
 * with an amount added where the reply carries one, before onBackPressed leaves the screen. Group
 * and one-to-one packets use separate endpoints keyed by different ids.
 */
package com.model.youqu.controllers;

import android.app.Activity;
import android.content.Intent;

import com.model.youqu.activities.LuckyOpenActivity;
import com.model.youqu.models.CommonResult;
import com.model.youqu.models.GetTimingPackageResult;
import com.model.youqu.models.LuckyMoneyInfoObject;
import com.model.youqu.models.MessageObject;
import com.model.youqu.models.TimingLuckyMoneyInfoObject;
import com.model.youqu.utils.FastJsonUtil;
import com.model.youqu.views.CustomProgressDialog;
import com.model.youqu.views.TipsView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import module.okhttp3.Call;

/**
 * Holds no fields; all state a request needs reaches the anonymous callbacks through the final
 * parameters they capture, so each call stands alone.
 */
public class OpenLuckyMoneyController {

    /**
     * Records a Umeng analytics event before the request, then identifies the packet only by the
     * group id from the timing info.
     */
    public static void openTimingLuckyMoney(final LuckyOpenActivity activity, final TimingLuckyMoneyInfoObject timingLuckyMoneyInfoObject) {
        MobclickAgent.onEvent(activity, "groupchatpagetimedredpacketclick");
        CustomProgressDialog.showLoading(activity);
        // The second argument is always passed as 0; only the group id varies between calls.
        RequestController.groupTimeRedPackage(
                timingLuckyMoneyInfoObject.getGroupId(),
                0,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Closing the dialog before the tip keeps the spinner from staying up
                        // after a network failure. No result is set, so the activity stays open
                        // and the user can try again.
                        CustomProgressDialog.closeLoading();
                        TipsView.showError(activity, "打开定时红包失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CustomProgressDialog.closeLoading();
                        // On a rejected state the helper has already shown a tip, and nothing more
                        // happens here, so the screen stays open just as on a network error.
                        if (isOpenLuckyMoneySuccessful(activity, response)) {
                            // The response is parsed again into GetTimingPackageResult, and its
                            // amount is returned to the caller under the "amount" extra.
                            GetTimingPackageResult timingPackageResult = FastJsonUtil.fromJson(response, GetTimingPackageResult.class);
                            // The caller gets back the same timing object under "timingMoneyInfo"
                            // so it can match the result to the packet it launched.
                            Intent data = new Intent();
                            data.putExtra("timingMoneyInfo", timingLuckyMoneyInfoObject);
                            data.putExtra("amount", timingPackageResult.getAmount());
                            // setResult must run before onBackPressed so the result is attached
                            // before the activity closes.
                            activity.setResult(Activity.RESULT_OK, data);
                            activity.onBackPressed();
                        }
                    }
                });
    }

    /**
     * isGroup picks both the endpoint and which id field of the money info is sent. The group
     * branch returns only the message, while the one-to-one branch also returns the amount read
     * from the reply's meta.
     */
    public static void openHappyLuckyMoney(final LuckyOpenActivity activity, final MessageObject messageObject) {
        LuckyMoneyInfoObject luckyMoneyInfoObject = messageObject.getMoneyInfo();
        // Group requests send the shared users_redpackets_id together with the message's group id.
        if (messageObject.isGroup()) {
            CustomProgressDialog.showLoading(activity);
            RequestController.openHappyLuckyMoney(
                    luckyMoneyInfoObject.getUsers_redpackets_id(),
                    messageObject.getGroupId(),
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            CustomProgressDialog.closeLoading();
                            TipsView.showError(activity, "打开开心红包失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            CustomProgressDialog.closeLoading();
                            // Group success returns only "messageObj"; no "amount" extra is added
                            // on this path.
                            if (isOpenLuckyMoneySuccessful(activity, response)) {
                                Intent data = new Intent();
                                data.putExtra("messageObj", messageObject);
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.onBackPressed();
                            }
                        }
                    });
        } else {
            // One-to-one requests send the happypackets_id instead and need no group id.
            CustomProgressDialog.showLoading(activity);
            RequestController.openSingleHappyLuckyMoney(
                    luckyMoneyInfoObject.getHappypackets_id(),
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            CustomProgressDialog.closeLoading();
                            TipsView.showError(activity, "打开开心红包失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            CustomProgressDialog.closeLoading();
                            if (isOpenLuckyMoneySuccessful(activity, response)) {
                                // The same reply is parsed a second time here. The helper returns
                                // true only when both the result and its meta are non-null, so
                                // getMeta() is non-null on this path. For example, a reply whose
                                // meta has state 200 and an amount ends up with that amount under
                                // "amount".
                                CommonResult commonResult = FastJsonUtil.fromJson(response, CommonResult.class);
                                Intent data = new Intent();
                                data.putExtra("messageObj", messageObject);
                                data.putExtra("amount", commonResult.getMeta().getAmount());
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.onBackPressed();
                            }
                        }
                    });
        }
    }

    /**
     * picPath is forwarded unchanged to whichever endpoint the isGroup branch picks, alongside the
     * packet id.
     */
    public static void openPhotoLuckyMoney(final LuckyOpenActivity activity, String picPath, final MessageObject messageObject) {
        LuckyMoneyInfoObject luckyMoneyInfoObject = messageObject.getMoneyInfo();
        if (messageObject.isGroup()) {
            CustomProgressDialog.showLoading(activity);
            // The group photo request is keyed by users_redpackets_id and group id, plus the
            // picture path.
            RequestController.openPhotoLuckyMoney(
                    luckyMoneyInfoObject.getUsers_redpackets_id(),
                    messageObject.getGroupId(),
                    picPath,
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            CustomProgressDialog.closeLoading();
                            TipsView.showError(activity, "打开爆照红包失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            CustomProgressDialog.closeLoading();
                            if (isOpenLuckyMoneySuccessful(activity, response)) {
                                Intent data = new Intent();
                                data.putExtra("messageObj", messageObject);
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.onBackPressed();
                            }
                        }
                    });
        } else {
            CustomProgressDialog.showLoading(activity);
            // The one-to-one photo request is keyed by photopackets_id, and its success result
            // also carries the amount from meta.
            RequestController.openSinglePhotoLuckyMoney(
                    luckyMoneyInfoObject.getPhotopackets_id(),
                    picPath,
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            CustomProgressDialog.closeLoading();
                            TipsView.showError(activity, "打开爆照红包失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            CustomProgressDialog.closeLoading();
                            if (isOpenLuckyMoneySuccessful(activity, response)) {
                                CommonResult commonResult = FastJsonUtil.fromJson(response, CommonResult.class);
                                Intent data = new Intent();
                                data.putExtra("messageObj", messageObject);
                                data.putExtra("amount", commonResult.getMeta().getAmount());
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.onBackPressed();
                            }
                        }
                    });
        }
    }

    /**
     * The answer text goes unchanged into the request; whether it is accepted is decided by the
     * server's reply state, checked by the helper.
     */
    public static void openTrueLuckyMoney(final LuckyOpenActivity activity, String answer, final MessageObject messageObject) {
        LuckyMoneyInfoObject luckyMoneyInfoObject = messageObject.getMoneyInfo();
        if (messageObject.isGroup()) {
            CustomProgressDialog.showLoading(activity);
            // Group branch: users_redpackets_id, group id and answer; success returns only the
            // message.
            RequestController.openTrueLuckyMoney(
                    luckyMoneyInfoObject.getUsers_redpackets_id(),
                    messageObject.getGroupId(),
                    answer,
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            CustomProgressDialog.closeLoading();
                            TipsView.showError(activity, "打开真心话红包失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            CustomProgressDialog.closeLoading();
                            if (isOpenLuckyMoneySuccessful(activity, response)) {
                                Intent data = new Intent();
                                data.putExtra("messageObj", messageObject);
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.onBackPressed();
                            }
                        }
                    });
        } else {
            CustomProgressDialog.showLoading(activity);
            // The one-to-one branch keys this request by the privatepackets_id field of the money
            // info.
            RequestController.openSingleTrueLuckyMoney(
                    luckyMoneyInfoObject.getPrivatepackets_id(),
                    answer,
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            CustomProgressDialog.closeLoading();
                            TipsView.showError(activity, "打开真心话红包失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            CustomProgressDialog.closeLoading();
                            if (isOpenLuckyMoneySuccessful(activity, response)) {
                                // Second parse of the reply to read the amount; meta is non-null
                                // here because the helper already checked it.
                                CommonResult commonResult = FastJsonUtil.fromJson(response, CommonResult.class);
                                Intent data = new Intent();
                                data.putExtra("messageObj", messageObject);
                                data.putExtra("amount", commonResult.getMeta().getAmount());
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.onBackPressed();
                            }
                        }
                    });
        }
    }


    /**
     * Follows the same group and one-to-one split as openTrueLuckyMoney, with its own endpoints
     * and failure tip.
     */
    public static void openPrivacyLuckyMoney(final LuckyOpenActivity activity, String answer, final MessageObject messageObject) {
        LuckyMoneyInfoObject luckyMoneyInfoObject = messageObject.getMoneyInfo();
        if (messageObject.isGroup()) {
            CustomProgressDialog.showLoading(activity);
            // Group branch sends users_redpackets_id, group id and answer, and returns only
            // "messageObj" on success.
            RequestController.openPrivacyLuckyMoney(
                    luckyMoneyInfoObject.getUsers_redpackets_id(),
                    messageObject.getGroupId(),
                    answer,
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            CustomProgressDialog.closeLoading();
                            TipsView.showError(activity, "打开私密红包失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            CustomProgressDialog.closeLoading();
                            if (isOpenLuckyMoneySuccessful(activity, response)) {
                                Intent data = new Intent();
                                data.putExtra("messageObj", messageObject);
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.onBackPressed();
                            }
                        }
                    });
        } else {
            CustomProgressDialog.showLoading(activity);
            // The one-to-one branch sends privatepackets_id with the answer and adds the amount
            // from meta on success.
            RequestController.openSinglePrivacyLuckyMoney(
                    luckyMoneyInfoObject.getPrivatepackets_id(),
                    answer,
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            CustomProgressDialog.closeLoading();
                            TipsView.showError(activity, "打开私密红包失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            CustomProgressDialog.closeLoading();
                            if (isOpenLuckyMoneySuccessful(activity, response)) {
                                CommonResult commonResult = FastJsonUtil.fromJson(response, CommonResult.class);
                                Intent data = new Intent();
                                data.putExtra("messageObj", messageObject);
                                data.putExtra("amount", commonResult.getMeta().getAmount());
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.onBackPressed();
                            }
                        }
                    });
        }
    }

    /**
     * Parses the response and shows an error tip unless the open succeeded; returns true only when
     * meta is present and its state is none of -1, 401, 402 or 403. For 401, 402 and 403 the
     * server's own message is shown, while an empty body, a missing meta or state -1 shows a
     * generic failure text. Any other state, including 0 or 200, counts as success.
     */
    protected static boolean isOpenLuckyMoneySuccessful(LuckyOpenActivity activity, String response) {
        // Stays false unless the final else branch runs, so every listed failure state returns
        // false.
        boolean isSuccessful = false;
        CommonResult commonResult = FastJsonUtil.fromJson(response, CommonResult.class);
        // The null checks run left to right and stop at the first true one, so getMeta() is never
        // called on a null result and getState() never on a null meta.
        if (commonResult == null || commonResult.getMeta() == null || commonResult.getMeta().getState() == -1) {
            TipsView.showError(activity, "打开红包失败");
        } else if (commonResult.getMeta().getState() == 402) {
            // For 402, as for 401 and 403 below, the tip text comes from the result's top-level
            // message, not from meta.
            TipsView.showError(activity, commonResult.getMessage());
        } else if (commonResult.getMeta().getState() == 401) {
            TipsView.showError(activity, commonResult.getMessage());
        } else if (commonResult.getMeta().getState() == 403) {
            TipsView.showError(activity, commonResult.getMessage());
        } else {
            // Example: a meta state of 0 falls through all four checks and is reported as success,
            // just as 200 would be.
            isSuccessful = true;
        }
        return isSuccessful;
    }
}
