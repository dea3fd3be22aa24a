/*
 * Robolectric tests that drive the whole app the way a user or the OS would, then check what
 * reaches the screen, the notification tray or JS. Backend answers are changed by editing the JSON
 * returned by BackendServer.state(), and IM traffic is injected through StandInServer. Work on the
 * main looper runs through idle(), and waitUntil polls for results that arrive later. Several
 * pieces of state are static or app-wide and outlive a single test: SplashController,
 * APPOnlineController's heartbeat, the package meta-data, and the process list. Tests that change
 * them either restore them (finally, close()) or overwrite them before use.
 */
package com.model.youqu;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.JSSide;
import com.model.youqu.activities.MainActivity;
import com.model.youqu.activities.PushOpenActivity;
import com.model.youqu.constants.UrlConstant;
import com.model.youqu.controllers.APPOnlineController;
import com.model.youqu.controllers.SplashController;
import com.model.youqu.controllers.UserInfoSaver;
import com.model.youqu.dialogs.LoginTipDialog;
import com.model.youqu.react_native_modules.NativeManager;
import com.tencent.imsdk.StandInServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMTextElem;
import com.tencentcloudsdk.TencentIM;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.Callable;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start and its shell: splash, version check, online reporting, going offline, notifications, timing reminders, refresh. */
public class ShellTest extends AppTestBase {

    /**
     * In a normal start, the main-process set-up leaves the icon typeface loaded, Fresco
     * initialised and the push channel set. The splash stays up until JS calls hideLaunchImage on
     * the NativeManager module.
     */
    @Test
    public void startsWithSplashUntilJsHidesIt() {
        assertNotNull(((MainApplication) app).getIconTypeFace());
        assertTrue(Fresco.hasBeenInitialized());
        assertEquals("dev", PushAgent.getInstance(app).messageChannel);
        assertTrue(SplashController.isSplashShowing());
        ((NativeManager) module("NativeManager")).hideLaunchImage();
        assertFalse(SplashController.isSplashShowing());
    }

    /** The setting taken out of the installed package, then the app started again as Android starts it. */
    @Test
    public void refusesToStartWithoutServerSetting() throws Exception {
        // This is Robolectric's live copy of the package info, so removing the key here is seen by
        // the next Application that reads its meta-data. The finally block puts the key back for
        // the tests that follow.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String url = meta.getString("SERVER_URL");
        meta.remove("SERVER_URL");
        try {
            // The start count is recorded before the refused start, so the last assertion can
            // prove that the refused start did not count as a push start.
            int appStarts = PushAgent.getInstance(app).appStarts;
            Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
            // newApplication plus callApplicationOnCreate build and start a second Application the
            // way Android does. Its onCreate then runs against the altered meta-data instead of
            // reusing the app that is already running.
            MainApplication refused = (MainApplication) instrumentation.newApplication(
                    MainApplication.class.getClassLoader(), MainApplication.class.getName(), app.getBaseContext());
            instrumentation.callApplicationOnCreate(refused);
            assertEquals("应用已被其他人篡改，禁止使用，请通过官方渠道下载APP", ShadowToast.getTextOfLatestToast());
            // A null typeface shows that, after the toast, the rest of the main-process set-up did
            // not run.
            assertNull(refused.getIconTypeFace());
            // Splash state lives in SplashController's static members. Closing it here means the
            // assertion further down reflects only what the refused MainActivity does.
            SplashController.closeSplash();
            MainActivity refusedScreen = Robolectric.buildActivity(MainActivity.class).create().get();
            assertTrue(refusedScreen.isFinishing());
            // what Android checks after onCreate: without it, SuperNotCalledException
            assertTrue(ReflectionHelpers.<Boolean>getField(refusedScreen, "mCalled"));
            assertFalse(SplashController.isSplashShowing());
            assertEquals(appStarts, PushAgent.getInstance(app).appStarts);
        } finally {
            // Putting the value back is not enough by itself. UrlConstant.init then rebuilds its
            // URLs from the restored meta-data so that later tests reach the server.
            meta.putString("SERVER_URL", url);
            UrlConstant.init(app);
        }
    }

    /** The push and IM processes skip the main process's set-up and only set up push. */
    @Test
    public void remoteProcessSetsUpPushOnly() throws Exception {
        // The only listed process has this pid and the ":push" name, so the new Application sees
        // itself as the push process. The channel is cleared first so that the final assertion
        // proves the remote start set it again.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":push", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        PushAgent.getInstance(app).messageChannel = null;
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        MainApplication remote = (MainApplication) instrumentation.newApplication(
                MainApplication.class.getClassLoader(), MainApplication.class.getName(), app.getBaseContext());
        instrumentation.callApplicationOnCreate(remote);
        assertNull(remote.getIconTypeFace());
        assertEquals("dev", PushAgent.getInstance(app).messageChannel);
    }

    @Test
    public void versionCheckShowsOptionalOrForcedUpdate() {
        // fastjson hands back the nested object itself, so the puts below change what the backend
        // answers on the next version check.
        JSONObject version = BackendServer.state().getJSONObject("version");
        // With latest_code at 2 and min_code unchanged, the dialog is expected to offer an
        // optional update: cancellable, with a cancel button.
        version.put("latest_code", 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = alert();
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking the positive button is expected to start an Intent whose data is the version's
        // url. The optional path leaves the activity alive.
        idle();
        assertEquals(version.getString("url"), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        // latest_code is still 2, and min_code now equals it, which turns the same dialog into a
        // forced one: no visible negative button, not cancellable. Its positive click also
        // finishes the activity.
        version.put("min_code", 2);
        // Each phase builds a fresh activity with setup(), so the check runs again against the
        // changed version.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog = alert();
        assertEquals("当前版本不可用", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("更新版本", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(version.getString("url"), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstOnlineReportShowsLoginTipWhoseOkOpensStealCenter() {
        APPOnlineController.close(); // ends a heartbeat left by an earlier test; a start after close must report at once
        // The token check confirms that the login finished before waiting on the online report,
        // which shows its tip asynchronously.
        login();
        assertEquals("tok-1001", UserInfoSaver.getToken(app));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof LoginTipDialog;
            }
        });
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("有人在偷你的钻石，快去看看吧！", ((TextView) tip.findViewById(R.id.text_tip)).getText().toString());
        // Tapping OK is expected to send myStealCenter to JS and dismiss the tip.
        tip.findViewById(R.id.text_ok).performClick();
        event("EventReminder", "myStealCenter");
        assertFalse(tip.isShowing());
        // Closing again stops this test's heartbeat so it cannot report during later tests.
        APPOnlineController.close();
    }

    @Test
    public void forceOfflineAsksToLogInAgainAndExpiredSigLogsOut() {
        // Three cases in sequence. Accepting the force-offline dialog logs the IM user in again.
        // Declining it logs out, clears the sig and sends onForceOffline to JS. An expired sig
        // logs out with a toast and no dialog.
        login();
        StandInServer.forceOffline();
        idle();
        AlertDialog dialog = alert();
        assertEquals("您的帐号在其他地方登录，是否重新登录？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A second idle() pass gives work queued by the first pass a chance to run before login is
        // checked.
        idle();
        assertTrue(TencentIM.isUserLogin());

        StandInServer.forceOffline();
        idle();
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        event("EventReminder", "onForceOffline");
        assertFalse(TencentIM.isUserLogin());
        assertNull(UserInfoSaver.getSig(app));

        login();
        StandInServer.expireSig();
        idle();
        assertEquals("用户授权已过期", ShadowToast.getTextOfLatestToast());
        event("EventReminder", "onForceOffline");
        assertNull(UserInfoSaver.getSig(app));
    }

    @Test
    public void backgroundMessageNotifiesAndTapReachesJs() {
        login();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // in the foreground: no notification
        deliver("13800000002", "在吗", "{\"id\":\"13800000002\"}");
        assertNull(shadowOf(nm).getNotification("push_notify", 110));

        // Marking the app's only process as IMPORTANCE_CACHED puts it in the background, which is
        // when messages should turn into notifications.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // Neither of these two messages may post: the first carries no push ext, and the second
        // comes from admin. Only the third, which has both a normal sender and an ext, posts.
        deliver("13800000002", "没有推送设置", null);
        deliver("admin", "系统消息", "{\"id\":\"admin\"}");
        assertNull(shadowOf(nm).getNotification("push_notify", 110));
        deliver("13800000002", "晚上吃什么", "{\"id\":\"13800000002\"}");
        // Every notification shares the tag push_notify and id 110, so a later post replaces an
        // earlier one in that one slot.
        Notification notification = shadowOf(nm).getNotification("push_notify", 110);
        assertEquals("晚上吃什么", shadowOf(notification).getContentText().toString());

        // The saved intent of the tap targets PushOpenActivity. That activity finishes straight
        // away, and after idle() JS receives NotificationNPush carrying the sender's id.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushOpenActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(PushOpenActivity.class, tap).create().get().isFinishing());
        idle();
        assertTrue(event("EventReminder", "NotificationNPush").contains("13800000002"));

        // offline: the IM's offline push reaches the same notification
        nm.cancelAll();
        StandInServer.forceOffline();
        idle();
        deliver("13800000002", "离线消息", "{\"id\":\"13800000002\"}");
        assertEquals("离线消息", shadowOf(shadowOf(nm).getNotification("push_notify", 110)).getContentText().toString());
    }

    @Test
    public void timingPacketAlarmRemindsOnlyItsUser() {
        // The first timing packet is set to be ready 30 minutes from the server's view of now.
        BackendServer.state().getJSONArray("timing").getJSONObject(0).put("first_ready_minutes", 30);
        login();
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return alarms.peekNextScheduledAlarm() != null;
            }
        });
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Example: if the alarm was set at T+30 min and is read a few seconds later, left is just
        // under 1,800,000 ms. The 5-minute slack below the upper bound absorbs the time spent
        // between scheduling and this read.
        long left = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(left > 25 * 60000L && left <= 30 * 60000L);
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the alarm's own saved broadcast makes the alarm fire without moving the clock.
        app.sendBroadcast(broadcast);
        idle();
        Notification notification = shadowOf(nm).getNotification("push_notify", 110);
        assertEquals("周末开黑群：定时红包时间到啦，尤趣喊你回来抢红包！", shadowOf(notification).getContentText().toString());

        nm.cancelAll();
        ((NativeManager) module("NativeManager")).updatePersonInfoSuccessWithInfo(map("{\"meta\":{\"sig\":\"sig-1002\"},\"data\":{\"id\":\"1002\","
                + "\"mobile\":\"13800000002\",\"nickname\":\"小红\",\"avatar\":\"avatar/1002.png\"}}"), cb("login 1002"));
        answer("login 1002");
        app.sendBroadcast(broadcast);
        idle();
        assertNull(shadowOf(nm).getNotification("push_notify", 110));
    }

    @Test
    public void imChangesReachJsAsOneDebouncedRefresh() throws Exception {
        login();
        event("EventReminder", "refresh"); // the login's own refresh
        // Thread.sleep passes real time, so the 600 ms must be longer than the refresh debounce
        // window. Otherwise the login's refresh could still be pending when JSSide.clear runs.
        Thread.sleep(600);
        idle();
        JSSide.clear();
        deliver("13800000002", "一", null);
        deliver("13800000002", "二", null);
        StandInServer.requestFriendAs("13800000004", "13800000001", "加个好友");
        // Two messages and a friend request all fall inside one window.
        idle();
        event("EventReminder", "refresh");
        // After the wait, exactly one EventReminder event shows that the three changes were merged
        // into a single refresh rather than sent one by one.
        Thread.sleep(600);
        idle();
        assertEquals(1, JSSide.events("EventReminder").size());
    }

    /** sender sends 小明 a text, with push ext when ext isn't null. */
    private static void deliver(String sender, String text, String ext) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        if (ext != null) {
            TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
            // getBytes() uses the platform default charset. The ext is plain ASCII JSON here.
            settings.setExt(ext.getBytes());
            msg.setOfflinePushSettings(settings);
        }
        // deliverAs returns 0 when delivery succeeds, so any other code fails the calling test at
        // this point. The idle() that follows lets the app's message callbacks run before the
        // caller checks the results.
        assertEquals(0, StandInServer.deliverAs(sender, TIMConversationType.C2C, "13800000001", msg));
        idle();
    }

    private static AlertDialog alert() {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A dialog that is shown but already dismissed does not count, so a finished
                // earlier dialog cannot satisfy the wait.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
