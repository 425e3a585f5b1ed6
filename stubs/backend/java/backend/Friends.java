/*
 * Replacement written from the app's calls: stands in for the app's REST backend (the real
 * service is not reachable). Friendships and requests, phone-book matching, one- and two-degree
 * friends, other users' profiles, marks and recommendations.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.error;
import static backend.Store.obj;

final class Friends {

    private final Store s;

    Friends(Store store) {
        this.s = store;
    }

    void register(Map<String, BackendServer.Handler> m) {
        m.put("friend/JH_friend_list", this::friendList);
        m.put("friend/JH_get_friends_incremental_update", this::friendChanges);
        m.put("friend/JH_address_friend_search", this::phoneBook);
        m.put("friend/JH_book_upload", this::phoneBook);
        m.put("friend/JH_username_search", this::search);
        m.put("friend/JH_friend_add", this::add);
        m.put("friend/JH_friend_validate", this::request);
        m.put("friend/JH_friend_accept", this::accept);
        m.put("friend/JH_remark_update", this::remark);
        m.put("friend/JH_possible_friend_get", this::possible);
        m.put("friend/JH_recommend_list", this::recommendList);
        m.put("friend/JH_recommend_add", this::recommend);
        m.put("friend/JH_recommend_content_update", this::recommendText);
        m.put("friend/JH_recommend_delete", this::unrecommend);
        m.put("friend/JH_one_list", r -> oneList(r.me(), 0, "oneList"));
        m.put("friend/JH_incremental_one_list", r -> oneList(r.me(), Store.time(r.get("startDate")), "incList"));
        m.put("friend/JH_two_list", this::twoList);
        m.put("user/JH_members_get", this::members);
        m.put("user/JH_is_mark", this::markedToday);
        m.put("user/JH_mark", this::mark);
        m.put("user/JH_member_mark", r -> markList(r, true));
        m.put("user/JH_friend_mark", r -> markList(r, false));
        m.put("user/JH_user_info", this::userInfo);
    }

    private Store.User other(BackendServer.Req r, String key) {
        Store.User u = s.user(r.id(key));
        if (u.id == r.me().id) {
            throw error(20002, "不能对自己操作");
        }
        return u;
    }

    private Object friendList(BackendServer.Req r) {
        Store.User me = r.me();
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<Long, Store.Friend> e : me.friends.entrySet()) {
            Store.User f = s.users.get(e.getKey());
            out.add(obj("name", f.name, "friendId", f.id, "version", String.valueOf(f.updated),
                    "remark", e.getValue().remark, "phoneNumber", f.phone, "headUrl", f.headUrl));
        }
        return out;
    }

    /** Compares the app's (friendId, version) pairs with the friends now. */
    private Object friendChanges(BackendServer.Req r) {
        Store.User me = r.me();
        String[] ids = r.get("friendIds") == null ? new String[0] : r.get("friendIds").split(",");
        String[] versions = r.get("versionIds") == null ? new String[0] : r.get("versionIds").split(",");
        Map<Long, String> known = new HashMap<Long, String>();
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].trim().matches("\\d+")) {
                known.put(Long.parseLong(ids[i].trim()), i < versions.length ? versions[i].trim() : "");
            }
        }
        List<Object> delete = new ArrayList<Object>();
        List<Object> add = new ArrayList<Object>();
        List<Object> edit = new ArrayList<Object>();
        for (long id : known.keySet()) {
            if (!me.friends.containsKey(id)) {
                delete.add(obj("friendId", id));
            }
        }
        for (long id : me.friends.keySet()) {
            Store.User f = s.users.get(id);
            Map<String, Object> row = obj("friendId", id, "name", f.name, "version", String.valueOf(f.updated),
                    "headUrl", f.headUrl);
            if (!known.containsKey(id)) {
                add.add(row);
            } else if (!String.valueOf(f.updated).equals(known.get(id))) {
                edit.add(row);
            }
        }
        return obj("delete", delete, "add", add, "edit", edit);
    }

    /** Each number of the caller's phone book (kept as the caller's book) with how the caller stands to its owner. */
    private Object phoneBook(BackendServer.Req r) {
        Store.User me = r.me();
        List<Object> out = new ArrayList<Object>();
        for (String phone : r.need("username").split(",")) {
            phone = phone.trim();
            if (phone.isEmpty()) {
                continue;
            }
            me.book.add(phone);
            Store.User u = s.byPhone.get(phone);
            out.add(u == null ? obj("username", phone, "status", "invite")
                    : obj("username", phone, "status", s.relation(me, u), "friendId", u.id, "name", u.name,
                            "headUrl", u.headUrl));
        }
        return out;
    }

    /** An empty object when nobody has the number. */
    private Object search(BackendServer.Req r) {
        Store.User me = r.me();
        Store.User u = s.byPhone.get(r.need("username").trim());
        return u == null ? obj() : obj("username", u.phone, "name", u.name, "friendId", u.id,
                "status", s.relation(me, u), "headUrl", u.headUrl);
    }

    private Map<String, Object> friendPush(String type, Store.User from, String content, String remark) {
        return obj("type", type, "friendId", from.id, "name", from.name, "content", content,
                "version", String.valueOf(from.updated), "phoneNumber", from.phone, "headUrl", from.headUrl,
                "remark", remark);
    }

    private void befriend(Store.User a, Store.User b, String aRemark, String bRemark) {
        Store.Friend fa = new Store.Friend();
        fa.remark = aRemark == null ? "" : aRemark;
        fa.since = Store.now();
        a.friends.put(b.id, fa);
        Store.Friend fb = new Store.Friend();
        fb.remark = bRemark == null ? "" : bRemark;
        fb.since = fa.since;
        b.friends.put(a.id, fb);
        a.incoming.remove(b.id);
        b.incoming.remove(a.id);
    }

    /** Validation is needed unless the other side already asked (then this accepts) or they are friends. */
    private Object add(BackendServer.Req r) {
        Store.User me = r.me();
        Store.User u = other(r, "friendId");
        if (s.friends(me, u.id)) {
            return obj("validate", "no");
        }
        Store.Request asked = me.incoming.get(u.id);
        if (asked == null) {
            return obj("validate", "yes");
        }
        befriend(me, u, "", asked.remark);
        s.push(u.id, "friend", friendPush("added", me, "", asked.remark));
        return obj("validate", "no");
    }

    private Object request(BackendServer.Req r) {
        Store.User me = r.me();
        Store.User u = other(r, "friendId");
        if (s.friends(me, u.id)) {
            throw error(20002, "你们已经是好友");
        }
        Store.Request q = new Store.Request();
        q.from = me.id;
        q.content = r.opt("content", "");
        q.remark = r.opt("remark", "");
        q.time = Store.now();
        u.incoming.put(me.id, q);
        s.push(u.id, "friend", friendPush("add", me, q.content, null));
        return null;
    }

    private Object accept(BackendServer.Req r) {
        Store.User me = r.me();
        Store.User u = other(r, "friendId");
        Store.Request q = me.incoming.get(u.id);
        if (q == null && !s.friends(me, u.id)) {
            throw error(20002, "没有该好友请求");
        }
        if (q != null) {
            befriend(me, u, r.get("remark"), q.remark);
            s.push(u.id, "friend", friendPush("added", me, "", q.remark));
        }
        return null;
    }

    private Object remark(BackendServer.Req r) {
        Store.Friend f = r.me().friends.get(r.id("friendId"));
        if (f == null) {
            throw error(20002, "对方不是你的好友");
        }
        f.remark = r.opt("remark", "");
        return null;
    }

    /** Two-degree friends, most common friends first. */
    private Object possible(BackendServer.Req r) {
        final Store.User me = r.me();
        final Map<Long, Integer> two = s.twoDegrees(me);
        List<Long> ids = new ArrayList<Long>(two.keySet());
        Collections.sort(ids, (a, b) -> two.get(b) - two.get(a));
        List<Object> out = new ArrayList<Object>();
        for (long id : Store.page(ids, r.num("pageNum", 1), r.num("pageSize", 20))) {
            Store.User u = s.users.get(id);
            out.add(obj("friendId", String.valueOf(u.id), "username", u.phone, "name", u.name, "headUrl", u.headUrl,
                    "status", s.relation(me, u), "count", String.valueOf(two.get(id))));
        }
        return out;
    }

    /** The people a user recommends: friendId names the user, absent or 0 the caller. */
    private Object recommendList(BackendServer.Req r) {
        Store.User me = r.me();
        long who = r.optId("friendId") == 0 ? me.id : r.optId("friendId");
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<Long, String> e : s.user(who).recommends.entrySet()) {
            out.add(intro(me, s.users.get(e.getKey()), e.getValue()));
        }
        return Store.page(out, r.num("pageNum", 1), r.num("pageSize", 20));
    }

    private Map<String, Object> intro(Store.User viewer, Store.User u, String text) {
        Store.Friend f = viewer.friends.get(u.id);
        return obj("friendId", u.id, "name", u.name, "headUrl", u.headUrl, "recommendContent", text,
                "remark", f == null ? "" : f.remark);
    }

    private Object recommend(BackendServer.Req r) {
        Store.User me = r.me();
        for (String id : r.need("friendIds").split(",")) {
            if (id.trim().matches("\\d+") && s.friends(me, Long.parseLong(id.trim()))
                    && !me.recommends.containsKey(Long.parseLong(id.trim()))) {
                me.recommends.put(Long.parseLong(id.trim()), "");
            }
        }
        return null;
    }

    private Object recommendText(BackendServer.Req r) {
        Store.User me = r.me();
        long id = r.id("friendId");
        if (!me.recommends.containsKey(id)) {
            throw error(20002, "没有推荐该好友");
        }
        me.recommends.put(id, r.opt("content", ""));
        return null;
    }

    private Object unrecommend(BackendServer.Req r) {
        r.me().recommends.remove(r.id("friendId"));
        return null;
    }

    /** All friends (since = 0) or those whose profile or friendship changed since then. */
    private Object oneList(Store.User me, long since, String key) {
        long now = Store.now();
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<Long, Store.Friend> e : me.friends.entrySet()) {
            Store.User f = s.users.get(e.getKey());
            if (since == 0 || f.updated >= since || e.getValue().since >= since || changedMarks(me, f, since)) {
                out.add(s.oneDegree(me, f));
            }
        }
        return obj("systemTime", now, key, out);
    }

    private boolean changedMarks(Store.User me, Store.User f, long since) {
        for (Store.Mark m : s.marks) {
            if (m.time >= since && (m.to == f.id || (m.from == f.id && m.to == me.id))) {
                return true;
            }
        }
        return false;
    }

    private Object twoList(BackendServer.Req r) {
        Store.User me = r.me();
        List<Object> out = new ArrayList<Object>();
        for (long id : s.twoDegrees(me).keySet()) {
            out.add(s.brief(me, s.users.get(id)));
        }
        return out;
    }

    private Object members(BackendServer.Req r) {
        Store.User me = r.me();
        List<Object> out = new ArrayList<Object>();
        for (String id : r.need("friendIds").split(",")) {
            Store.User u = id.trim().matches("\\d+") ? s.users.get(Long.parseLong(id.trim())) : null;
            if (u != null) {
                out.add(s.oneDegree(me, u));
            }
        }
        return out;
    }

    private Object markedToday(BackendServer.Req r) {
        Store.User me = r.me();
        List<Object> out = new ArrayList<Object>();
        for (Store.Mark m : s.marks) {
            if (m.from == me.id && s.markedToday(me.id, m.to) && !out.contains(m.to)) {
                out.add(m.to);
            }
        }
        return out;
    }

    /** One mark a day per person; 52009 for the second. */
    private Object mark(BackendServer.Req r) {
        Store.User me = r.me();
        Store.User u = other(r, "friendId");
        if (s.markedToday(me.id, u.id)) {
            throw error(52009, "今天已经码客过了");
        }
        Store.Mark m = new Store.Mark();
        m.from = me.id;
        m.to = u.id;
        m.time = Store.now();
        s.marks.add(m);
        return u.id;
    }

    /** Whom the caller marked (mine) or who marked the caller, with the number of marks, most first. */
    private Object markList(BackendServer.Req r, boolean mine) {
        Store.User me = r.me();
        final Map<Long, Integer> count = new LinkedHashMap<Long, Integer>();
        for (int i = s.marks.size() - 1; i >= 0; i--) {
            Store.Mark m = s.marks.get(i);
            long other = mine ? (m.from == me.id ? m.to : 0) : (m.to == me.id ? m.from : 0);
            if (other != 0) {
                count.put(other, count.containsKey(other) ? count.get(other) + 1 : 1);
            }
        }
        List<Long> ids = new ArrayList<Long>(count.keySet());
        Collections.sort(ids, (a, b) -> count.get(b) - count.get(a));
        List<Object> out = new ArrayList<Object>();
        for (long id : Store.page(ids, r.num("pageNum", 1), r.num("pageSize", 20))) {
            Store.User u = s.users.get(id);
            out.add(obj("friendId", u.id, "name", u.name, "headUrl", u.headUrl, "markCount", count.get(id)));
        }
        return out;
    }

    /** GuestInfo: another user's profile as the caller sees it. */
    private Object userInfo(BackendServer.Req r) {
        Store.User me = r.me();
        Store.User u = s.user(r.id("friendId"));
        String status = s.friends(me, u.id) || u.id == me.id ? "added"
                : s.twoDegrees(me).containsKey(u.id) ? "two" : "add";
        List<Object> labels = new ArrayList<Object>();
        for (Map.Entry<Long, String> e : u.labels.entrySet()) {
            labels.add(obj("labelId", e.getKey(), "content", e.getValue()));
        }
        List<Object> recommends = new ArrayList<Object>();
        for (Map.Entry<Long, String> e : u.recommends.entrySet()) {
            recommends.add(intro(me, s.users.get(e.getKey()), e.getValue()));
        }
        Store.Friend f = me.friends.get(u.id);
        return obj("friendId", u.id, "name", u.name, "headUrl", u.headUrl, "gender", u.gender,
                "areaName", u.areaName, "declaration", u.declaration, "friendStatus", status,
                "mark", s.markedToday(me.id, u.id) ? 1 : 0, "markNum", s.markNum(u.id),
                "remark", f == null ? "" : f.remark, "labelList", labels, "recommendList", recommends);
    }
}
