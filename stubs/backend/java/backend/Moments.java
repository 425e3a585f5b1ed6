/*
 * Replacement written from the app's calls: stands in for the app's REST backend (the real
 * service is not reachable). Moments ("topics"): posts with photos, check-ins, the feed,
 * comments with replies, and praise.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Store.error;
import static backend.Store.obj;

final class Moments {

    private final Store s;

    Moments(Store store) {
        this.s = store;
    }

    void register(Map<String, BackendServer.Handler> m) {
        m.put("topic/JH_add_dynamic", r -> post(r, "images"));
        m.put("topic/JH_add_sign", r -> post(r, "image"));
        m.put("topic/JH_list_page", this::feed);
        m.put("topic/JH_topic_detail", this::detail);
        m.put("topic/JH_delete_dynamic", this::delete);
        m.put("comment/JH_list_page", this::comments);
        m.put("comment/JH_comment_add", this::comment);
        m.put("comment/JH_reply_add", this::reply);
        m.put("praise/JH_praise_add", this::praise);
    }

    private Store.Topic topic(BackendServer.Req r) {
        Store.Topic t = s.topics.get(r.id("topicId"));
        if (t == null) {
            throw error(20002, "动态不存在");
        }
        return t;
    }

    /** A post (photos in parts "images") or a check-in (location picture in part "image"). */
    private Object post(BackendServer.Req r, String part) {
        Store.User me = r.me();
        Store.Topic t = new Store.Topic();
        t.content = r.opt("content", "");
        t.address = r.opt("address", "");
        t.latitude = r.opt("latitude", "");
        t.longitude = r.opt("longitude", "");
        t.areaCode = r.opt("areaCode", "");
        t.activityId = r.optId("activityId");
        for (BackendServer.Upload f : r.files.values()) {
            if (part.equals(f.part)) {
                t.images.add(s.saveFile(r.base, f.fileName, f.bytes));
            }
        }
        if (t.content.trim().isEmpty() && t.images.isEmpty() && t.address.isEmpty()) {
            throw error(20002, "内容不能为空");
        }
        t.id = s.nextId();
        t.author = me.id;
        t.createDate = Store.now();
        s.topics.put(t.id, t);
        return obj("topicId", t.id);
    }

    /** DynamicEntity with its pictures as contentImgList. */
    private Map<String, Object> entity(Store.User me, Store.Topic t) {
        Store.User a = s.users.get(t.author);
        Store.Party p = s.parties.get(t.activityId);
        List<Object> images = new ArrayList<Object>();
        for (String url : t.images) {
            images.add(obj("bigImg", url));
        }
        return obj("topicId", String.valueOf(t.id), "userId", a.id, "userName", a.name, "headUrl", a.headUrl,
                "content", t.content, "createDate", t.createDate, "systemTime", Store.now(), "address", t.address,
                "latitude", t.latitude, "longitude", t.longitude, "activityId", t.activityId,
                "activitySubject", p == null ? "" : p.subject, "commentCount", t.comments.size(),
                "praiseCount", t.praisers.size(), "praiseFlag", t.praisers.contains(me.id),
                "deleteFlag", t.author == me.id, "contentImgList", images);
    }

    /** The caller's and the friends' moments, newest first. */
    private Object feed(BackendServer.Req r) {
        Store.User me = r.me();
        List<Store.Topic> list = new ArrayList<Store.Topic>();
        for (Store.Topic t : s.topics.values()) {
            if (t.author == me.id || s.friends(me, t.author)) {
                list.add(0, t);
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Store.Topic t : Store.page(list, r.num("pageNumber", 1), r.num("pageSize", 10))) {
            out.add(entity(me, t));
        }
        return out;
    }

    private Object detail(BackendServer.Req r) {
        Store.Topic t = topic(r);
        Map<String, Object> m = entity(r.me(), t);
        m.put("commentList", thread(t, 1, Integer.MAX_VALUE));
        return m;
    }

    private Object delete(BackendServer.Req r) {
        Store.Topic t = topic(r);
        if (t.author != r.me().id) {
            throw error(20002, "只能删除自己的动态");
        }
        s.topics.remove(t.id);
        return null;
    }

    /** Threads newest first, each as its first comment followed by its replies (all sharing commentId). */
    private List<Object> thread(Store.Topic t, int pageNum, int pageSize) {
        List<Store.Comment> roots = new ArrayList<Store.Comment>();
        for (Store.Comment c : t.comments) {
            if (c.cId == c.commentId) {
                roots.add(0, c);
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Store.Comment root : Store.page(roots, pageNum, pageSize)) {
            for (Store.Comment c : t.comments) {
                if (c.commentId == root.commentId) {
                    Store.User u = s.users.get(c.userId);
                    Store.User replied = s.users.get(c.repliedId);
                    out.add(obj("commentId", String.valueOf(c.commentId), "cId", String.valueOf(c.cId), "userId", u.id,
                            "userName", u.name, "userHeadUrl", u.headUrl, "content", c.content,
                            "createDate", c.createDate, "repliedId", c.repliedId,
                            "repliedName", replied == null ? "" : replied.name));
                }
            }
        }
        return out;
    }

    private Object comments(BackendServer.Req r) {
        Store.Topic t = topic(r);
        return obj("commentCount", t.comments.size(), "praiseCount", t.praisers.size(), "systemTime", Store.now(),
                "commentList", thread(t, r.num("pageNumber", 1), r.num("pageSize", 10)));
    }

    private Store.Comment add(Store.Topic t, Store.User me, String content, long root, long replied) {
        if (content == null || content.trim().isEmpty()) {
            throw error(20002, "内容不能为空");
        }
        Store.Comment c = new Store.Comment();
        c.cId = s.nextId();
        c.commentId = root == 0 ? c.cId : root;
        c.userId = me.id;
        c.repliedId = replied;
        c.content = content.trim();
        c.createDate = Store.now();
        t.comments.add(c);
        return c;
    }

    private Map<String, Object> pushBase(Store.Topic t, String type) {
        return obj("type", type, "topicId", String.valueOf(t.id),
                "topicImage", t.images.isEmpty() ? "" : t.images.get(0),
                "topicContent", t.content, "systemTime", String.valueOf(Store.now()));
    }

    private Object comment(BackendServer.Req r) {
        Store.User me = r.me();
        Store.Topic t = topic(r);
        Store.Comment c = add(t, me, r.get("content"), 0, 0);
        if (t.author != me.id) {
            Map<String, Object> p = pushBase(t, "comment");
            p.putAll(obj("cId", String.valueOf(c.cId), "commentId", String.valueOf(c.commentId),
                    "commenterId", String.valueOf(me.id), "commenterHeadUrl", me.headUrl, "commenterName", me.name,
                    "commentContent", c.content));
            s.push(t.author, "dynamic", p);
        }
        return obj("commentId", String.valueOf(c.cId));
    }

    /** A reply inside the thread commentId to the entry cId (written by repliedId). */
    private Object reply(BackendServer.Req r) {
        Store.User me = r.me();
        Store.Topic t = topic(r);
        long root = r.id("commentId");
        Store.Comment to = null;
        for (Store.Comment c : t.comments) {
            if (c.cId == (r.optId("cId") != 0 ? r.optId("cId") : root)) {
                to = c;
            }
        }
        if (to == null || to.commentId != root) {
            throw error(20002, "评论不存在");
        }
        long repliedId = s.users.containsKey(r.optId("repliedId")) ? r.optId("repliedId") : to.userId;
        Store.Comment c = add(t, me, r.get("content"), root, repliedId);
        if (repliedId != me.id) {
            Store.User replied = s.users.get(repliedId);
            Store.User last = s.users.get(to.userId);
            Store.User lastReplied = s.users.get(to.repliedId != 0 ? to.repliedId : t.author);
            Map<String, Object> p = pushBase(t, "reply");
            p.putAll(obj("cId", String.valueOf(c.cId), "commentId", String.valueOf(root),
                    "replyId", String.valueOf(me.id), "replyName", me.name, "replyHeadUrl", me.headUrl,
                    "repliedId", String.valueOf(repliedId), "repliedName", replied.name, "replyContent", c.content,
                    "lastReplyId", String.valueOf(last.id), "lastReplyName", last.name,
                    "lastRepliedId", String.valueOf(lastReplied.id), "lastRepliedName", lastReplied.name,
                    "lastReplyContent", to.content, "lastCommentId", String.valueOf(root),
                    "lastcId", String.valueOf(to.cId)));
            s.push(repliedId, "dynamic", p);
        }
        return obj("cId", String.valueOf(c.cId));
    }

    private Object praise(BackendServer.Req r) {
        Store.User me = r.me();
        Store.Topic t = topic(r);
        if (t.praisers.add(me.id) && t.author != me.id) {
            Map<String, Object> p = pushBase(t, "praise");
            p.putAll(obj("praiserId", String.valueOf(me.id), "praiserName", me.name, "praiserHeadUrl", me.headUrl));
            s.push(t.author, "dynamic", p);
        }
        return null;
    }
}
