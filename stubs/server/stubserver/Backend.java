/* Stands in for the app's backend: the rules behind each endpoint RequestController calls, on in-memory state seeded from world.json;
   groups, their members, requests and messages are the IM replacement's (StandInServer), read and changed there. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.StandInServer;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class Backend {
    private static final long MIN = 60000L;
    final JSONObject world;
    // relative times in world.json count from here
    private final long start = System.currentTimeMillis();
    private int charges;

    Backend(JSONObject world) {
        this.world = world;
        for (Object t : world.getJSONArray("timing"))
            for (Object c : ((JSONObject) t).getJSONArray("claims"))
                ((JSONObject) c).put("time", start - ((JSONObject) c).getLongValue("minutes_ago") * MIN);
        world.put("reports", new JSONArray());
        world.put("charges", new JSONArray());
        // one world: the IM replacement keeps these, the backend keeps no copy
        world.remove("group_requests");
        for (Object g : world.getJSONArray("groups"))
            for (String k : new String[]{"name", "owner", "members", "max_member_num", "dismissed", "messages"}) ((JSONObject) g).remove(k);
    }

    /** path below api/; token from the Authorization header; null for a path nothing serves */
    JSONObject handle(String path, Map<String, String> p, String token) {
        JSONObject u = find("users", "token", token);
        if (u == null) u = find("users", "token", p.get("token"));
        JSONObject g = find("groups", "id", p.get("groupid"));
        String[] s = path.split("/");
        if (s.length == 3 && (s[0].equals("packet") || s[0].equals("single")))
            return packet(s[0].equals("packet"), s[1], s[2].equals("open"), p, u);
        switch (path) {
            case "group/permission": return permission(g, u);
            case "group/timing": return timing(g, u, "0".equals(p.get("selfalling")));
            case "group/info": return groupInfo(g);
            case "group/messages": return messages(g, Long.parseLong(p.get("ReqMsgSeq")));
            case "group/matrix": return matrix(g);
            case "group/agree": return agree(g, u, find("users", "mobile", p.get("im_userid")));
            case "group/agree_pull": return agreePull(g, u);
            case "user/timing": return timingInfo(u);
            case "user/online": return online(u);
            case "stock/pay": return pay(u, p.get("product_id"), p.get("payment"));
            case "version": return version(p.get("version"));
            default: return null;
        }
    }

    private JSONObject permission(JSONObject g, JSONObject u) {
        if (u == null) return res(401, "请先登录");
        if (g == null) return res(404, "群不存在");
        if (im(g).dismissed) return res(207, "该群已经被解散了");
        if (member(g, u)) return res(205, "");
        // 访客：群已满时只能订阅
        return res(full(g) ? 204 : 1, "");
    }

    private JSONObject timing(JSONObject g, JSONObject u, boolean take) {
        JSONObject t = g == null ? null : find("timing", "group", g.getString("id"));
        long next = t == null || u == null ? start : nextTime(t, u);
        JSONObject r;
        if (u == null) r = res(401, "请先登录");
        else if (g == null || im(g).dismissed) r = res(403, "该群已解散");
        else if (!member(g, u)) r = res(403, "你不是该群成员");
        else if (t == null) r = res(405, "本群暂无定时红包");
        else if (t.getJSONArray("amounts").isEmpty()) r = res(401, "定时红包已经发完啦");
        else if (next > now()) r = res(409, "还没到领取时间");
        else r = res(1, "");
        r.getJSONObject("meta").put("receive_time", fmt(next, "yyyy-MM-dd HH:mm:ss"));
        r.put("amount", -1);
        if (t == null) return r;
        r.put("data", userObj(find("users", "mobile", t.getString("owner"))));
        if (!take || u == null) return r;
        JSONArray claims = t.getJSONArray("claims");
        if (t.getString("owner").equals(u.getString("mobile"))) {
            // 群主：发放汇总
            int used = 0, left = 0;
            for (Object c : claims) used += ((JSONObject) c).getIntValue("amount");
            for (Object a : t.getJSONArray("amounts")) left += (Integer) a;
            JSONObject m = r.getJSONObject("meta");
            m.put("consumption", used);
            m.put("total_amount", used + left);
            m.put("number", claims.size());
            int grade = g.getIntValue("grade");
            if (grade == 1 || grade == 2)
                r.put("updateTipMsg", "升级为" + (grade == 1 ? "泳池派对房" : "海洋宫殿房") + "还差" + g.getIntValue("disparity") + "钻哦~");
        } else if (r.getJSONObject("meta").getIntValue("state") == 1) {
            int amount = (Integer) t.getJSONArray("amounts").remove(0);
            JSONObject c = new JSONObject();
            c.put("user", u.getString("mobile"));
            c.put("amount", amount);
            c.put("time", now());
            claims.add(c);
            r.put("amount", amount);
            r.getJSONObject("meta").put("amount", amount);
            r.put("message", "领取成功");
        }
        return r;
    }

    private long nextTime(JSONObject t, JSONObject u) {
        long last = -1;
        for (Object o : t.getJSONArray("claims")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("user").equals(u.getString("mobile"))) last = Math.max(last, c.getLongValue("time"));
        }
        return last < 0 ? start + t.getLongValue("first_ready_minutes") * MIN : last + t.getLongValue("interval_minutes") * MIN;
    }

    private JSONObject packet(boolean inGroup, String kind, boolean open, Map<String, String> p, JSONObject u) {
        String id = inGroup ? p.get("users_" + (kind.equals("happy") ? "red" : kind.equals("true") ? "sincerely"
                : kind.equals("privacy") ? "private" : kind) + "packets_id")
                : p.get((kind.equals("true") || kind.equals("privacy") ? "private" : kind) + "packets_id");
        JSONObject k = null;
        for (Object o : world.getJSONArray("packets")) {
            JSONObject x = (JSONObject) o;
            if (x.getString("id").equals(id) && x.getString("kind").equals(kind) && inGroup == x.containsKey("group")) k = x;
        }
        if (u == null) return res(inGroup || open ? 403 : 4, "请先登录");
        if (k == null) return res(inGroup || open ? 403 : 4, "红包不存在");
        JSONObject mine = null;
        for (Object o : k.getJSONArray("opened"))
            if (((JSONObject) o).getString("user").equals(u.getString("mobile"))) mine = (JSONObject) o;
        boolean expired = start + k.getLongValue("expire_minutes") * MIN < now();
        boolean none = k.getJSONArray("amounts").isEmpty();
        JSONObject r;
        if (inGroup) {
            JSONObject g = find("groups", "id", k.getString("group"));
            if (im(g).dismissed) return res(403, "该群已解散");
            if (!member(g, u) || open && !g.getString("id").equals(p.get("groupid"))) return res(403, "你不是该群成员");
            if (mine != null) r = res(402, "你已经领过这个红包了");
            else if (none) r = res(402, "红包已经被领完了");
            else if (expired) r = res(401, "红包已过期");
            else return open ? take(k, u, p) : res(1, "");
        } else {
            boolean toMe = k.getString("to").equals(u.getString("mobile"));
            JSONObject got = k.getJSONArray("opened").isEmpty() ? null : k.getJSONArray("opened").getJSONObject(0);
            if (open) {
                if (!toMe) return res(403, "这不是给你的红包");
                if (got != null) r = res(402, "红包已经领取过了");
                else if (expired) r = res(401, "红包已过期");
                else return take(k, u, p);
            } else if (toMe || k.getString("sender").equals(u.getString("mobile"))) {
                if (got != null) { r = res(2, ""); mine = got; }
                else if (!toMe) r = res(3, "对方还未领取");
                else if (expired) r = res(4, "红包已过期");
                else r = res(1, "");
            } else r = res(4, "这不是给你的红包");
        }
        if (mine != null) r.getJSONObject("meta").put("amount", mine.getIntValue("amount"));
        return r;
    }

    private JSONObject take(JSONObject k, JSONObject u, Map<String, String> p) {
        String answer = p.get("answer");
        if ((k.containsKey("problem")) && (answer == null || answer.trim().isEmpty())) return res(403, "请先回答问题");
        if (k.containsKey("requirement") && p.get("photo_url") == null) return res(403, "请上传照片");
        int amount = (Integer) k.getJSONArray("amounts").remove(0);
        JSONObject o = new JSONObject();
        o.put("user", u.getString("mobile"));
        o.put("amount", amount);
        if (answer != null) o.put("answer", answer);
        if (p.get("photo_url") != null) o.put("photo", p.get("photo_url"));
        k.getJSONArray("opened").add(o);
        JSONObject r = res(1, "领取成功");
        r.getJSONObject("meta").put("amount", amount);
        return r;
    }

    private JSONObject groupInfo(JSONObject g) {
        JSONObject x = g == null ? new JSONObject() : g;
        JSONObject r = res(g == null ? 404 : 1, g == null ? "群不存在" : "");
        r.getJSONObject("meta").put("disparity", x.getIntValue("disparity"));
        JSONObject d = new JSONObject();
        d.put("grade", x.getIntValue("grade"));
        d.put("expire_time", fmt(start + x.getLongValue("expire_minutes") * MIN, "yyyy-MM-dd HH:mm"));
        d.put("member_count", g == null ? 0 : im(g).members.size());
        d.put("max_member_num", g == null ? 0 : im(g).max);
        r.put("data", d);
        return r;
    }

    // 访客消息：IM 群里 MsgSeq 不大于 ReqMsgSeq 的一页（0 为最新），新的在前
    private JSONObject messages(JSONObject g, long seq) {
        JSONArray out = new JSONArray();
        List<JSONObject> m = g == null ? Collections.<JSONObject>emptyList() : StandInServer.groupHistory(g.getString("id"));
        for (int i = m.size() - 1; i >= 0 && out.size() < 20; i--)
            if (seq == 0 || m.get(i).getLongValue("MsgSeq") <= seq) out.add(m.get(i));
        JSONObject r = res(g == null ? 404 : 1, "");
        r.getJSONObject("meta").put("rspMsgList", out.toJSONString());
        return r;
    }

    // 红包矩阵：群里还能抢的红包
    private JSONObject matrix(JSONObject g) {
        if (g == null || im(g).dismissed) return res(403, "该群不可用");
        JSONArray list = new JSONArray();
        for (Object o : world.getJSONArray("packets")) {
            JSONObject k = (JSONObject) o;
            if (!g.getString("id").equals(k.getString("group")) || k.getJSONArray("amounts").isEmpty()
                    || start + k.getLongValue("expire_minutes") * MIN < now()) continue;
            JSONObject s = find("users", "mobile", k.getString("sender"));
            JSONObject i = new JSONObject();
            i.put("users_redpackets_id", k.getString("id"));
            i.put("type", k.getIntValue("type"));
            i.put("nickname", s.getString("nickname"));
            i.put("avatar", s.getString("avatar"));
            i.put("blessing", k.containsKey("blessing") ? k.getString("blessing")
                    : k.containsKey("problem") ? k.getString("problem") : k.getString("requirement"));
            list.add(i);
        }
        JSONObject r = res(1, "");
        r.getJSONObject("meta").put("data", list);
        return r;
    }

    // 群主同意申请
    private JSONObject agree(JSONObject g, JSONObject u, JSONObject applicant) {
        if (u == null || g == null || applicant == null || !im(g).owner.equals(u.getString("mobile"))) return res(403, "无权操作");
        return join(g, applicant, false);
    }

    // 同意邀请入群
    private JSONObject agreePull(JSONObject g, JSONObject u) {
        if (u == null || g == null) return res(403, "无权操作");
        return join(g, u, true);
    }

    // 申请或邀请须是 IM 里还没处理的；处理由随后 app 的 IM accept 记下
    private JSONObject join(JSONObject g, JSONObject u, boolean invite) {
        if (im(g).dismissed) return res(207, "该群已解散");
        if (full(g)) return res(403, "群组人数已满");
        StandInServer.Req req = null;
        for (StandInServer.Req q : StandInServer.reqs)
            if (g.getString("id").equals(q.group) && q.invite == invite && q.handler == null && u.getString("mobile").equals(invite ? q.to : q.from)) req = q;
        if (req == null) return res(404, "没有待处理的请求");
        StandInServer.changeMember(im(g), u.getString("mobile"), true);
        return res(1, "已加入");
    }

    private JSONObject timingInfo(JSONObject u) {
        JSONObject r = res(u == null ? 401 : 1, "");
        JSONArray list = new JSONArray();
        String today = fmt(now(), "yyyy-MM-dd");
        for (Object o : world.getJSONArray("timing")) {
            JSONObject t = (JSONObject) o;
            JSONObject g = find("groups", "id", t.getString("group"));
            if (u == null || !member(g, u) || t.getString("owner").equals(u.getString("mobile")) || im(g).dismissed) continue;
            int n = 0;
            for (Object c : t.getJSONArray("claims"))
                if (((JSONObject) c).getString("user").equals(u.getString("mobile"))
                        && fmt(((JSONObject) c).getLongValue("time"), "yyyy-MM-dd").equals(today)) n++;
            JSONObject i = new JSONObject();
            i.put("name", im(g).name);
            i.put("groupid", g.getString("id"));
            i.put("frequency", n);
            i.put("updated_at", fmt(nextTime(t, u), "yyyy-MM-dd HH:mm:ss"));
            list.add(i);
        }
        r.put("data", list);
        return r;
    }

    // 在线上报：每个用户第一次上报时带登录提示
    private JSONObject online(JSONObject u) {
        JSONObject r = res(u == null ? 401 : 1, "");
        if (u == null) return r;
        boolean first = true;
        for (Object o : world.getJSONArray("reports")) first &= !((JSONObject) o).getString("user").equals(u.getString("mobile"));
        JSONObject rep = new JSONObject();
        rep.put("user", u.getString("mobile"));
        rep.put("time", now());
        world.getJSONArray("reports").add(rep);
        JSONObject d = new JSONObject();
        d.put("need_login_tip", first);
        d.put("message", first ? world.getString("login_tip") : "");
        r.put("data", d);
        return r;
    }

    // 计费：只生成一张未支付的 charge
    private JSONObject pay(JSONObject u, String productId, String payment) {
        JSONObject r = new JSONObject();
        JSONObject s = find("stocks", "id", productId);
        if (u == null) { r.put("status_code", 401); r.put("message", "请先登录"); return r; }
        if (s == null || !("wx".equals(payment) || "alipay".equals(payment))) { r.put("status_code", 422); r.put("message", "商品或支付方式不存在"); return r; }
        r.put("status_code", 0);
        r.put("message", "");
        r.put("id", "ch_" + (++charges));
        r.put("object", "charge");
        r.put("livemode", false);
        r.put("paid", false);
        r.put("channel", payment);
        r.put("order_no", u.getString("id") + "_" + charges);
        r.put("amount", Math.round(Double.parseDouble(s.getString("price")) * 100));
        r.put("currency", "cny");
        r.put("subject", s.getIntValue("diamond") + "钻");
        r.put("credential", new JSONObject());
        world.getJSONArray("charges").add(r);
        return r;
    }

    private JSONObject version(String code) {
        JSONObject v = world.getJSONObject("version");
        int c = code == null ? 0 : Integer.parseInt(code);
        JSONObject d = new JSONObject();
        d.put("hasNew", c < v.getIntValue("latest_code"));
        d.put("isForcedUpdate", c < v.getIntValue("min_code"));
        d.put("url", v.getString("url"));
        d.put("updateMessage", v.getString("message"));
        JSONObject r = new JSONObject();
        r.put("state", 0);
        r.put("data", d);
        return r;
    }

    private JSONObject res(int state, String message) {
        JSONObject meta = new JSONObject();
        meta.put("state", state);
        meta.put("amount", 0);
        JSONObject r = new JSONObject();
        r.put("meta", meta);
        r.put("message", message);
        return r;
    }

    private JSONObject userObj(JSONObject u) {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"id", "mobile", "nickname", "avatar"}) o.put(k, u.getString(k));
        return o;
    }

    private JSONObject find(String list, String key, String value) {
        if (value == null) return null;
        for (Object o : world.getJSONArray(list))
            if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        return null;
    }

    // the IM replacement's group of a world.json group
    private StandInServer.Group im(JSONObject g) {
        return StandInServer.groups.get(g.getString("id"));
    }

    private boolean member(JSONObject g, JSONObject u) {
        return im(g).members.contains(u.getString("mobile"));
    }

    private boolean full(JSONObject g) {
        return im(g).members.size() >= im(g).max;
    }

    private long now() {
        return System.currentTimeMillis();
    }

    private static String fmt(long time, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date(time));
    }
}
