// Stands in for the Tencent IM server behind the IM SDK stand-in (not an SDK class): accounts, friends, blacklists,
// groups and requests, stored messages and read marks, loaded from the classpath resource world.json. The static
// deliverAs / requestFriendAs / applyGroupAs / forceOffline / expireSig / reset calls are for the start script and tests.
// The backend replacement (stubs/server) reads and changes the groups, their members, requests and messages here.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;
import com.tencent.imsdk.ext.sns.TIMSNSChangeInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Keeps the simulated IM world in static maps that reset reloads from the classpath world.json,
 * shared without locking between its callers. Each stored message is stamped with the next seq and
 * appended to a list keyed "G/" plus the group, or "C/" plus the two accounts in string order. For
 * a group, send checks that the group exists and the sender is a member; for C2C, it checks the
 * receiver's blacklist. Then deliver posts the message on the main looper to the logged-in
 * receiver's listeners, or as an offline push to the last logged-in account. Read and delete marks
 * are seqs per user and conversation, and unread counts others' non-tip messages past the larger
 * mark.
 */
public class StandInServer {
    static final Charset UTF8 = Charset.forName("UTF-8");

    /** A friend request (group null) or a group request: an application (to null, the owner handles it) or an invite. */
    public static class Req {
        public String group, from, to, wording, handler;
        public boolean invite, accepted;
        public long addTime;
    }

    public static class Group {
        public String id, name, owner;
        public int max;
        public boolean dismissed;
        public ArrayList<String> members = new ArrayList<>();
        public HashMap<String, TIMGroupReceiveMessageOpt> opts = new HashMap<>();

        public TIMGroupReceiveMessageOpt opt(String user) {
            TIMGroupReceiveMessageOpt opt = opts.get(user);
            return opt == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : opt;
        }
    }

    static HashMap<String, TIMUserProfile> users;
    static HashMap<String, String> sigs;
    static HashSet<String> expiredSigs;
    // user -> friend -> remark
    public static HashMap<String, HashMap<String, String>> friends;
    public static HashMap<String, LinkedHashSet<String>> blacklists;
    public static HashMap<String, Group> groups;
    public static ArrayList<Req> reqs;
    // "f/" or "g/" + user -> time up to which requests count as read
    public static HashMap<String, Long> reported;
    // conversation key -> messages, oldest first
    static HashMap<String, ArrayList<TIMMessage>> convs;
    // user + "/" + conversation key -> seq read up to / seq when deleted
    static HashMap<String, Long> readMarks, deleted;
    static String loginUser;
    // the account this device takes offline pushes for: the last login, until logout
    static String pushUser;
    static long seq, lastReqTime;

    static {
        reset();
    }

    /** Reloads world.json and logs out; listeners stay registered. */
    public static void reset() {
        users = new HashMap<>();
        sigs = new HashMap<>();
        expiredSigs = new HashSet<>();
        friends = new HashMap<>();
        blacklists = new HashMap<>();
        groups = new HashMap<>();
        reqs = new ArrayList<>();
        reported = new HashMap<>();
        convs = new HashMap<>();
        readMarks = new HashMap<>();
        deleted = new HashMap<>();
        loginUser = null;
        pushUser = null;
        JSONObject world = JSON.parseObject(new String(read(StandInServer.class.getClassLoader().getResourceAsStream("world.json")), UTF8));
        for(JSONObject u : objects(world, "users")) {
            String id = u.getString("mobile");
            users.put(id, new TIMUserProfile(id, u.getString("nickname"), u.getString("avatar")));
            sigs.put(id, u.getString("sig"));
        }
        for(Object pair : world.getJSONArray("friends")) {
            befriend(((JSONArray) pair).getString(0), ((JSONArray) pair).getString(1), "");
        }
        lastReqTime = 0;
        for(JSONObject r : objects(world, "friend_requests")) {
            newReq(null, r.getString("from"), r.getString("to"), false, r.getString("wording"));
        }
        for(JSONObject r : objects(world, "group_requests")) {
            newReq(r.getString("group"), r.getString("from"), r.getString("to"), "invite".equals(r.getString("type")), r.getString("wording"));
        }
        // the seeded requests came before the load, not in the seconds after it
        for(Req r : reqs) {
            r.addTime -= 60;
        }
        lastReqTime -= 60;
        for(JSONObject g : objects(world, "groups")) {
            Group group = new Group();
            group.id = g.getString("id");
            group.name = g.getString("name");
            group.owner = g.getString("owner");
            group.max = g.getIntValue("max_member_num");
            group.dismissed = g.getBooleanValue("dismissed");
            group.members.addAll(g.getJSONArray("members").toJavaList(String.class));
            groups.put(group.id, group);
            for(JSONObject m : objects(g, "messages")) {
                load(m, TIMConversationType.Group, group.id);
            }
        }
        for(JSONObject c : objects(world, "c2c")) {
            JSONArray peers = c.getJSONArray("peers");
            for(JSONObject m : objects(c, "messages")) {
                String from = m.getString("From_Account");
                load(m, TIMConversationType.C2C, from.equals(peers.getString(0)) ? peers.getString(1) : peers.getString(0));
            }
        }
    }

    static List<JSONObject> objects(JSONObject o, String key) {
        JSONArray array = o.getJSONArray(key);
        return array == null ? new ArrayList<JSONObject>() : array.toJavaList(JSONObject.class);
    }

    // one message in the IM server's format: {From_Account, MsgTimeStamp, MsgBody:[{MsgType, MsgContent}]}
    static void load(JSONObject json, TIMConversationType type, String to) {
        TIMMessage m = new TIMMessage();
        for(JSONObject body : objects(json, "MsgBody")) {
            JSONObject c = body.getJSONObject("MsgContent");
            String msgType = body.getString("MsgType");
            if("TIMTextElem".equals(msgType)) {
                TIMTextElem e = new TIMTextElem();
                e.text = c.getString("Text");
                m.addElement(e);
            } else if("TIMFaceElem".equals(msgType)) {
                TIMFaceElem e = new TIMFaceElem();
                e.index = c.getIntValue("Index");
                m.addElement(e);
            } else if("TIMCustomElem".equals(msgType)) {
                TIMCustomElem e = new TIMCustomElem();
                e.data = utf8(c.getString("Data"));
                e.desc = c.getString("Desc");
                e.ext = utf8(c.getString("Ext"));
                m.addElement(e);
            } else if("TIMImageElem".equals(msgType)) {
                TIMImageElem e = new TIMImageElem();
                for(JSONObject info : objects(c, "ImageInfoArray")) {
                    int t = info.getIntValue("Type");
                    e.images.add(new TIMImage(t == 3 ? TIMImageType.Thumb : t == 2 ? TIMImageType.Large : TIMImageType.Original, info.getString("URL")));
                }
                m.addElement(e);
            }
        }
        if(m.elems.isEmpty()) {
            return;
        }
        stamp(m, json.getString("From_Account"), type, to);
        m.time = json.getLongValue("MsgTimeStamp");
        store(m);
    }

    // the inverse of load: m in the IM server's format, without MsgSeq
    static JSONObject json(TIMMessage m) {
        JSONArray bodies = new JSONArray();
        for(TIMElem e : m.elems) {
            JSONObject c = new JSONObject();
            if(e instanceof TIMTextElem) {
                c.put("Text", ((TIMTextElem) e).text);
            } else if(e instanceof TIMFaceElem) {
                c.put("Index", ((TIMFaceElem) e).index);
            } else if(e instanceof TIMCustomElem) {
                c.put("Data", text(((TIMCustomElem) e).data));
                c.put("Desc", ((TIMCustomElem) e).desc);
                c.put("Ext", text(((TIMCustomElem) e).ext));
            } else if(e instanceof TIMImageElem) {
                JSONArray infos = new JSONArray();
                for(TIMImage image : ((TIMImageElem) e).images) {
                    JSONObject info = new JSONObject();
                    info.put("Type", image.type == TIMImageType.Thumb ? 3 : image.type == TIMImageType.Large ? 2 : 1);
                    info.put("URL", image.url);
                    infos.add(info);
                }
                c.put("ImageInfoArray", infos);
            } else if(e instanceof TIMSoundElem) {
                c.put("Second", ((TIMSoundElem) e).duration);
            } else {
                continue;
            }
            JSONObject body = new JSONObject();
            body.put("MsgType", e.getClass().getSimpleName());
            body.put("MsgContent", c);
            bodies.add(body);
        }
        JSONObject json = new JSONObject();
        json.put("From_Account", m.sender);
        json.put("MsgTimeStamp", m.time);
        json.put("MsgBody", bodies);
        return json;
    }

    /** The group's messages in the IM server's format, oldest first; MsgSeq is the place in the group, whose tips count but are left out. */
    public static List<JSONObject> groupHistory(String groupId) {
        List<JSONObject> out = new ArrayList<>();
        ArrayList<TIMMessage> all = convs.get("G/" + groupId);
        // by index: the list only grows, perhaps on another thread
        for(int i = 0; all != null && i < all.size(); i++) {
            if(all.get(i).elems.get(0).getType() != TIMElemType.GroupTips) {
                JSONObject m = json(all.get(i));
                m.put("MsgSeq", i + 1);
                out.add(m);
            }
        }
        return out;
    }

    static byte[] utf8(String s) {
        return s == null ? new byte[0] : s.getBytes(UTF8);
    }

    static String text(byte[] b) {
        return b == null ? "" : new String(b, UTF8);
    }

    static byte[] read(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- stand-in entry points for the start script and tests ----

    /** Sends msg as another account (peer = receiver for C2C, group id for Group); returns 0 or the IM error code. */
    public static int deliverAs(String sender, TIMConversationType type, String peer, TIMMessage msg) {
        return send(msg, sender, type, peer);
    }

    public static void requestFriendAs(String from, String to, String wording) {
        newReq(null, from, to, false, wording);
        if(to.equals(loginUser)) {
            post(new Runnable() {
                @Override
                public void run() {
                    TIMFriendshipProxyListener l = TIMManager.getInstance().friendshipListener;
                    if(l != null) {
                        l.onAddFriendReqs(Collections.singletonList(new TIMSNSChangeInfo()));
                    }
                }
            });
        }
    }

    /** Returns 0 or the IM error code. */
    public static int applyGroupAs(String from, String groupId, String reason) {
        return apply(from, groupId, reason);
    }

    /** The account logged in on another device: this one goes offline. */
    public static void forceOffline() {
        kick(false);
    }

    public static void expireSig() {
        kick(true);
    }

    static void kick(final boolean expired) {
        if(loginUser == null) {
            return;
        }
        if(expired) {
            expiredSigs.add(loginUser);
        }
        loginUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                TIMUserStatusListener l = TIMManager.getInstance().statusListener;
                if(l != null && expired) {
                    l.onUserSigExpired();
                } else if(l != null) {
                    l.onForceOffline();
                }
            }
        });
    }

    // ---- accounts ----

    static int login(String identifier, String sig) {
        if(!users.containsKey(identifier) || sig == null || !sig.equals(sigs.get(identifier))) {
            return 70003;
        }
        if(expiredSigs.contains(identifier)) {
            return 70001;
        }
        loginUser = identifier;
        pushUser = identifier;
        return 0;
    }

    public static String self() {
        return loginUser;
    }

    public static TIMUserProfile profile(String id) {
        return users.get(id);
    }

    public static boolean isFriend(String a, String b) {
        return friends.containsKey(a) && friends.get(a).containsKey(b);
    }

    public static void befriend(String a, String b, String remark) {
        if(!friends.containsKey(a)) {
            friends.put(a, new HashMap<String, String>());
        }
        if(!friends.containsKey(b)) {
            friends.put(b, new HashMap<String, String>());
        }
        friends.get(a).put(b, remark == null ? "" : remark);
        if(!friends.get(b).containsKey(a)) {
            friends.get(b).put(a, "");
        }
    }

    public static void unfriend(String a, String b) {
        if(isFriend(a, b)) {
            friends.get(a).remove(b);
            friends.get(b).remove(a);
        }
    }

    public static LinkedHashSet<String> blacklist(String user) {
        if(!blacklists.containsKey(user)) {
            blacklists.put(user, new LinkedHashSet<String>());
        }
        return blacklists.get(user);
    }

    // ---- requests ----

    public static Req newReq(String group, String from, String to, boolean invite, String wording) {
        Req r = new Req();
        r.group = group;
        r.from = from;
        r.to = to;
        r.invite = invite;
        r.wording = wording;
        // strictly increasing, so paging by add time neither skips nor repeats
        r.addTime = lastReqTime = Math.max(now(), lastReqTime + 1);
        reqs.add(r);
        return r;
    }

    public static long reported(String key) {
        Long t = reported.get(key);
        return t == null ? 0 : t;
    }

    public static int apply(String from, String groupId, String reason) {
        Group g = groups.get(groupId);
        if(g == null || g.dismissed) {
            return 10010;
        }
        if(g.members.contains(from)) {
            return 10013;
        }
        if(g.members.size() >= g.max) {
            return 10014;
        }
        newReq(groupId, from, null, false, reason);
        return 0;
    }

    /** Adds or removes a member and leaves the group tip in the group's messages. */
    public static void changeMember(Group g, String user, boolean join) {
        if(join == g.members.contains(user)) {
            return;
        }
        if(join) {
            g.members.add(user);
        } else {
            g.members.remove(user);
            g.opts.remove(user);
        }
        TIMMessage tip = new TIMMessage();
        tip.addElement(new TIMGroupTipsElem());
        stamp(tip, user, TIMConversationType.Group, g.id);
        store(tip);
        deliver(tip);
    }

    // ---- messages ----

    static void stamp(TIMMessage m, String sender, TIMConversationType type, String to) {
        m.seq = ++seq;
        m.msgId = "msg-" + m.seq;
        m.sender = sender;
        m.type = type;
        m.to = to;
        m.time = now();
    }

    static int send(TIMMessage m, String sender, TIMConversationType type, String to) {
        stamp(m, sender, type, to);
        if(type == TIMConversationType.Group) {
            Group g = groups.get(to);
            if(g == null || g.dismissed) {
                return 10010;
            }
            if(!g.members.contains(sender)) {
                return 10007;
            }
        } else if(blacklist(to).contains(sender)) {
            return 20007;
        }
        // sent files are uploaded: a sound's bytes are kept with the message, an image is served from its file
        for(TIMElem e : m.elems) {
            if(e instanceof TIMImageElem && ((TIMImageElem) e).images.isEmpty()) {
                ((TIMImageElem) e).images.add(new TIMImage(TIMImageType.Original, "file://" + ((TIMImageElem) e).path));
            } else if(e instanceof TIMSoundElem) {
                TIMSoundElem sound = (TIMSoundElem) e;
                try {
                    sound.data = read(new FileInputStream(new File(sound.path)));
                } catch (Exception ex) {
                    return 6004;
                }
                sound.uuid = m.msgId + "-sound";
            }
        }
        store(m);
        deliver(m);
        return 0;
    }

    static String key(TIMConversationType type, String a, String b) {
        if(type == TIMConversationType.Group) {
            return "G/" + b;
        }
        return a.compareTo(b) < 0 ? "C/" + a + "|" + b : "C/" + b + "|" + a;
    }

    static String key(TIMMessage m) {
        return key(m.type, m.sender, m.to);
    }

    public static String key(TIMConversation c) {
        return key(c.getType(), loginUser, c.getPeer());
    }

    static void store(TIMMessage m) {
        String k = key(m);
        if(!convs.containsKey(k)) {
            convs.put(k, new ArrayList<TIMMessage>());
        }
        convs.get(k).add(m);
    }

    static boolean receives(String user, TIMMessage m) {
        if(m.type == TIMConversationType.C2C) {
            return m.to.equals(user);
        }
        Group g = groups.get(m.to);
        return g.members.contains(user) && g.opt(user) != TIMGroupReceiveMessageOpt.NotReceive;
    }

    // to the online account's message listeners, or as an offline push to the account this device pushes for
    static void deliver(final TIMMessage m) {
        if(loginUser != null && !loginUser.equals(m.sender) && receives(loginUser, m)) {
            post(new Runnable() {
                @Override
                public void run() {
                    for(TIMMessageListener l : new ArrayList<>(TIMManager.getInstance().messageListeners)) {
                        l.onNewMessages(Collections.singletonList(m));
                    }
                }
            });
        } else if(loginUser == null && pushUser != null && !pushUser.equals(m.sender) && receives(pushUser, m)
                && (m.type == TIMConversationType.C2C || groups.get(m.to).opt(pushUser) == TIMGroupReceiveMessageOpt.ReceiveAndNotify)
                && m.elems.get(0).getType() != TIMElemType.GroupTips) {
            final TIMOfflinePushNotification n = new TIMOfflinePushNotification(summary(m), m.pushSettings == null ? null : m.pushSettings.ext);
            post(new Runnable() {
                @Override
                public void run() {
                    TIMOfflinePushListener l = TIMManager.getInstance().offlinePushListener;
                    if(l != null) {
                        l.handleNotification(n);
                    }
                }
            });
        }
    }

    static String summary(TIMMessage m) {
        StringBuilder s = new StringBuilder();
        for(TIMElem e : m.elems) {
            switch (e.getType()) {
                case Text:
                    s.append(((TIMTextElem) e).text);
                    break;
                case Face:
                    s.append("[表情]");
                    break;
                case Image:
                    s.append("[图片]");
                    break;
                case Sound:
                    s.append("[语音]");
                    break;
                case Custom:
                    String desc = ((TIMCustomElem) e).desc;
                    s.append(desc == null || desc.isEmpty() ? "[自定义消息]" : desc);
                    break;
                default:
                    break;
            }
        }
        return s.toString();
    }

    static ArrayList<TIMMessage> messages(TIMConversation c) {
        ArrayList<TIMMessage> list = loginUser == null ? null : convs.get(key(c));
        return list == null ? new ArrayList<TIMMessage>() : list;
    }

    static long mark(HashMap<String, Long> marks, String k) {
        Long v = marks.get(loginUser + "/" + k);
        return v == null ? 0 : v;
    }

    /** forward: newer than last (or from the oldest), oldest first; else older than last (or the newest), newest first. */
    public static List<TIMMessage> history(TIMConversation c, int count, TIMMessage last, boolean forward) {
        ArrayList<TIMMessage> all = messages(c);
        ArrayList<TIMMessage> page = new ArrayList<>();
        for(int i = 0; i < all.size() && page.size() < count; i++) {
            TIMMessage m = all.get(forward ? i : all.size() - 1 - i);
            if(last == null || (forward ? m.seq > last.seq : m.seq < last.seq)) {
                page.add(m);
            }
        }
        return page;
    }

    public static void setRead(TIMConversation c, TIMMessage last) {
        ArrayList<TIMMessage> all = messages(c);
        long upTo = last != null ? last.seq : all.isEmpty() ? 0 : all.get(all.size() - 1).seq;
        readMarks.put(loginUser + "/" + key(c), upTo);
    }

    public static long unread(TIMConversation c) {
        if(loginUser == null || c.getType() == TIMConversationType.Group && groups.containsKey(c.getPeer())
                && groups.get(c.getPeer()).opt(loginUser) == TIMGroupReceiveMessageOpt.NotReceive) {
            return 0;
        }
        String k = key(c);
        long from = Math.max(mark(readMarks, k), mark(deleted, k));
        long n = 0;
        for(TIMMessage m : messages(c)) {
            if(m.seq > from && !loginUser.equals(m.sender) && m.elems.get(0).getType() != TIMElemType.GroupTips) {
                n++;
            }
        }
        return n;
    }

    /** The logged-in account's conversations with messages, the latest first. */
    public static List<TIMConversation> conversations() {
        ArrayList<TIMMessage> lasts = new ArrayList<>();
        if(loginUser != null) {
            for(String k : convs.keySet()) {
                ArrayList<TIMMessage> list = convs.get(k);
                TIMMessage last = list.get(list.size() - 1);
                boolean mine = last.type == TIMConversationType.Group ? groups.get(last.to).members.contains(loginUser)
                        : loginUser.equals(last.sender) || loginUser.equals(last.to);
                if(mine && last.seq > mark(deleted, k)) {
                    lasts.add(last);
                }
            }
        }
        Collections.sort(lasts, new Comparator<TIMMessage>() {
            @Override
            public int compare(TIMMessage a, TIMMessage b) {
                return a.time != b.time ? Long.compare(b.time, a.time) : Long.compare(b.seq, a.seq);
            }
        });
        ArrayList<TIMConversation> result = new ArrayList<>();
        for(TIMMessage m : lasts) {
            result.add(m.getConversation());
        }
        return result;
    }

    public static boolean delete(TIMConversation c) {
        ArrayList<TIMMessage> all = convs.get(key(c));
        if(all == null) {
            return false;
        }
        deleted.put(loginUser + "/" + key(c), all.get(all.size() - 1).seq);
        return true;
    }

    // ---- callbacks: on the main thread, after the call returns ----

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void ok(final TIMCallBack cb) {
        post(new Runnable() {
            @Override
            public void run() {
                if(cb != null) {
                    cb.onSuccess();
                }
            }
        });
    }

    public static void fail(final TIMCallBack cb, final int code, final String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                if(cb != null) {
                    cb.onError(code, desc);
                }
            }
        });
    }

    public static <T> void value(final TIMValueCallBack<T> cb, final T value) {
        post(new Runnable() {
            @Override
            public void run() {
                if(cb != null) {
                    cb.onSuccess(value);
                }
            }
        });
    }

    public static void fail(final TIMValueCallBack<?> cb, final int code, final String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                if(cb != null) {
                    cb.onError(code, desc);
                }
            }
        });
    }

    /** Answers 6014 when nobody is logged in. */
    public static boolean offline(TIMCallBack cb) {
        if(loginUser == null) {
            fail(cb, 6014, "未登录");
        }
        return loginUser == null;
    }

    public static boolean offline(TIMValueCallBack<?> cb) {
        if(loginUser == null) {
            fail(cb, 6014, "未登录");
        }
        return loginUser == null;
    }
}
