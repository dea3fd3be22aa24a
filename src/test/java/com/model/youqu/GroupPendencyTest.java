/*
 * Drives AndroidIMPendencyManager's group-request list and its agree, refuse and accept-invite
 * calls after signing in, and checks both the callback arguments and the group membership kept in
 * StandInServer. The list is paged by a time cursor: getGroupPendencyList passes the items as JSON
 * text in the callback's second argument and the next cursor in its third, and 0.0 asks for the
 * first page. The agree and refuse calls take the running index an item showed in a listing, so
 * each test lists before it acts on an index.
 */
package com.model.youqu;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.JSSide;
import com.model.youqu.react_native_modules.AndroidIMPendencyManager;
import com.model.youqu.react_native_modules.NativeManager;
import com.tencent.imsdk.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GroupPendencyTest extends AppTestBase {
    /**
     * The bridge module under test, fetched again after each sign-in by signIn.
     */
    AndroidIMPendencyManager pm;

    @Before
    public void signIn() {
        // Signs in before the module is fetched, so each test starts as the default user unless it
        // switches account itself.
        login();
        pm = module("AndroidIMPendencyManager");
    }

    /**
     * Lists one page from the given cursor and parses the item text at answer(label)[1]; the next
     * cursor at index 2 is dropped, so this helper suits only listings whose following page is not
     * needed.
     */
    JSONArray page(double time, String label) {
        pm.getGroupPendencyList(time, cb(label));
        return JSONArray.parseArray((String) answer(label)[1]);
    }

    @Test
    public void firstPageThenEmptyNextPage() {
        pm.getGroupPendencyList(0.0, cb("p1"));
        Object[] p1 = answer("p1");
        JSONArray items = JSONArray.parseArray((String) p1[1]);
        assertEquals(2, items.size());
        // On the first page, item 0 is an invitation (isApply 0) and item 1 is a request to join.
        JSONObject invite = items.getJSONObject(0), apply = items.getJSONObject(1);
        assertEquals("阿强邀请你加入群海洋宫殿", invite.getString("title"));
        assertEquals(0, invite.getIntValue("isApply"));
        assertEquals("来海洋宫殿", invite.getString("content"));
        assertEquals("大刘申请加入群小明的泳池派对", apply.getString("title"));
        assertEquals(1, apply.getIntValue("index"));
        assertEquals("avatar/1004.png", apply.getString("headerImg"));
        // The cursor from the first page, a Double in p1[2], asks for the next page; with nothing
        // older left it yields the text "[]" and a cursor of -1.
        pm.getGroupPendencyList((Double) p1[2], cb("p2"));
        Object[] p2 = answer("p2");
        assertEquals("[]", p2[1]);
        assertEquals(-1, p2[2]);
    }

    @Test
    public void indicesGoOnAcrossPages() {
        // Ten more join requests to g4 from one account make twelve in all, so the first page
        // carries ten and the two fixture items move to a second page.
        for (int i = 0; i < 10; i++) StandInServer.applyGroupAs("13800000002", "g4", "第" + i + "次");
        pm.getGroupPendencyList(0.0, cb("p1"));
        Object[] p1 = answer("p1");
        assertEquals(10, JSONArray.parseArray((String) p1[1]).size());
        JSONArray p2 = page((Double) p1[2], "p2");
        assertEquals(2, p2.size());
        // Indices keep counting across pages: the second page starts at 10 rather than 0, so 11 is
        // the last of the twelve.
        assertEquals(10, p2.getJSONObject(0).getIntValue("index"));
        // index 11 is 大刘's apply, the oldest
        pm.agreeEnterGroup(11, cb("agree"));
        // An empty argument array marks success, while the failure cases below arrive with a
        // message.
        assertEquals(0, answer("agree").length);
        assertTrue(StandInServer.groups.get("g4").members.contains("13800000004"));
    }

    @Test
    public void noRequestsAtAll() {
        // With every request removed, the list call answers with a single message at index 0
        // instead of items.
        StandInServer.reqs.clear();
        pm.getGroupPendencyList(0.0, cb("none"));
        assertEquals("没有任何群申请信息", answer("none")[0]);
    }

    @Test
    public void fullOrDismissedGroupIsRefused() {
        StandInServer.Group g4 = StandInServer.groups.get("g4");
        // A cap of two members makes the agree on index 1 fail as a full group.
        g4.max = 2;
        page(0, "list");
        pm.agreeEnterGroup(1, cb("agree"));
        // The full-group case surfaces only as a dialog whose text view carries the message, so
        // this polls until that dialog appears.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                TextView t = d == null ? null : (TextView) d.findViewById(R.id.text);
                return t != null && "群组人数已满".contentEquals(t.getText());
            }
        });
        idle();
        // None of the recorded JS-side calls is named agree, so no success reached the callback.
        for (JSSide.Call call : JSSide.calls) assertFalse(call.name.equals("agree"));
        assertFalse(g4.members.contains("13800000004"));

        // Room again but the group dismissed: the callback gets the generic failure message at
        // index 1 and the member is still not added.
        g4.max = 200;
        g4.dismissed = true;
        pm.agreeEnterGroup(1, cb("dismissed"));
        assertEquals("请求失败", answer("dismissed")[1]);
        assertFalse(g4.members.contains("13800000004"));
        // the dismissed group's request is still listed, with no group name
        assertEquals("大刘申请加入群", page(0, "list again").getJSONObject(1).getString("title"));
    }

    @Test
    public void refuseApply() {
        page(0, "list");
        pm.refuseEnterGroup(1, cb("refuse"));
        assertEquals(0, answer("refuse").length);
        // Listing again shows the refused item marked handled (isDeal 1) with agree 0.
        JSONObject handled = page(0, "again").getJSONObject(1);
        assertEquals(1, handled.getIntValue("isDeal"));
        assertEquals(0, handled.getIntValue("agree"));
        assertFalse(StandInServer.groups.get("g4").members.contains("13800000004"));
    }

    @Test
    public void agreesWhatTheAppAskedInTheSessionOnce() {
        // Starts with no requests, so the list holds only the two made below through NativeManager
        // under other accounts.
        StandInServer.reqs.clear();
        NativeManager nm = module("NativeManager");
        loginAs(2, "小红");
        nm.ApplyToGroup("g4", "想来玩", promise("apply"));
        assertEquals(true, answer("apply resolve")[0]);
        loginAs(3, "阿强");
        nm.InviteToGroup("g2", array("[\"13800000001\"]"), promise("invite"));
        assertEquals(true, answer("invite resolve")[0]);
        // Back as the default user, who sees the invitation at index 0 and the join request at
        // index 1.
        login();
        JSONArray items = page(0, "list");
        assertEquals("阿强邀请你加入群海洋宫殿", items.getJSONObject(0).getString("title"));
        assertEquals("小红申请加入群小明的泳池派对", items.getJSONObject(1).getString("title"));
        pm.agreeEnterGroup(1, cb("agree"));
        assertEquals(0, answer("agree").length);
        pm.agreeInvite(0, cb("join"));
        assertEquals(0, answer("join").length);
        assertTrue(StandInServer.groups.get("g4").members.contains("13800000002"));
        assertTrue(StandInServer.groups.get("g2").members.contains("13800000001"));

        // handled once only: the member stays
        pm.refuseEnterGroup(1, cb("refuse"));
        // A second decision on a request already agreed to is answered with a message at index 1,
        // and the listing still shows agree 1.
        assertEquals("该请求已经被处理", answer("refuse")[1]);
        assertTrue(StandInServer.groups.get("g4").members.contains("13800000002"));
        assertEquals(1, page(0, "again").getJSONObject(1).getIntValue("agree"));
    }
}
