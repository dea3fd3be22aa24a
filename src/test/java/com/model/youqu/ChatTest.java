/*
 * Drives chat screens by calling AndroidChatManager directly as JS would, then checks the
 * chat_action and lucky_money_action events it emits, the dialogs and toasts it shows and the IM
 * messages it sends. Each test signs in first, then opens a chat with open, which returns the chat
 * key (pk) that every later call and every event filter uses. Messages from other accounts are
 * injected with StandInServer.deliverAs and observed through arrives. JSSide keeps recording calls
 * and events across a whole test, so the helpers filter by pk and action, and they wait because
 * HTTP answers come back on other threads.
 */
package com.model.youqu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.JSSide;
import com.model.youqu.activities.PhotoLuckyMoneyViewerActivity;
import com.model.youqu.dialogs.PrivacyAnswerDialog;
import com.model.youqu.dialogs.ThankBossDialog;
import com.model.youqu.react_native_modules.AndroidChatManager;
import com.model.youqu.utils.FileUtil;
import com.model.youqu.utils.MediaUtil;
import com.tencent.imsdk.StandInServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.qalsdk.util.MD5;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.BackendServer;

import static com.tencent.imsdk.TIMConversationType.C2C;
import static com.tencent.imsdk.TIMConversationType.Group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat screens as the JS side drives AndroidChatManager, with the other accounts played through StandInServer. */
public class ChatTest extends AppTestBase {
    /**
     * Mobile numbers in loginAs's pattern, used as IM identities for senders, receivers and
     * one-to-one peers; ME is the account that login() signs in.
     */
    static final String ME = "13800000001", RED = "13800000002", QIANG = "13800000003";

    /**
     * Looked up through the React instance manager on each call rather than cached in a field.
     */
    AndroidChatManager chat() {
        return module("AndroidChatManager");
    }

    /** start then load, as a chat screen opens; time moves on so the next start gets its own key */
    String open(String id, boolean group) {
        // The count of recorded calls makes the label unique when the same id is opened twice in
        // one test; answer returns the first call under a label, so a reused label would hand back
        // the old chat's key.
        String label = "start " + id + JSSide.calls.size();
        chat().start(id, group, cb(label));
        // The start callback's first argument is the new chat's key.
        String pk = (String) answer(label)[0];
        chat().load(pk);
        // Without this pause, a second open in the same millisecond could get the same wall-clock
        // key as this one.
        later(10);
        return pk;
    }

    /** real time passes (chat keys and recording lengths are wall-clock times) and the main looper runs */
    static void later(long ms) {
        try {
            // Sleeping moves the wall clock, which chat keys and recording lengths are read from.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Robolectric's main looper keeps its own clock, so it is advanced by the same amount to
        // run the delayed posts that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** chat_action / lucky_money_action events of pk with that action, as they came so far */
    static List<JSONObject> events(String name, String pk, String action) {
        List<JSONObject> out = new ArrayList<>();
        // Every event recorded under the name is scanned, so events of other chats and other
        // actions are dropped by the pk and action filter below.
        for (Object payload : JSSide.events(name)) {
            String text = String.valueOf(payload);
            // The recorded text is expected to wrap the event's object in an outer pair of braces:
            // the search for '{' starts after position 0, and the end stops before the final '}',
            // which leaves the inner object for fastjson.
            JSONObject o = JSON.parseObject(text.substring(text.indexOf('{', 1), text.lastIndexOf('}')));
            if (pk.equals(o.getString("pk")) && action.equals(o.getString("action"))) out.add(o);
        }
        return out;
    }

    static JSONObject event(final String name, final String pk, final String action) {
        // Waits for at least one matching event, then returns the newest one, whereas
        // AppTestBase.event returns the first match.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events(name, pk, action).isEmpty();
            }
        });
        List<JSONObject> all = events(name, pk, action);
        return all.get(all.size() - 1);
    }

    static JSONObject chatEvent(String pk, String action) {
        return event("chat_action", pk, action);
    }

    static Object ask(String label) {
        // The first argument of the first callback recorded under the label.
        return answer(label)[0];
    }

    /**
     * Collects, depth first, the text of every TextView under the view, each followed by "|".
     * Views that hold no text add nothing, so callers can check a dialog's wording with contains.
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    static Dialog dialog() {
        // The latest dialog created in the run; it may already be dismissed and may belong to an
        // earlier step.
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        return texts(dialog().getWindow().getDecorView());
    }

    static TIMMessage msg(TIMElem e) {
        // Builds an unsent message holding the single element.
        TIMMessage m = new TIMMessage();
        m.addElement(e);
        return m;
    }

    static TIMMessage text(String s) {
        TIMTextElem e = new TIMTextElem();
        e.setText(s);
        return msg(e);
    }

    static TIMMessage custom(String json) {
        TIMCustomElem e = new TIMCustomElem();
        // Custom payloads are encoded as UTF-8 bytes, so the Chinese text inside the JSON survives
        // the round trip.
        e.setData(json.getBytes(StandardCharsets.UTF_8));
        return msg(e);
    }

    static String firstText(JSONObject item) {
        // The content of the item's first text segment.
        return item.getJSONArray("texts").getJSONObject(0).getString("content");
    }

    static TIMMessage lastSent(TIMConversationType type, String peer) {
        // Reads the newest message of the local conversation with that peer, which is where a
        // successful send ends up.
        return new TIMConversationExt(TIMManager.getInstance().getConversation(type, peer)).getLastMsgs(1).get(0);
    }

    /** the other side's message, once it is on the screen: its item */
    static JSONObject arrives(String pk, String from, TIMConversationType type, String to, TIMMessage m) {
        // Counting first lets the check prove that exactly one new item appeared for this chat.
        int before = events("chat_action", pk, "appendNewMessage").size();
        // deliverAs returns 0 when the message is accepted; idle then runs the main looper so the
        // listener's posted work reaches JS.
        assertEquals(0, StandInServer.deliverAs(from, type, to, m));
        idle();
        List<JSONObject> all = events("chat_action", pk, "appendNewMessage");
        assertEquals(before + 1, all.size());
        // The event at the old count is the one this delivery caused; its json field is parsed
        // into the list item.
        return JSON.parseObject(all.get(before).getString("json"));
    }

    @Test
    public void oneToOneChatLoadsAndOnlyTheNewestChatGetsEvents() {
        login();
        String pk = open(RED, false);
        assertEquals("小红", chatEvent(pk, "updateTitle").getString("title"));
        JSONArray list = JSON.parseArray(chatEvent(pk, "updateList").getString("json"));
        // The seven items come from the conversation history in world.json.
        assertEquals(7, list.size());
        assertEquals("在吗", firstText(list.getJSONObject(0)));
        assertFalse(list.getJSONObject(1).getBooleanValue("isLeft"));
        chat().isFriend(pk, cb("friend"));
        assertEquals(true, ask("friend"));

        // Opening the group makes it the newest chat, so a private message to ME produces no
        // appendNewMessage for the older chat until the group chat is stopped.
        String group = open("g1", true);
        chatEvent(group, "updateList");
        assertEquals(0, StandInServer.deliverAs(RED, C2C, ME, text("一")));
        idle();
        assertTrue(events("chat_action", pk, "appendNewMessage").isEmpty());
        chat().stop(group);
        assertEquals("二", firstText(arrives(pk, RED, C2C, ME, text("二"))));

        // the first update only follows load; the second asks about the friendship again
        StandInServer.unfriend(ME, RED);
        chat().update(pk);
        idle();
        chat().isFriend(pk, cb("after first update"));
        assertEquals(true, ask("after first update"));
        chat().update(pk);
        idle();
        chat().isFriend(pk, cb("after second update"));
        assertEquals(false, ask("after second update"));

        chat().stop(pk);
        // Clearing drops earlier events, so the emptiness check covers only what follows the stop.
        JSSide.clear();
        assertEquals(0, StandInServer.deliverAs(RED, C2C, ME, text("三")));
        idle();
        assertTrue(JSSide.events("chat_action").isEmpty());
    }

    @Test
    public void memberGroupGetsTitleHistoryMatrixTimingAndCountdown() {
        login();
        String pk = open("g1", true);
        // The submit state -2 is the member case, compared with 0 for a visitor, 1 for a full
        // group and -1 for a dismissed one in the tests below.
        assertEquals(-2, (int) chatEvent(pk, "setGroupSubmitState").getInteger("state"));
        assertEquals("周末开黑群(3)", chatEvent(pk, "updateTitle").getString("title"));
        JSONArray list = JSON.parseArray(chatEvent(pk, "updateList").getString("json"));
        assertEquals(7, list.size());
        assertEquals("早到早得", list.getJSONObject(6).getString("title"));
        JSONArray matrix = JSON.parseArray(event("lucky_money_action", pk, "updateRedPackageMatrix").getString("data"));
        assertEquals(4, matrix.size());
        assertEquals("201", matrix.getJSONObject(0).getString("users_redpackets_id"));
        event("lucky_money_action", pk, "updateTimingMoneyView");
        // The regex accepts 01:29 or 01:30 with any seconds, because a second may tick between the
        // countdown's start and this check.
        assertTrue(chatEvent(pk, "normalGroupCountDown").getString("time").matches("01:(29|30):\\d\\d"));
        chat().isVisitor(pk, cb("visitor"));
        assertEquals(false, ask("visitor"));
    }

    @Test
    public void visitorGetsBottomStateAndHistoryFromTheBackend() {
        login();
        String pk = open("g2", true);
        assertEquals(0, (int) chatEvent(pk, "setGroupSubmitState").getInteger("state"));
        JSONArray list = JSON.parseArray(chatEvent(pk, "updateList").getString("json"));
        assertEquals(4, list.size());
        assertEquals("阿强", list.getJSONObject(0).getJSONObject("user").getString("nickname"));
        assertEquals("今晚八点见", firstText(list.getJSONObject(3)));
        // A visitor gets "-1" instead of a countdown, and no red-packet matrix is emitted.
        assertEquals("-1", chatEvent(pk, "normalGroupCountDown").getString("time"));
        assertTrue(events("lucky_money_action", pk, "updateRedPackageMatrix").isEmpty());
        chat().isVisitor(pk, cb("visitor"));
        assertEquals(true, ask("visitor"));

        // joined; the next resume shows the group's history as a member
        StandInServer.changeMember(StandInServer.groups.get("g2"), ME, true);
        // Two updates are needed because the first only follows load; the wait counts the
        // updateList from load plus the one after the second update.
        chat().update(pk);
        chat().update(pk);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events("chat_action", pk, "updateList").size() == 2;
            }
        });
        chat().isVisitor(pk, cb("member"));
        assertEquals(false, ask("member"));
        chat().stop(pk);
        // ME leaves again, so the next open of g2 sees a visitor.
        StandInServer.changeMember(StandInServer.groups.get("g2"), ME, false);

        // a full group takes no visitor in: it can only be subscribed
        StandInServer.groups.get("g2").max = 2;
        String full = open("g2", true);
        assertEquals(1, (int) chatEvent(full, "setGroupSubmitState").getInteger("state"));
    }

    @Test
    public void dismissedOrExpiredGroupShowsTheDismissDialogWhoseOkGoesBack() {
        login();
        String pk = open("g3", true);
        assertEquals(-1, (int) chatEvent(pk, "setGroupSubmitState").getInteger("state"));
        // The dismiss dialog is posted, so the looper has to run before it can be read.
        idle();
        AlertDialog alert = (AlertDialog) dialog();
        assertTrue(dialogText().contains("该群已经被解散了"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        chatEvent(pk, "back");
        chat().stop(pk);

        // a common group past its time is over as well
        ((JSONObject) BackendServer.state().getJSONArray("groups").get(0)).put("expire_minutes", -1);
        String expired = open("g1", true);
        chatEvent(expired, "updateList");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The earlier alert held the same wording, so a different dialog object is
                // required before the text is trusted.
                return dialog() != alert && dialogText().contains("该群已经被解散了");
            }
        });
        assertTrue(events("chat_action", expired, "normalGroupCountDown").isEmpty());
    }

    @Test
    public void loadPreviousPagesBackForMemberAndVisitor() {
        login();
        // These 25 messages are newer than the history in world.json, so the first screen shows
        // the newest 20, 消息5 through 消息24.
        for (int i = 0; i < 25; i++) assertEquals(0, StandInServer.deliverAs(RED, Group, "g1", text("消息" + i)));
        idle();
        String pk = open("g1", true);
        JSONArray list = JSON.parseArray(chatEvent(pk, "updateList").getString("json"));
        assertEquals(20, list.size());
        assertEquals("消息5", firstText(list.getJSONObject(0)));
        chat().loadPrevious(pk);
        JSONObject page = chatEvent(pk, "updatePreviewList");
        assertEquals(11, (int) page.getInteger("scrollToPosition"));
        // The previous page reaches back to the oldest history item.
        assertEquals("大家好", firstText(JSON.parseArray(page.getString("json")).getJSONObject(0)));
        chat().loadPrevious(pk);
        // The second loadPrevious finds nothing older and shows a dialog, which appears
        // asynchronously.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogText().contains("没有更多消息");
            }
        });
        chat().stop(pk);

        // a visitor's history holds what members send now; a join's tip counts in MsgSeq but isn't shown
        StandInServer.changeMember(StandInServer.groups.get("g2"), RED, true);
        // a type this app doesn't show, on the older page
        assertEquals(0, StandInServer.deliverAs(RED, Group, "g2", custom("{\"type\":99}")));
        for (int i = 0; i < 25; i++) assertEquals(0, StandInServer.deliverAs(RED, Group, "g2", text("第" + i + "条")));
        // g2 is opened as a visitor again, since only RED joined.
        String visitor = open("g2", true);
        list = JSON.parseArray(chatEvent(visitor, "updateList").getString("json"));
        assertEquals(20, list.size());
        assertEquals("12", list.getJSONObject(0).getString("id"));
        assertEquals("第24条", firstText(list.getJSONObject(19)));
        chat().loadPrevious(visitor);
        page = chatEvent(visitor, "updatePreviewList");
        // scrollToPosition keeps the view on the item that was at the top before the older page
        // was prepended.
        assertEquals(8, (int) page.getInteger("scrollToPosition"));
        assertEquals("欢迎来玩", firstText(JSON.parseArray(page.getString("json")).getJSONObject(0)));
        chat().loadPrevious(visitor);
        // The last loadPrevious only closes the loading indicator; a count of exactly one page
        // event proves no second page was emitted.
        chatEvent(visitor, "closeLoading");
        assertEquals(1, events("chat_action", visitor, "updatePreviewList").size());
    }

    @Test
    public void sendsTextWithFacesImageAndVoiceButNotToANonFriend() throws Exception {
        login();
        String pk = open(RED, false);
        chatEvent(pk, "updateList");
        // Known face names become face elements with their index, [微笑] 0 and [撇嘴] 1. An unknown
        // name stays in the text around it, which gives four elements.
        chat().sendTextMessage(pk, "你好[微笑]呀[没有这个][撇嘴]");
        TIMMessage sent = lastSent(C2C, RED);
        assertEquals(4, sent.getElementCount());
        assertEquals("你好", ((TIMTextElem) sent.getElement(0)).getText());
        assertEquals(0, ((TIMFaceElem) sent.getElement(1)).getIndex());
        assertEquals("呀[没有这个]", ((TIMTextElem) sent.getElement(2)).getText());
        assertEquals(1, ((TIMFaceElem) sent.getElement(3)).getIndex());
        JSONArray texts = chatEvent(pk, "appendNewMessage").getJSONObject("json").getJSONArray("texts");
        assertEquals(4, texts.size());
        assertEquals(1, (int) texts.getJSONObject(3).getInteger("index"));

        chat().sendImageMessage(pk, "file:///sdcard/a.png");
        assertEquals("/sdcard/a.png", ((TIMImageElem) lastSent(C2C, RED).getElement(0)).getPath());
        assertEquals("file:///sdcard/a.png", chatEvent(pk, "appendNewMessage").getJSONObject("json").getString("imageUrl"));

        // soundListener starts a recording and shows the recording dialog.
        chat().soundListener();
        idle();
        assertTrue(dialog().isShowing());
        // 400 ms is too short, so the send is refused with a toast and the dialog closes.
        later(400);
        chat().sendSoundMessage(pk);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog().isShowing());
        chat().soundListener();
        // the microphone's bytes
        Files.write(new File((String) ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(chat(), "recorderUtil"), "getFilePath")).toPath(), new byte[]{1, 2, 3});
        later(1100);
        chat().sendSoundMessage(pk);
        TIMSoundElem voice = (TIMSoundElem) lastSent(C2C, RED).getElement(0);
        // 1100 ms gives a duration of 1, so the length is counted in whole seconds.
        assertEquals(1, voice.getDuration());
        // Type 13 is the item type for a voice message.
        assertEquals(13, (int) chatEvent(pk, "appendNewMessage").getJSONObject("json").getInteger("type"));
        chat().stop(pk);

        String stranger = open(QIANG, false);
        chatEvent(stranger, "updateTitle");
        idle();
        chat().sendTextMessage(stranger, "你好");
        idle();
        // QIANG is not ME's friend, so the send shows a dialog and nothing reaches the
        // conversation.
        assertTrue(dialogText().contains("你尚未添加该好友，无法进行聊天"));
        assertTrue(new TIMConversationExt(TIMManager.getInstance().getConversation(C2C, QIANG)).getLastMsgs(1).isEmpty());
        chat().stop(stranger);

        // the server refuses it: 小红 has blocked 小明
        StandInServer.blacklist(RED).add(ME);
        chat().sendTextMessage(pk = open(RED, false), "还在吗");
        idle();
        assertTrue(dialogText().contains("消息发送失败"));
        // a chat already stopped sends nothing
        chat().sendTextMessage(stranger, "你好");
        idle();
    }

    @Test
    public void theOtherSidesMessagesArriveButGroupTipsAndUnknownTypesDoNot() {
        login();
        String pk = open("g1", true);
        chatEvent(pk, "updateList");
        // A group message from another member is shown on the left with that member's nickname.
        JSONObject item = arrives(pk, QIANG, Group, "g1", text("晚上好"));
        assertEquals("阿强", item.getJSONObject("user").getString("nickname"));
        assertTrue(item.getBooleanValue("isLeft"));

        assertEquals(0, StandInServer.deliverAs(QIANG, Group, "g1", msg(new TIMGroupTipsElem())));
        assertEquals(0, StandInServer.deliverAs(RED, Group, "g1", custom("{\"type\":99}")));
        assertEquals(0, StandInServer.deliverAs(RED, C2C, ME, text("私聊")));
        idle();
        // A group tip, an unknown custom type and a private message to ME all leave the group
        // chat's item count at one.
        assertEquals(1, events("chat_action", pk, "appendNewMessage").size());
        // A later ordinary message still arrives, so the ignored ones did not stop the listener.
        arrives(pk, RED, Group, "g1", text("还在"));
    }

    @Test
    public void openSoundFetchesTheVoiceOnceIntoTheCacheAndPlaysIt() throws Exception {
        // Every data source gets an empty MediaInfo, so Robolectric's shadow player can prepare
        // and play the downloaded file.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        login();
        String pk = open(RED, false);
        chatEvent(pk, "updateList");
        File recorded = File.createTempFile("voice", ".amr");
        Files.write(recorded.toPath(), new byte[]{7, 7, 7});
        TIMSoundElem sound = new TIMSoundElem();
        sound.setPath(recorded.getPath());
        sound.setDuration(3);
        JSONObject item = arrives(pk, RED, C2C, ME, msg(sound));
        // soundTime is taken from the element's duration in seconds.
        assertEquals(3, (int) item.getInteger("soundTime"));

        chat().openSound(pk, item.getString("messageId"));
        idle();
        // The voice is cached under the MD5 of the element's uuid; three bytes match the recorded
        // file.
        File cached = new File(FileUtil.getCacheFilePath(MD5.toMD5(sound.getUuid())));
        assertEquals(3, Files.readAllBytes(cached.toPath()).length);
        assertTrue(MediaUtil.getInstance().getPlayer().isPlaying());
        // The cached file is overwritten with one byte, so a second fetch would show up as three
        // bytes again.
        Files.write(cached.toPath(), new byte[]{1});
        chat().openSound(pk, item.getString("messageId"));
        idle();
        assertEquals(1, Files.readAllBytes(cached.toPath()).length);
        assertTrue(MediaUtil.getInstance().getPlayer().isPlaying());
        // a message the chat doesn't hold plays nothing
        chat().openSound(pk, "none");
    }

    @Test
    public void thankViewPrivacyAnswerAndPhoto() {
        login();
        String pk = open("g1", true);
        // The thank view needs the timing red-packet data, so its event must have arrived first.
        event("lucky_money_action", pk, "updateTimingMoneyView");
        chat().showThankView(pk);
        idle();
        ThankBossDialog thanks = (ThankBossDialog) dialog();
        assertTrue(dialogText().contains("你领取了小红的红包"));
        // Picking an image closes the dialog and sends the matching gif to the group as an image
        // message.
        thanks.findViewById(R.id.image_4).performClick();
        assertFalse(thanks.isShowing());
        assertTrue(((TIMImageElem) lastSent(Group, "g1").getElement(0)).getPath().endsWith("gif/thank_boss_4.gif"));
        assertTrue(chatEvent(pk, "appendNewMessage").getJSONObject("json").getString("imageUrl").endsWith("thank_boss_4.gif"));

        String answer = "{\"type\":9,\"problem\":\"秘密是什么\",\"answer\":\"不告诉你\",\"send\":{\"id\":\"1002\",\"nickname\":\"小红\"},\"receive\":{\"id\":\"%s\",\"nickname\":\"%s\"}}";
        // Receiver 1003 is not the signed-in user, so the dialog gives only the rule about who may
        // view the answer and hides the answer.
        chat().openPrivacyAnswer(pk, arrives(pk, RED, Group, "g1", custom(String.format(answer, "1003", "阿强"))).getString("messageId"));
        idle();
        assertTrue(dialog() instanceof PrivacyAnswerDialog);
        assertTrue(dialogText().contains("只有发红包的人和回答者可以查看回答"));
        assertFalse(dialogText().contains("不告诉你"));
        // With receiver 1001, the signed-in user, the answer is shown under the receiver's
        // nickname.
        chat().openPrivacyAnswer(pk, arrives(pk, RED, Group, "g1", custom(String.format(answer, "1001", "小明"))).getString("messageId"));
        idle();
        assertTrue(dialogText().contains("小明的回答:\n不告诉你"));

        String photo = "{\"type\":10,\"photo_url\":\"pic/p.png\",\"sendid\":\"1002\",\"sendename\":\"小红\",\"receiveid\":\"%s\",\"receivename\":\"某人\"}";
        for (String receiver : new String[]{"1003", "1001"}) {
            chat().openPhoto(pk, arrives(pk, RED, Group, "g1", custom(String.format(photo, receiver))).getString("messageId"));
            Intent intent = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(PhotoLuckyMoneyViewerActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("pic/p.png", intent.getStringExtra("url"));
            // canShowReal is true only when the photo's receiver is the signed-in user 1001.
            assertEquals(receiver.equals("1001"), intent.getBooleanExtra("canShowReal", false));
        }
    }
}
