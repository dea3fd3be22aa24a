/*
 * Schedules wake-up alarms that fire a "com.model.youqu.timing_package_tip" broadcast, one per
 * timing package whose frequency is below 3 and whose update time is still ahead.
 * updateTimingPackageInfo reads the saved user and requests the package list. It hands the parsed
 * list to setTasks, which cancels the tracked alarms before adding new ones through addTask. Each
 * alarm's PendingIntent goes into one shared static list so that clean can cancel it later. init
 * must run before any other call, since every method here uses the stored Context.
 */
package com.model.youqu.controllers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.model.youqu.models.GetUserTimingPackageInfoResult;
import com.model.youqu.models.UserObject;
import com.model.youqu.models.UserTimingPackageInfoObject;
import com.model.youqu.utils.DateUIUtil;
import com.model.youqu.utils.FastJsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Random;

import module.okhttp3.Call;

import org.json.JSONObject;

public class TimingPackageTipController {
    private static Context context;
    /**
     * Holds the PendingIntent of every alarm scheduled so far; clean cancels each one through
     * AlarmManager.
     */
    private static ArrayList<PendingIntent> pendingIntents = new ArrayList<>();

    public static void init(Context context) {
        TimingPackageTipController.context = context;
    }

    /**
     * Schedules one broadcast for time milliseconds from now. It carries the user id, the group
     * name and id, and an "ext" JSON string holding the group id with the action "groupChat".
     */
    private static void addTask(long time, String userId, UserTimingPackageInfoObject userTimingPackageInfoObject) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.model.youqu.timing_package_tip");
        intent.putExtra("userId", userId);
        intent.putExtra("groupName", userTimingPackageInfoObject.getName());
        intent.putExtra("groupId", userTimingPackageInfoObject.getGroupid());

        try {
            JSONObject object = new JSONObject();
            object.put("id", userTimingPackageInfoObject.getGroupid());
            object.put("action", "groupChat");
            intent.putExtra("ext", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // PendingIntents that differ only in extras count as the same one. A random request code
        // keeps each alarm distinct, so FLAG_UPDATE_CURRENT does not overwrite the extras of
        // another group's alarm.
        int requestCode = new Random().nextInt(Integer.MAX_VALUE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntents.add(pendingIntent);

        // RTC_WAKEUP expects wall-clock time, so the delay is added to the current time; the
        // device is woken when it fires.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pendingIntent);
    }

    /**
     * Returns at once when no user is saved. A failed request reschedules nothing and leaves the
     * existing alarms in place.
     */
    public static void updateTimingPackageInfo() {
        final UserObject userObject = UserInfoSaver.getUserObject(context);
        if (userObject == null)
            return;
        RequestController.loadTimingPackageInfo(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                GetUserTimingPackageInfoResult getUserTimingPackageInfoResult = FastJsonUtil.fromJson(response, GetUserTimingPackageInfoResult.class);
                ArrayList<UserTimingPackageInfoObject> data = getUserTimingPackageInfoResult.getData();
                setTasks(data, userObject.getId());
            }
        });
    }

    /**
     * A null or empty list returns before clean, so the alarms already set stay active in that
     * case.
     */
    private static void setTasks(ArrayList<UserTimingPackageInfoObject> data, String userId) {
        if (data == null || data.isEmpty())
            return;

        clean();

        for (UserTimingPackageInfoObject item : data) {
            // Only items with frequency below 3 get an alarm. For example, an updated_at that
            // parses to 60000 ms after now gives leftTime 60000 and an alarm one minute out. A
            // time already passed gives leftTime of zero or less and is skipped.
            if (item.getFrequency() < 3) {
                long itemTime = DateUIUtil.changeTimeFromStr(item.getUpdated_at());
                long now = System.currentTimeMillis();
                long leftTime = itemTime - now;
                if (leftTime > 0) {
                    addTask(leftTime, userId, item);
                }
            }
        }
    }

    /**
     * Skips the AlarmManager lookup when nothing has been tracked yet.
     */
    public static void clean() {
        if (!pendingIntents.isEmpty()) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (PendingIntent item : pendingIntents) {
                am.cancel(item);
            }
        }
    }
}
