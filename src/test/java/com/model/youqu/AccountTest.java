/*
 * Robolectric tests that call the app's React Native modules, NativeManager and
 * AndroidIMPendencyManager, after logging in against BackendServer and StandInServer. Each
 * callback or promise is created under a label, and its arguments are read back by that label,
 * with a promise's outcome under the label plus " resolve" or " reject". The tests cover login and
 * logout, conversation lists and unread counts, friend request paging, the blacklist, group
 * invite, apply and receive options, constants, the HUD, the image browser, the dialler, analytics
 * events, the saved push switch and sharing when the target app is absent.
 */
package com.model.youqu;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReadableMap;
import com.model.youqu.controllers.UserInfoSaver;
import com.model.youqu.react_native_modules.AndroidIMPendencyManager;
import com.model.youqu.react_native_modules.NativeManager;
import com.model.youqu.utils.NotificationUtil;
import com.tencent.imsdk.StandInServer;
import com.tencent.imsdk.TIMManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import module.imageselect.ImagesPreviewActivity;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * Looks the module up by its registered name through the base class.
     */
    NativeManager nm() {
        return module("NativeManager");
    }

    /**
     * The first argument the labelled callback received, as text.
     */
    static String result(String label) {
        return String.valueOf(answer(label)[0]);
    }

    static boolean isTrue(String label) {
        // The resolve values read here are maps with a boolean "result" field.
        return ((ReadableMap) answer(label)[0]).getBoolean("result");
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Text of the R.id.text view in the most recently shown dialog.
     */
    static String tip() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void loginSetsRemindersAndLogoutClearsThem() {
        // g1's timing packet is ready for 小明 in 30 minutes
        BackendServer.state().getJSONArray("timing").getJSONObject(0).put("first_ready_minutes", 30);
        final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        login();
        // The login user is the account's mobile number; the sig comes from the profile's meta.
        assertEquals("13800000001", TIMManager.getInstance().getLoginUser());
        assertEquals("sig-1001", UserInfoSaver.getSig(app));
        assertEquals("小明", UserInfoSaver.getUserObject(app).getNickname());
        // Polls, since the reminder alarm set from the timing data is scheduled asynchronously.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(am).getScheduledAlarms().size() == 1;
            }
        });
        // One notification is posted so that logout's clearing can be seen.
        NotificationUtil.showNotification(app, "在吗", "{\"id\":\"13800000002\",\"action\":\"chat\"}");
        NotificationManager n = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(n).size());

        nm().logout();
        // idle runs the posted work. Logout must then have cleared the login user, the sig, the
        // alarms and the notifications.
        idle();
        assertNull(TIMManager.getInstance().getLoginUser());
        assertNull(UserInfoSaver.getSig(app));
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
        assertEquals(0, shadowOf(n).size());
    }

    @Test
    public void loginWithWrongSigAnswersTheError() {
        nm().updatePersonInfoSuccessWithInfo(map("{\"meta\":{\"sig\":\"bad\"},\"data\":{\"id\":\"1001\",\"mobile\":\"13800000001\"}}"), cb("login"));
        // A bad sig answers with exactly one argument, and no one is logged in.
        assertEquals(1, answer("login").length);
        assertNull(TIMManager.getInstance().getLoginUser());
        // profile data without the user
        nm().updatePersonInfoSuccessWithInfo(map("{\"meta\":{\"sig\":\"sig-1001\"}}"), cb("no user"));
        assertEquals("登录失败", answer("no user")[0]);
    }

    @Test
    public void conversationsAndCounts() {
        login();
        nm().getMessageMainData(cb("list"));
        // List callbacks answer (error, JSON text), so index 1 holds the list.
        JSONArray list = JSONArray.parseArray(String.valueOf(answer("list")[1]));
        JSONObject c2c = null, g1 = null;
        for (Object o : list) {
            JSONObject c = (JSONObject) o;
            if (c.getString("id").equals("13800000002")) c2c = c;
            if (c.getString("id").equals("g1")) g1 = c;
        }
        assertEquals("小红", c2c.getString("name"));
        assertEquals("avatar/1002.png", c2c.getString("avatar"));
        assertEquals("[开心红包]", c2c.getString("content"));
        assertFalse(c2c.getBooleanValue("group"));
        assertEquals("周末开黑群", g1.getString("name"));
        assertTrue(g1.getBooleanValue("group"));
        assertEquals("[开心红包]", g1.getString("content"));
        // The sum of the per-conversation unread counts must equal the overall unread count.
        int total = 0;
        for (Object o : list) total += ((JSONObject) o).getIntValue("unReadCount");
        nm().getUnMessageCount(cb("count"));
        assertEquals(total, answer("count")[1]);

        // Deleting g1 as a group removes it from the list and its unread messages from the total.
        nm().deleteConversationisGroup("1", "g1");
        nm().getMessageMainData(cb("list2"));
        assertFalse(String.valueOf(answer("list2")[1]).contains("\"g1\""));
        nm().getUnMessageCount(cb("count2"));
        assertEquals(total - g1.getIntValue("unReadCount"), answer("count2")[1]);

        // 阿强's friend request, 大刘's apply to g4 and the invite to g2
        nm().getMyNotUnReadCount(cb("mine"));
        assertEquals(3, answer("mine")[1]);
    }

    @Test
    public void notificationCountDropsWhenSeenAndCountsNewOnes() {
        login();
        AndroidIMPendencyManager pm = module("AndroidIMPendencyManager");
        // Fetching both pending lists from time 0 and then idling marks them seen, so the count
        // drops to 0.
        pm.getFriendsPendencyList(0.0, cb("f"));
        pm.getGroupPendencyList(0.0, cb("g"));
        answer("f");
        answer("g");
        idle();
        nm().getMyNotUnReadCount(cb("seen"));
        assertEquals(0, answer("seen")[1]);
        sleep(1100); // report times are in seconds
        // applyGroupAs is expected to return 0 here. One group apply and one friend request made
        // after the seen time give a count of 2.
        assertEquals(0, StandInServer.applyGroupAs("13800000002", "g4", "我也来"));
        StandInServer.requestFriendAs("13800000004", "13800000001", "加个好友");
        nm().getMyNotUnReadCount(cb("new"));
        assertEquals(2, answer("new")[1]);
    }

    @Test
    public void friendsAndRequests() {
        login();
        nm().getFriendList(cb("friends"));
        JSONArray friends = JSONArray.parseArray(String.valueOf(answer("friends")[1]));
        assertEquals(1, friends.size());
        assertEquals("小红", friends.getJSONObject(0).getString("nickname"));
        nm().checkIsFriend("13800000002", promise("yes"));
        assertTrue(isTrue("yes resolve"));
        nm().checkIsFriend("13800000003", promise("no"));
        assertFalse(isTrue("no resolve"));

        // Ten more requests from one sender make 11 pending entries. The first page holds 10 and a
        // positive cursor at index 2; the second page, fetched from that cursor, holds the one
        // earlier request from another account.
        for (int i = 0; i < 10; i++) StandInServer.requestFriendAs("13800000004", "13800000001", "第" + i + "次");
        AndroidIMPendencyManager pm = module("AndroidIMPendencyManager");
        pm.getFriendsPendencyList(0.0, cb("p1"));
        Object[] p1 = answer("p1");
        assertEquals(10, JSONArray.parseArray((String) p1[1]).size());
        assertTrue((Double) p1[2] > 0);
        pm.getFriendsPendencyList((Double) p1[2], cb("p2"));
        Object[] p2 = answer("p2");
        JSONArray last = JSONArray.parseArray((String) p2[1]);
        assertEquals(1, last.size());
        assertEquals("阿强请求添加你为好友", last.getJSONObject(0).getString("title"));
        assertEquals("我是阿强", last.getJSONObject(0).getString("content"));
        // A cursor of -1.0 marks the last page.
        assertEquals(-1.0, p2[2]);

        pm.acceptFriends("13800000003", "阿强", cb("accept"));
        // Accepting an existing request answers with no arguments; accepting one that was never
        // made answers "error".
        assertEquals(0, answer("accept").length);
        assertTrue(StandInServer.isFriend("13800000001", "13800000003"));
        // 小红 never asked
        pm.acceptFriends("13800000002", "", cb("again"));
        assertEquals("error", answer("again")[0]);
    }

    @Test
    public void blacklist() {
        login();
        // Five promises run in sequence and are checked afterwards, since each is recorded under
        // its own label.
        nm().checkIsInBlackList("13800000002", promise("before"));
        nm().addBlackList("13800000002", promise("add"));
        nm().checkIsInBlackList("13800000002", promise("in"));
        nm().DelBlackList("13800000002", promise("del"));
        nm().checkIsInBlackList("13800000002", promise("out"));
        assertFalse(isTrue("before resolve"));
        assertTrue(isTrue("in resolve"));
        assertFalse(isTrue("out resolve"));
    }

    @Test
    public void groupsInviteApplyAndReceiveOption() {
        login();
        nm().InviteToGroup("g4", array("[\"13800000002\"]"), promise("invite"));
        assertEquals(true, answer("invite resolve")[0]);
        // The last recorded StandInServer request must hold the group, the invitee and the invite
        // flag.
        StandInServer.Req req = StandInServer.reqs.get(StandInServer.reqs.size() - 1);
        assertEquals(Arrays.asList("g4", "13800000002", true), Arrays.asList(req.group, req.to, req.invite));
        nm().ApplyToGroup("g2", "让我进去", promise("apply"));
        assertEquals(true, answer("apply resolve")[0]);
        assertEquals("让我进去", StandInServer.reqs.get(StandInServer.reqs.size() - 1).wording);
        nm().ApplyToGroup("g1", "", promise("member"));
        // The logged-in user is already in g1, so the apply is rejected with code 10013.
        assertEquals("10013", ((ReadableMap) answer("member reject")[0]).getString("code"));

        nm().getGroupRectiveMessageTypeWithGroupId("g1", promise("opt"));
        // g1's receive option starts at 0, and a change to 2 is both answered and kept. Asking
        // about g2 instead is rejected with code 10007.
        assertEquals(0, answer("opt resolve")[0]);
        nm().ChangeGroupRectiveMessageTypeWithGroupId("g1", 2, promise("change"));
        assertEquals(2, answer("change resolve")[0]);
        nm().getGroupRectiveMessageTypeWithGroupId("g1", promise("opt2"));
        assertEquals(2, answer("opt2 resolve")[0]);
        nm().getGroupRectiveMessageTypeWithGroupId("g2", promise("visitor"));
        assertEquals("10007", ((ReadableMap) answer("visitor reject")[0]).getString("code"));
    }

    @Test
    public void constantsHudAndBrowser() {
        Map<String, Object> c = nm().getConstants();
        // Only the presence of the version keys is checked, while deviceId must be non-null.
        assertTrue(c.containsKey("version") && c.containsKey("app_Version") && c.get("deviceId") != null);
        nm().showHUD();
        // idle runs pending main-looper work before the dialog is checked.
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        nm().hideHUD();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        nm().presentImageBrowser(array("[\"http://x/a.png\",\"http://x/b.png\"]"), 1);
        Intent i = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ImagesPreviewActivity.class.getName(), i.getComponent().getClassName());
        // Index 1 and the two URLs reach ImagesPreviewActivity as its KEY_INDEX and KEY_URLS
        // extras.
        assertEquals(1, i.getIntExtra("KEY_INDEX", 0));
        assertEquals(2, i.getStringArrayExtra("KEY_URLS").length);

        nm().callup("10086");
        i = shadowOf(main.get()).getNextStartedActivity();
        // callup opens the dialler with a tel: uri rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:10086", i.getDataString());

        nm().MobClickEvent("open_group");
        // The analytics agent is expected to record the event name.
        assertTrue(MobclickAgent.events.contains("open_group"));
    }

    @Test
    public void pushSwitchIsKeptForTheNextStart() {
        PushAgent push = PushAgent.getInstance(app);
        // Push starts enabled.
        assertTrue(push.enabled);
        nm().TurnNotifiction(false);
        idle();
        assertFalse(push.enabled);
        // Switching off is also saved through UserInfoSaver.
        assertFalse(UserInfoSaver.isPushOpen(app));
        // a new process's agent knows nothing of it: the start decides
        push.enabled = true;
        app.onCreate();
        // The app's start re-applies the saved switch and turns push back off.
        assertFalse(push.enabled);
        nm().TurnNotifiction(true);
        assertTrue(push.enabled);
    }

    @Test
    public void shareAndWeChatAnswerWithoutWeChat() {
        nm().share(1, "有趣", "来抢红包");
        idle();
        // With the target app absent, share shows a dialog with the install tip.
        assertEquals("您的手机没有安装该应用，请安装后重试", tip());
        nm().showShareViewTitle("有趣", "来抢红包", cb("board"));
        // Each of these calls answers its own failure text through the callback.
        assertEquals("分享失败", answer("board")[0]);
        nm().showWeChatShareViewTitle("有趣", "来抢红包", "http://x/", "", cb("wechat"));
        assertEquals("您的手机没有安装该应用，请安装后重试", answer("wechat")[0]);
        nm().loginWechat(cb("auth"));
        assertEquals("授权失败", answer("auth")[0]);
    }
}
