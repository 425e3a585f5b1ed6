/*
 * Replacement written from the app's calls: stands in for the app's REST backend (the real
 * service is not reachable). Anonymous notes ("tip-offs") about a user or a phone number, their
 * true/false votes and the notes feed.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static backend.Store.error;
import static backend.Store.obj;

final class Notes {

    private final Store s;

    Notes(Store store) {
        this.s = store;
    }

    void register(Map<String, BackendServer.Handler> m) {
        m.put("user/JH_anonymity_list_get", this::feed);
        m.put("user/JH_anonymity_list_true_or_false", this::counts);
        m.put("user/JH_anonymity_true_or_false", this::vote);
        m.put("login/JH_anonymity_comment", this::post);
        m.put("login/JH_anonymity_comment_get", this::about);
    }

    /** The picture standing for the note's hidden author. */
    private static String authorUrl(BackendServer.Req r, Store.Note n) {
        return r.base + "/files/anonymous-" + (n.id % 8) + ".png";
    }

    /** Notes about the caller and the caller's friends, newest first. */
    private List<Store.Note> visible(Store.User me) {
        List<Store.Note> list = new ArrayList<Store.Note>();
        for (Store.Note n : s.notes.values()) {
            if (n.target != 0 && (n.target == me.id || s.friends(me, n.target))) {
                list.add(n);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.createDate, a.createDate));
        return list;
    }

    /**
     * The latest note about each of them (the app keeps one row per person), newest first; type 1
     * gives those newer than startDate, a startDate without type those older than it.
     */
    private Object feed(BackendServer.Req r) {
        Store.User me = r.me();
        long cursor = Store.time(r.get("startDate"));
        int type = r.num("type", 0);
        List<Long> seen = new ArrayList<Long>();
        List<Object> out = new ArrayList<Object>();
        for (Store.Note n : visible(me)) {
            if (seen.contains(n.target)) {
                continue;
            }
            seen.add(n.target);
            if (cursor != 0 && type != 2 && (type == 1 ? n.createDate <= cursor : n.createDate >= cursor)) {
                continue;
            }
            Store.User t = s.users.get(n.target);
            out.add(obj("friendId", t.id, "friendUrl", authorUrl(r, n), "headUrl", t.headUrl, "name", t.name,
                    "content", n.content, "createDate", n.createDate, "anonymityId", n.id,
                    "trueNum", n.count(1), "falseNum", n.count(0)));
        }
        return Store.page(out, 1, r.num("pageSize", 20));
    }

    private Object counts(BackendServer.Req r) {
        List<Object> out = new ArrayList<Object>();
        for (Store.Note n : visible(r.me())) {
            out.add(obj("anonymityId", n.id, "trueNum", n.count(1), "falseNum", n.count(0)));
        }
        return out;
    }

    /** One vote per person: 52013 if it was "true", 52011 if it was "false". */
    private Object vote(BackendServer.Req r) {
        Store.User me = r.me();
        Store.Note n = s.notes.get(r.id("anonymityId"));
        if (n == null) {
            throw error(20002, "爆料不存在");
        }
        Integer old = n.votes.get(me.id);
        if (old != null) {
            throw old == 1 ? error(52013, "你已经认为这是真相") : error(52011, "你已经认为这是胡扯");
        }
        int status = r.num("status", 1) == 1 ? 1 : 0;
        n.votes.put(me.id, status);
        if (n.target != me.id) {
            s.push(n.target, "anonymity", obj("type", status == 1 ? "yes" : "no", "anonymityId", n.id,
                    "content", n.content, "friendUrl", authorUrl(r, n), "trueNum", n.count(1),
                    "falseNum", n.count(0), "createDate", n.createDate));
        }
        return null;
    }

    /** A note about a user (friendId) or a phone number; a number without an account gets an SMS. */
    private Object post(BackendServer.Req r) {
        Store.User me = r.me();
        String content = r.need("content").trim();
        if (content.isEmpty()) {
            throw error(20002, "内容不能为空");
        }
        Store.Note n = new Store.Note();
        if (r.get("friendId") != null) {
            n.target = s.user(r.id("friendId")).id;
        } else {
            n.phone = r.need("phoneNumber").trim();
            Store.User u = s.byPhone.get(n.phone);
            n.target = u == null ? 0 : u.id;
        }
        n.id = s.nextId();
        n.author = me.id;
        n.content = content;
        n.createDate = Store.now();
        s.notes.put(n.id, n);
        if (n.target == 0) {
            s.sms(n.phone, "有人给你写了一条匿名爆料，注册后即可查看。");
        } else if (n.target != me.id) {
            s.push(n.target, "anonymity", obj("anonymityId", n.id, "content", n.content, "friendUrl", authorUrl(r, n),
                    "trueNum", 0, "falseNum", 0, "createDate", n.createDate));
        }
        return obj("anonymityId", n.id, "content", n.content, "createDate", n.createDate);
    }

    /** Notes about friendId (else memberId), newest first, with memberId's own vote as status. */
    private Object about(BackendServer.Req r) {
        long viewer = r.optId("memberId") != 0 ? r.optId("memberId") : r.me().id;
        long target = r.optId("friendId") != 0 ? r.optId("friendId") : viewer;
        List<Store.Note> list = new ArrayList<Store.Note>();
        for (Store.Note n : s.notes.values()) {
            if (n.target == target) {
                list.add(0, n);
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Store.Note n : Store.page(list, r.num("pageNum", 1), r.num("pageSize", 10))) {
            out.add(obj("anonymityId", n.id, "content", n.content, "createDate", n.createDate,
                    "friendUrl", authorUrl(r, n), "trueNum", n.count(1), "falseNum", n.count(0),
                    "status", n.votes.get(viewer)));
        }
        return obj("anonymityNum", (long) list.size(), "anonymityList", out);
    }
}
