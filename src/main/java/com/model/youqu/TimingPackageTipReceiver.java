/*
 * Turns a broadcast into a notification. For the action com.model.youqu.timing_package_tip, it
 * shows a notification naming the group and passes along the intent's ext, but only when the
 * intent's userId matches the user saved by UserInfoSaver.
 */
package com.model.youqu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.model.youqu.controllers.UserInfoSaver;
import com.model.youqu.models.UserObject;
import com.model.youqu.utils.NotificationUtil;

public class TimingPackageTipReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.model.youqu.timing_package_tip")) {
            String userId = intent.getStringExtra("userId");
            UserObject userObject = UserInfoSaver.getUserObject(context);
            // A broadcast for a different or absent user, or one arriving when no user is saved,
            // is dropped.
            if (userObject != null && userId != null && userId.equals(userObject.getId())) {
                String groupName = intent.getStringExtra("groupName");
                NotificationUtil.showNotification(context, groupName + "：定时红包时间到啦，尤趣喊你回来抢红包！", intent.getStringExtra("ext"));
            }
        }
    }

}
