/*
 * Posts and clears this app's push notifications. showNotification builds a notification that
 * opens PushOpenActivity when tapped, with the action "com.model.youqu.push" and the push payload
 * under the "data" extra. Any exception thrown while building or posting is printed and swallowed.
 * cleanNotification cancels every notification the app has posted.
 */
package com.model.youqu.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.model.youqu.R;
import com.model.youqu.activities.PushOpenActivity;

public class NotificationUtil {

    public static void showNotification(Context context, String message, String extra) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentText(message);
            builder.setContentTitle("小尤趣");
            // Lollipop and later get a separate small icon resource; older versions use the other
            // one.
            builder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.icon_notificationv21 : R.mipmap.icon_notification);
            builder.setTicker("您收到一条新消息");
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_LIGHTS);

            Intent mIntent = new Intent(context, PushOpenActivity.class);
            mIntent.setAction("com.model.youqu.push");
            mIntent.putExtra("data", extra);
            // The uptime-based request code gives each tap intent its own PendingIntent, so
            // FLAG_UPDATE_CURRENT does not overwrite the extra of an earlier one.
            PendingIntent pi = PendingIntent.getActivity(context,
                    (int) SystemClock.uptimeMillis(), mIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed tag and id mean each new push replaces the previous one in the notification
            // shade instead of stacking.
            manager.notify("push_notify", 110, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void cleanNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
