/*
 * Drives one timing red-package view in the React Native chat. start() picks the label to show
 * and, when the package is not yet claimable, runs a one-second countdown that pushes the
 * remaining time to JavaScript through EventSender. open() reacts to a tap: it shows a tip dialog,
 * fetches the owner's info dialog through RequestController, opens the claim screen, or shows a
 * rule dialog. The shared obj links them, because the countdown's finish sets its isGet flag and
 * so changes a later open() or start().
 */
package com.model.youqu.controllers;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.model.youqu.activities.LuckyOpenActivity;
import com.model.youqu.dialogs.HostInfoDialog;
import com.model.youqu.dialogs.LuckyMoneyTipDialog;
import com.model.youqu.models.TimingLuckyMoneyInfoObject;
import com.model.youqu.react_native_modules.EventSender;
import com.model.youqu.utils.DateUIUtil;
import com.model.youqu.views.CustomProgressDialog;
import com.model.youqu.views.TipsView;
import com.zhy.http.okhttp.callback.StringCallback;

import module.okhttp3.Call;

import org.json.JSONObject;

public class TimingMoneyActionController {

    TimingLuckyMoneyInfoObject obj;
    ReactContext reactContext;
    String pk;
    CountDownTimer countDownTimer;
    /**
     * pk is copied into every event map this class sends.
     */
    public TimingMoneyActionController(ReactContext reactContext, TimingLuckyMoneyInfoObject obj, String pk){
        this.reactContext = reactContext;
        this.obj = obj;
        this.pk = pk;
    }

    /**
     * Returns silently without obj or without a current activity, since every dialog here needs
     * that activity. Otherwise it first asks the chat to hide its input, then checks in order: tip
     * text, group owner, claimable flag.
     */
    public void open(){
        if(obj == null)
            return;
        if(reactContext.getCurrentActivity() == null)
            return;

        WritableMap map = new WritableNativeMap();
        map.putString("action", "hideInputView");
        map.putString("pk", pk);

        EventSender.sendChatAction(reactContext, map);

        String tips = "";
        try {

            tips = obj.getTipsMsg();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(!TextUtils.isEmpty(tips)){
            LuckyMoneyTipDialog dialog = new LuckyMoneyTipDialog(reactContext.getCurrentActivity());
            dialog.setMessage(tips);
            dialog.show();

        }else if(obj.getIsGroupOwner()){

            CustomProgressDialog.showLoading(reactContext.getCurrentActivity());
            // A loading dialog stays up until either callback closes it.
            RequestController.groupTimeRedPackage(obj.getGroupId(), 0, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    CustomProgressDialog.closeLoading();
                    // The current activity is fetched again at reply time rather than reusing the
                    // one read before the request.
                    TipsView.showError(reactContext.getCurrentActivity(), e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    CustomProgressDialog.closeLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Adds the local owner flag and tip text to the server reply so
                        // HostInfoDialog receives everything in one object.
                        jsonObject.put("isGroupOwner", obj.getIsGroupOwner());
                        jsonObject.put("tipsMsg", obj.getTipsMsg());
                        HostInfoDialog dialog = new HostInfoDialog(reactContext);
                        dialog.setDataJSONObj(jsonObject);
                        dialog.setPk(pk);
                        dialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }else{

            if(obj.getIsGet()){

                LuckyOpenActivity.openTimingLuckyMoney(reactContext.getCurrentActivity(), obj);

            }else{
                LuckyMoneyTipDialog dlg = new LuckyMoneyTipDialog(reactContext.getCurrentActivity());
                dlg.setMessage("每在线一段时间可领取群主\n发的随机红包1个。\n每个群一日至少领取3个。");
                dlg.show();
            }
        }
    }

    /**
     * Follows the same branch order as open(): owners or any tip text get a fixed 00:00 without
     * animation, a claimable package gets the ready text with animation, and only the rest start a
     * countdown.
     */
    public void start(){

        String tips = obj.getTipsMsg();
        if(obj.getIsGroupOwner() || !TextUtils.isEmpty(tips)) {
            sendUpdateText(false, "00:00");

        }else{

            if(obj.getIsGet()){

                sendUpdateText(true, "开抢啦");

            }else{

                try {

                    String getTimeStr = obj.getGetTime();
                    long getTime = DateUIUtil.changeTimeFromStr(getTimeStr);

                    final long nowTime = System.currentTimeMillis();
                    // If getTime is already past, delay is zero or negative, and CountDownTimer
                    // calls onFinish at once, moving straight to the ready state.
                    long delay = getTime - nowTime;

                    // Cancels any earlier timer so a repeated start() does not leave two timers
                    // sending updates.
                    if(countDownTimer != null){
                        countDownTimer.cancel();
                    }
                    countDownTimer = new CountDownTimer(delay, 1000){

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // With DAY, HOUR and MINUTE taken as seconds per day, hour and minute,
                            // 3,725,400 ms left gives 3725 seconds: 0 days, 1 hour, 2 minutes and
                            // 5 seconds. Integer division drops the leftover 400 ms.
                            long seconds = millisUntilFinished/1000;
                            long dayLeft = seconds/DateUIUtil.DAY;
                            long hourLeft = (seconds-dayLeft*DateUIUtil.DAY)/DateUIUtil.HOUR;
                            long minLeft = (seconds - dayLeft*DateUIUtil.DAY - hourLeft*DateUIUtil.HOUR)/DateUIUtil.MINUTE;
                            long secondLeft = seconds - dayLeft*DateUIUtil.DAY - hourLeft*DateUIUtil.HOUR - minLeft*DateUIUtil.MINUTE;

                            // With a day or more left, only the whole day count and its suffix are
                            // shown, so 2 days 5 hours shows just 2.
                            if(dayLeft > 0){
                                sendUpdateText(false, dayLeft+"天");

                            }else{
                                StringBuilder builder = new StringBuilder();
                                // Each part is zero-padded to two digits, so the example above
                                // reads 01:02:05.
                                if(hourLeft < 10){
                                    builder.append("0"+hourLeft);
                                }else{
                                    builder.append(""+hourLeft);
                                }
                                builder.append(":");

                                if(minLeft < 10){
                                    builder.append("0"+minLeft);
                                }else{
                                    builder.append(""+minLeft);
                                }
                                builder.append(":");

                                if(secondLeft < 10){
                                    builder.append("0"+secondLeft);
                                }else{
                                    builder.append(""+secondLeft);
                                }
                                sendUpdateText(false, builder.toString());
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Marks the shared obj claimable, so a later open() goes to
                            // LuckyOpenActivity and a later start() skips the timer.
                            obj.setIsGet(true);
                            sendUpdateText(true, "开抢啦");
                        }
                    };
                    countDownTimer.start();

                } catch (Exception e) {
                    e.printStackTrace();
                    sendUpdateText(false, "00:00");
                }
            }
        }
    }

    /**
     * Every label change goes out as an updateTimingMoneyView event carrying pk, the text and the
     * animation flag.
     */
    protected void sendUpdateText(boolean showAnim, String text){
        WritableMap map = new WritableNativeMap();
        map.putString("pk", pk);
        map.putString("action", "updateTimingMoneyView");
        map.putBoolean("showAnim", showAnim);
        map.putString("text", text);

        EventSender.sendLuckyMoneyAction(reactContext, map);
    }

    /**
     * Stops further countdown events; after the first call it does nothing.
     */
    public void close(){
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
