/*
 * Exercises red-packet opening through the chat bridge module AndroidChatManager under
 * Robolectric, with BackendServer holding packet state that tests read and change before signing
 * in. Each test signs in, opens a chat with open, finds a packet's message id with msgOf from the
 * chat's list event, and calls openLuckyMoney or openTiming. The module either emits a
 * lucky_money_action event at once or starts LuckyOpenActivity for a result from MainActivity. On
 * that second path, launched builds the started activity from its intent, the test clicks its
 * views, and backToMain hands the result back to MainActivity, after which the list event is
 * checked. The started field carries the intent from launched to backToMain, so backToMain must
 * follow the launch whose result it returns.
 */
package com.model.youqu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.DraweeView;
import com.facebook.react.bridge.JSSide;
import com.facebook.react.bridge.ReadableMap;
import com.model.youqu.activities.LuckyOpenActivity;
import com.model.youqu.dialogs.HostInfoDialog;
import com.model.youqu.dialogs.LuckyMoneyTipDialog;
import com.model.youqu.react_native_modules.AndroidChatManager;
import com.model.youqu.views.TipsView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import module.imageselect.ImageSelectActivity;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Red packets opened through AndroidChatManager; LuckyOpenActivity is launched and answers as on Android. */
public class LuckyMoneyTest extends AppTestBase {
    /**
     * Request codes LuckyOpenActivity is expected to be started with, for an ordinary packet and
     * for a timing packet.
     */
    static final int OPEN = LuckyOpenActivity.REQUEST_CODE_OPEN_LUCKY_MONEY, TIMING = LuckyOpenActivity.REQUEST_CODE_OPEN_TIMING_LUCKY_MONEY;
    /**
     * Intent of the latest launch seen by launched; backToMain returns the result against it as
     * the original request.
     */
    Intent started;

    AndroidChatManager chat() {
        return module("AndroidChatManager");
    }

    /** A chat screen opens: start, then load until its list has come. */
    String open(String id) {
        // The second argument marks a group chat by the g prefix of the id; the callback's first
        // argument is the session key the other chat calls take.
        chat().start(id, id.startsWith("g"), cb("start " + id));
        String pk = (String) answer("start " + id)[0];
        chat().load(pk);
        // Waits for the list update so msgOf has messages to search.
        action("chat_action", "updateList");
        return pk;
    }

    /** The latest event of that action, once there is one. */
    static ReadableMap action(final String name, final String action) {
        // A one-slot array lets the lambda store what it finds; the loop keeps the last match, so
        // the latest event wins.
        final ReadableMap[] found = new ReadableMap[1];
        waitUntil(() -> {
            for (Object p : JSSide.events(name)) if (action.equals(((ReadableMap) p).getString("action"))) found[0] = (ReadableMap) p;
            return found[0] != null;
        });
        return found[0];
    }

    static ReadableMap lucky(String action) {
        return action("lucky_money_action", action);
    }

    /** The list event of that action for that packet has come. */
    static void listed(String action, String packetId) {
        // Matches the packet id in quotes inside the event's obj JSON text, so asking for 20 would
        // not match 201.
        assertTrue(lucky(action).getString("obj").contains("\"" + packetId + "\""));
    }

    /** The chat item holding packet packetId, from the list the chat showed. */
    static String msgOf(String packetId) {
        // Scans the latest updateList event; a message belongs to the packet when any value of its
        // moneyInfo object equals the id.
        for (Object o : JSON.parseArray(action("chat_action", "updateList").getString("json"))) {
            JSONObject info = ((JSONObject) o).getJSONObject("moneyInfo");
            if (info != null && info.containsValue(packetId)) return ((JSONObject) o).getString("messageId");
        }
        // Failing here keeps a missing packet from turning into a null message id passed to
        // openLuckyMoney.
        throw new AssertionError(packetId);
    }

    /** The activity that from launched for requestCode, created and resumed as Android would. */
    <T extends Activity> T launched(Activity from, Class<T> cls, int requestCode) {
        // Peeks first so the wait does not consume the started intent, then takes it once it
        // exists.
        waitUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult s = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, s.requestCode);
        assertEquals(cls.getName(), s.intent.getComponent().getClassName());
        started = s.intent;
        // setup creates, starts and resumes the activity with the intent it was started with.
        return Robolectric.buildActivity(cls, s.intent).setup().get();
    }

    LuckyOpenActivity screen(int requestCode) {
        return launched(main.get(), LuckyOpenActivity.class, requestCode);
    }

    /** Its result goes back to MainActivity once it has finished. */
    void backToMain(Activity a) {
        // The result is final only once the activity is finishing, so it is read after that.
        waitUntil(a::isFinishing);
        shadowOf(main.get()).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    static void click(View v) {
        // Idling before lets pending work settle and idling after runs what the click posted;
        // performClick returns false when no listener is set, which the assertion catches.
        idle();
        assertTrue(v.performClick());
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The latest showing dialog of that class, once there is one. */
    static <T extends Dialog> T shown(Class<T> cls) {
        final Dialog[] last = new Dialog[1];
        waitUntil(() -> {
            // Keeps the last matching dialog that is still showing, so an earlier dismissed one of
            // the same class is skipped.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (cls.isInstance(d) && d.isShowing()) last[0] = d;
            return last[0] != null;
        });
        return cls.cast(last[0]);
    }

    static JSONObject packet(String id) {
        // Looks the packet up by id in the backend's state; tests change the returned object
        // before signing in to set up a case.
        for (Object o : BackendServer.state().getJSONArray("packets")) if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        throw new AssertionError(id);
    }

    static JSONArray opened(String id) {
        return packet(id).getJSONArray("opened");
    }

    @Test
    public void groupHappyPacketOpensInLuckyOpenActivityAndShowsTheList() {
        login();
        String pk = open("g1");
        chat().openLuckyMoney(pk, msgOf("201"));
        LuckyOpenActivity a = screen(OPEN);
        // A happy packet asks no question, so the screen has no answer field.
        assertEquals("发了一个开心红包", text(a, R.id.text_content));
        assertNull(a.findViewById(R.id.edit_answer));
        click(a.findViewById(R.id.image_open));
        backToMain(a);
        listed("openGroupLuckyMoneyList", "201");
        assertEquals("13800000001", opened("201").getJSONObject(0).getString("user"));
    }

    @Test
    public void groupCheckRoutesToTheListOrTheOverTimeScreen() {
        // A negative expiry in minutes makes packet 203 expired before the chat loads.
        packet("203").put("expire_minutes", -1);
        login();
        String pk = open("g1");
        // 205 is used up: straight to the list
        chat().openLuckyMoney(pk, msgOf("205"));
        listed("openGroupLuckyMoneyList", "205");
        // Going straight to the list starts no screen.
        assertNull(shadowOf(main.get()).peekNextStartedActivityForResult());
        // 203 has expired: the over-time screen with the backend's message
        chat().openLuckyMoney(pk, msgOf("203"));
        LuckyOpenActivity a = screen(OPEN);
        assertEquals("红包已过期", text(a, R.id.text_over));
        assertNull(a.findViewById(R.id.image_open));
    }

    @Test
    public void senderOfGroupWordOrPhotoPacketGoesStraightToTheList() {
        loginAs(3, "阿强");
        String pk = open("g1");
        // Each packet id is paired with its message id up front; the loop clears events before
        // each open, so listed sees only the event for that packet.
        String[][] own = {{"203", msgOf("203")}, {"204", msgOf("204")}};
        for (String[] p : own) {
            JSSide.clear();
            chat().openLuckyMoney(pk, p[1]);
            listed("openGroupLuckyMoneyList", p[0]);
        }
        // Ends the chat session before switching account, so the next open starts a new one.
        chat().stop(pk);
        loginAs(2, "小红");
        pk = open("g1");
        chat().openLuckyMoney(pk, msgOf("202"));
        listed("openGroupLuckyMoneyList", "202");
        assertNull(shadowOf(main.get()).peekNextStartedActivityForResult());
        // Opening 203 only to see its list recorded no taker for it.
        assertTrue(opened("203").isEmpty());
    }

    @Test
    public void answerIsRefusedWhenEmptyBlankOrOverTwentyCharacters() {
        login();
        String pk = open("g1");
        chat().openLuckyMoney(pk, msgOf("202"));
        LuckyOpenActivity a = screen(OPEN);
        assertEquals("你最怕什么？", text(a, R.id.text_question));
        TextView answer = (TextView) a.findViewById(R.id.edit_answer);
        // Exactly twenty characters, the longest answer accepted; one more character is refused.
        String twenty = "一二三四五六七八九十一二三四五六七八九十";
        // Each pair is an input and the tip it should bring; a whitespace-only answer gets the
        // same tip as an empty one.
        String[][] refused = {{"", "请输入答案"}, {"   ", "请输入答案"}, {twenty + "一", "输入超过了20个字的回答了，请重新输入"}};
        for (String[] r : refused) {
            answer.setText(r[0]);
            click(a.findViewById(R.id.image_open));
            assertEquals(r[1], text(shown(TipsView.class), R.id.text));
            // A refused answer leaves the screen open for another try.
            assertFalse(a.isFinishing());
        }
        answer.setText(twenty);
        click(a.findViewById(R.id.image_open));
        backToMain(a);
        listed("openGroupLuckyMoneyList", "202");
        // The new answer is the second entry in the opened list, after the one 202 already had.
        assertEquals(2, opened("202").size());
        assertEquals(twenty, opened("202").getJSONObject(1).getString("answer"));
    }

    @Test
    public void photoPacketOpensWithAChosenPicture() throws Exception {
        // The picked file only has to exist; its path is what the picker hands back.
        File picture = File.createTempFile("pick", ".jpg");
        login();
        String pk = open("13800000002");
        chat().openLuckyMoney(pk, msgOf("304"));
        LuckyOpenActivity a = screen(OPEN);
        // Kept because launching the image picker overwrites started; it is restored before
        // backToMain so the result goes back against the open request.
        Intent openIntent = started;
        assertEquals("要求：拍一张窗外", text(a, R.id.text_tip));
        click(a.findViewById(R.id.image_open));
        launched(a, ImageSelectActivity.class, 166);
        // A cancelled pick shows a toast and leaves the packet unopened, so the open button is
        // pressed again.
        shadowOf(a).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("请重新选择图片", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.image_open));
        launched(a, ImageSelectActivity.class, 166);
        // The picker hands back the file path under KEY_RESULT.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(ImageSelectActivity.KEY_RESULT, picture.getPath()));
        started = openIntent;
        backToMain(a);
        assertEquals(50, lucky("openSingleLuckyMoneyList").getInt("amount"));
        assertTrue(opened("304").getJSONObject(0).containsKey("photo"));
    }

    @Test
    public void oneToOneCheckRoutesAndOpens() {
        packet("302").put("expire_minutes", -1);
        login();
        String pk = open("13800000002");
        // All four message ids are read from the one chat list before any packet is opened.
        String happy = msgOf("301"), own = msgOf("305"), expired = msgOf("302"), privacy = msgOf("303");
        chat().openLuckyMoney(pk, happy);
        LuckyOpenActivity a = screen(OPEN);
        click(a.findViewById(R.id.image_open));
        backToMain(a);
        assertEquals(66, lucky("openSingleLuckyMoneyList").getInt("amount"));
        // opened already: the list with the amount, no screen
        JSSide.clear();
        chat().openLuckyMoney(pk, happy);
        assertEquals(66, lucky("openSingleLuckyMoneyList").getInt("amount"));
        // own packet not yet taken: the list with the backend's message
        JSSide.clear();
        chat().openLuckyMoney(pk, own);
        ReadableMap list = lucky("openSingleLuckyMoneyList");
        assertEquals("对方还未领取", list.getString("amountMsg"));
        // With nothing taken the event has no amount key, only the message.
        assertFalse(list.hasKey("amount"));
        // expired: the over-time screen
        chat().openLuckyMoney(pk, expired);
        a = screen(OPEN);
        assertEquals("红包已过期", text(a, R.id.text_over));
        // a privacy answer goes to the privacy packet
        JSSide.clear();
        chat().openLuckyMoney(pk, privacy);
        a = screen(OPEN);
        assertEquals("发了一个私密话红包", text(a, R.id.text_content));
        ((TextView) a.findViewById(R.id.edit_answer)).setText("小猫");
        click(a.findViewById(R.id.image_open));
        backToMain(a);
        assertEquals(40, lucky("openSingleLuckyMoneyList").getInt("amount"));
        assertEquals("小猫", opened("303").getJSONObject(0).getString("answer"));
    }

    @Test
    public void timingPacketForAMember() {
        login();
        String pk = open("g1");
        // Loading a group chat also emits the timing-packet view state.
        ReadableMap view = lucky("updateTimingMoneyView");
        assertEquals("开抢啦", view.getString("text"));
        assertTrue(view.getBoolean("showAnim"));
        chat().openTiming(pk);
        // Opening a timing packet first asks the chat to hide its input view.
        assertEquals(pk, action("chat_action", "hideInputView").getString("pk"));
        LuckyOpenActivity a = screen(TIMING);
        assertEquals("发了一个定时红包", text(a, R.id.text_content));
        assertEquals("小红", text(a, R.id.text_name));
        // the avatar comes from the manifest's PIC_HOST
        assertTrue(((DraweeView) a.findViewById(R.id.image_header)).getController().toString()
                .contains("http://127.0.0.1:18931/pic/avatar/1002.png"));
        // Clears events so the updateTimingMoneyView read after the open is the one sent
        // afterwards.
        JSSide.clear();
        // taken by others meanwhile: the server's message, and the screen stays
        JSONArray amounts = ((JSONObject) BackendServer.state().getJSONArray("timing").get(0)).getJSONArray("amounts");
        // The amounts are copied, emptied to look taken, and restored before the second click so
        // that one succeeds.
        JSONArray left = (JSONArray) amounts.clone();
        amounts.clear();
        click(a.findViewById(R.id.image_open));
        assertEquals("定时红包已经发完啦", text(shown(TipsView.class), R.id.text));
        assertFalse(a.isFinishing());
        amounts.addAll(left);
        click(a.findViewById(R.id.image_open));
        backToMain(a);
        assertEquals(5, lucky("timingMoneyList").getInt("amount"));
        // the next one is an hour away: the countdown runs and opening shows the tip
        view = lucky("updateTimingMoneyView");
        // The next timing packet is an hour away, so right after opening the countdown reads
        // 00:59:5 and a digit; the regex allows a few seconds of delay.
        assertTrue(view.getString("text"), view.getString("text").matches("00:59:5\\d"));
        assertFalse(view.getBoolean("showAnim"));
        chat().openTiming(pk);
        assertEquals("每在线一段时间可领取群主\n发的随机红包1个。\n每个群一日至少领取3个。", text(shown(LuckyMoneyTipDialog.class), R.id.text_tip));
        assertNull(shadowOf(main.get()).peekNextStartedActivityForResult());
    }

    @Test
    public void timingPacketForTheOwner() {
        loginAs(2, "小红");
        String pk = open("g1");
        // For the group owner the view shows 00:00, and opening brings HostInfoDialog instead of
        // the open screen.
        assertEquals("00:00", lucky("updateTimingMoneyView").getString("text"));
        chat().openTiming(pk);
        HostInfoDialog d = shown(HostInfoDialog.class);
        String shown = "";
        // The dialog's texts are joined with | so one assertion checks them all in order.
        for (int id : new int[]{R.id.text_content, R.id.text_total_number, R.id.text_number, R.id.text_tip, R.id.text_tip2, R.id.text_ok})
            shown += text(d, id) + "|";
        assertEquals("小红共发出|7|42|共发出红包1个|升级为泳池派对房还差300钻哦~|升级群红包|", shown);
        // text_tip dismisses the dialog and asks for the owner's list; text_ok, used below, asks
        // for an upgrade.
        click(d.findViewById(R.id.text_tip));
        assertFalse(d.isShowing());
        ReadableMap list = lucky("timingMoneyListForOwner");
        assertTrue(list.getString("obj").contains("\"isGroupOwner\":true"));
        assertEquals(pk, list.getString("pk"));
        chat().openTiming(pk);
        click(shown(HostInfoDialog.class).findViewById(R.id.text_ok));
        assertEquals(pk, lucky("upgradeTimeMoney").getString("pk"));
    }

    @Test
    public void timingTipsMessageShowsTheTipDialog() {
        ((JSONObject) BackendServer.state().getJSONArray("timing").get(0)).getJSONArray("amounts").clear();
        // With the timing amounts emptied before sign-in, the view shows 00:00 and opening shows
        // the run-out tip.
        login();
        String pk = open("g1");
        assertEquals("00:00", lucky("updateTimingMoneyView").getString("text"));
        chat().openTiming(pk);
        assertEquals("定时红包已经发完啦", text(shown(LuckyMoneyTipDialog.class), R.id.text_tip));
    }

    @Test
    public void redPacketMatrixOnEnteringAGroup() {
        login();
        open("g1");
        // The matrix lists the group's packets 201 to 204 in order, each as a flat object.
        JSONArray matrix = JSON.parseArray(lucky("updateRedPackageMatrix").getString("data"));
        String ids = "";
        for (Object o : matrix) ids += ((JSONObject) o).getString("users_redpackets_id") + ",";
        assertEquals("201,202,203,204,", ids);
        assertEquals(JSON.parseObject("{\"avatar\":\"avatar/1002.png\",\"blessing\":\"开心就好\",\"nickname\":\"小红\",\"type\":14,"
                + "\"users_redpackets_id\":\"201\"}"), matrix.getJSONObject(0));
    }

    @Test
    public void backendErrorsGiveAnEmptyMatrixAndATimingTip() throws Exception {
        login();
        // a backend that lets 小明 into g1 and fails everything else
        BackendServer.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 18931), 0);
        failing.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Paths ending in permission and info get fixed JSON; every other path gets an empty
            // body.
            byte[] out = (path.endsWith("permission") ? "{\"meta\":{\"state\":205}}"
                    : path.endsWith("info") ? "{\"meta\":{\"state\":1},\"data\":{\"grade\":3}}" : "").getBytes(StandardCharsets.UTF_8);
            // An empty body is sent as status 500 with length -1, which tells HttpServer there is
            // no body.
            ex.sendResponseHeaders(out.length == 0 ? 500 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        failing.start();
        try {
            String pk = open("g1");
            assertEquals("[]", lucky("updateRedPackageMatrix").getString("data"));
            assertEquals("00:00", lucky("updateTimingMoneyView").getString("text"));
            chat().openTiming(pk);
            assertEquals("无法获取定时红包信息", text(shown(LuckyMoneyTipDialog.class), R.id.text_tip));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            failing.stop(0);
        }
    }
}
