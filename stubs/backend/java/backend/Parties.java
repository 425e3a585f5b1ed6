/*
 * Replacement written from the app's calls: stands in for the app's REST backend (the real
 * service is not reachable). Parties ("activities"): launch, invitees and their states,
 * applications from moments, reminders and the party lists.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static backend.Store.error;
import static backend.Store.obj;

final class Parties {

    private final Store s;

    Parties(Store store) {
        this.s = store;
    }

    void register(Map<String, BackendServer.Handler> m) {
        m.put("activity/JH_activity_add", this::launch);
        m.put("activity/JH_activity_update", this::update);
        m.put("activity/JH_activity_detail", r -> detail(find(r.optId("activityId"), null)));
        m.put("activity/JH_activity_detail_by_chat_id",
                r -> detail(find(r.optId("groupChatId"), r.get("groupChatId"))));
        m.put("activity/JH_inviter_add", this::invite);
        m.put("activity/JH_accept_invite", this::acceptInvite);
        m.put("activity/JH_inviter_delete", this::remove);
        m.put("activity/JH_inviter_quit", this::quit);
        m.put("activity/JH_activity_remind", this::remind);
        m.put("activity/JH_activity_again", this::again);
        m.put("activity/JH_activity_initiate_list", r -> cursorList(r, true));
        m.put("activity/JH_activity_participate_list", r -> cursorList(r, false));
        m.put("activity/JH_activity_after_list", r -> planList(r, "after"));
        m.put("activity/JH_activity_not_start_list", r -> planList(r, "notStart"));
        m.put("activity/JH_activity_befor_list", r -> planList(r, "before"));
        m.put("activity/JH_activity_is_join", this::isJoin);
        m.put("activity/JH_activity_apply", this::apply);
        m.put("activity/JH_accept_apply", this::acceptApply);
    }

    /** By group chat id first (some screens pass an activity id there), then by activity id. */
    private Store.Party find(long id, String groupChatId) {
        if (groupChatId != null) {
            for (Store.Party p : s.parties.values()) {
                if (p.groupChatId.equals(groupChatId.trim())) {
                    return p;
                }
            }
        }
        Store.Party p = s.parties.get(id);
        if (p == null) {
            throw error(53001, "聚会不存在");
        }
        return p;
    }

    private Store.Party party(BackendServer.Req r) {
        return find(r.id("activityId"), null);
    }

    private static boolean joined(Store.Party p, long user) {
        return p.organizer == user || "joined".equals(p.members.get(user));
    }

    private static int count(Store.Party p) {
        int n = 1;
        for (String state : p.members.values()) {
            n += "joined".equals(state) ? 1 : 0;
        }
        return n;
    }

    private static long longOf(String v) {
        return v != null && v.trim().matches("\\d{1,18}") ? Long.parseLong(v.trim()) : 0;
    }

    /** ActivityPushEntity (and InviteEntity) keys of a party push sent by "from". */
    static Map<String, Object> pushContent(Store s, Store.Party p, String type, Store.User from) {
        return obj("type", type, "activityId", p.id, "groupChatId", longOf(p.groupChatId), "startDate", p.startDate,
                "systemTime", Store.now(), "memberId", from.id, "memberName", from.name, "memberHeadUrl", from.headUrl,
                "activityType", p.type, "feeTypeId", p.feeType, "activityAddress", p.address,
                "activitySubject", p.subject);
    }

    private void inviteUser(Store.Party p, Store.User from, Store.User u) {
        p.members.put(u.id, "invited");
        p.invitedBy.put(u.id, from.id);
        s.push(u.id, "activity", pushContent(s, p, "invite", from));
    }

    /** Multipart from the launch screen (cover in part "image") or plain form fields. */
    private Object launch(BackendServer.Req r) {
        Store.User me = r.me();
        Store.Party p = new Store.Party();
        p.subject = r.need("activitySubject").trim();
        p.startDate = Store.time(r.get("startDate"));
        if (p.subject.isEmpty() || p.startDate == 0) {
            throw error(20002, "聚会主题和时间不能为空");
        }
        p.id = s.nextId();
        p.organizer = me.id;
        p.address = r.opt("activityAddress", "");
        p.detail = r.opt("activityDetail", "");
        p.feeType = r.num("feeTypeId", 0);
        p.type = r.num("activityType", 0);
        p.groupChatId = r.opt("groupChatId", "").trim();
        p.createDate = Store.now();
        for (BackendServer.Upload f : r.files.values()) {
            if ("image".equals(f.part)) {
                p.coverUrl = s.saveFile(r.base, f.fileName, f.bytes);
            }
        }
        s.parties.put(p.id, p);
        for (String id : r.opt("friendIds", "").split(",")) {
            Store.User u = s.users.get(longOf(id));
            if (u != null && u.id != me.id) {
                inviteUser(p, me, u);
            }
        }
        for (String phone : r.opt("phoneNumbers", "").split(",")) {
            phone = phone.trim();
            Store.User u = s.byPhone.get(phone);
            if (u != null && u.id != me.id && !p.members.containsKey(u.id)) {
                inviteUser(p, me, u);
            } else if (u == null && !phone.isEmpty()) {
                p.phones.add(phone);
                s.sms(phone, me.name + "邀请你参加聚会【" + p.subject + "】，注册后即可加入。");
            }
        }
        return obj("activityId", p.id);
    }

    private Store.Party own(BackendServer.Req r) {
        Store.Party p = party(r);
        if (p.organizer != r.me().id) {
            throw error(53004, "只有发起人可以操作");
        }
        return p;
    }

    private Object update(BackendServer.Req r) {
        Store.Party p = own(r);
        p.subject = r.opt("activitySubject", p.subject);
        p.startDate = r.get("startDate") == null || Store.time(r.get("startDate")) == 0 ? p.startDate
                : Store.time(r.get("startDate"));
        p.detail = r.opt("activityDetail", p.detail);
        p.address = r.opt("activityAddress", p.address);
        p.feeType = r.num("feeTypeId", p.feeType);
        for (Map.Entry<Long, String> e : p.members.entrySet()) {
            if ("joined".equals(e.getValue())) {
                s.push(e.getKey(), "activity", pushContent(s, p, "update", r.me()));
            }
        }
        return null;
    }

    /** ActivityDetailBean: members who joined (organizer apart) and invitees who have not answered. */
    private Object detail(Store.Party p) {
        Store.User org = s.users.get(p.organizer);
        List<Object> friends = new ArrayList<Object>();
        List<Object> unconfirmed = new ArrayList<Object>();
        for (Map.Entry<Long, String> e : p.members.entrySet()) {
            Store.User u = s.users.get(e.getKey());
            if ("joined".equals(e.getValue())) {
                friends.add(obj("friendId", String.valueOf(u.id), "name", u.name, "headUrl", u.headUrl,
                        "anonyName", "", "anonyHeadUrl", ""));
            } else if ("invited".equals(e.getValue())) {
                unconfirmed.add(obj("friendId", String.valueOf(u.id), "name", u.name, "headUrl", u.headUrl));
            }
        }
        return obj("activityId", String.valueOf(p.id), "activitySubject", p.subject, "activityDetail", p.detail,
                "activityAddress", p.address, "startDate", String.valueOf(p.startDate),
                "feeTypeId", String.valueOf(p.feeType), "activityType", String.valueOf(p.type),
                "groupChatId", p.groupChatId, "organizerId", String.valueOf(org.id), "organizerName", org.name,
                "organizerHeadUrl", org.headUrl, "coverUrl", p.coverUrl, "friendList", friends,
                "unconfirmedList", unconfirmed);
    }

    /** repeatNum: how many of the ids were already in the party. */
    private Object invite(BackendServer.Req r) {
        Store.User me = r.me();
        Store.Party p = party(r);
        if (!joined(p, me.id)) {
            throw error(20002, "你不在该聚会中");
        }
        int repeat = 0;
        for (String id : r.need("friendIds").split(",")) {
            Store.User u = s.users.get(longOf(id));
            if (u == null) {
                continue;
            }
            String state = p.members.get(u.id);
            if (u.id == p.organizer || "joined".equals(state) || "invited".equals(state)) {
                repeat++;
            } else {
                inviteUser(p, me, u);
            }
        }
        return obj("repeatNum", repeat);
    }

    /** 53002 already in, 53014 started, 53003 full. */
    private void join(Store.Party p, long user) {
        if (joined(p, user)) {
            throw error(53002, "你已经加入该聚会");
        }
        if (p.startDate <= Store.now()) {
            throw error(53014, "聚会已开始");
        }
        if (count(p) >= Store.PARTY_MAX) {
            throw error(53003, "聚会人数已满");
        }
        p.members.put(user, "joined");
    }

    private Object acceptInvite(BackendServer.Req r) {
        Store.User me = r.me();
        Store.Party p = party(r);
        if (!joined(p, me.id) && !"invited".equals(p.members.get(me.id))) {
            throw error(20002, "你没有被邀请");
        }
        join(p, me.id);
        Map<String, Object> c = pushContent(s, p, "accept", me);
        c.put("specialId", p.organizer);
        s.push(p.organizer, "activity", c);
        Long inviter = p.invitedBy.get(me.id);
        if (inviter != null && inviter != p.organizer) {
            c = pushContent(s, p, "accept", me);
            c.put("specialId", inviter);
            s.push(inviter, "activity", c);
        }
        return null;
    }

    private Object remove(BackendServer.Req r) {
        Store.Party p = own(r);
        long id = r.id("invitedId");
        if (!p.members.containsKey(id)) {
            throw error(20002, "该成员不在聚会中");
        }
        p.members.put(id, "removed");
        s.push(id, "activity", pushContent(s, p, "delete", r.me()));
        return null;
    }

    private Object quit(BackendServer.Req r) {
        Store.User me = r.me();
        Store.Party p = party(r);
        if (p.organizer == me.id) {
            throw error(20002, "聚会发起者不能退出");
        }
        if (!p.members.containsKey(me.id)) {
            throw error(20002, "你不在该聚会中");
        }
        p.members.put(me.id, "quit");
        return null;
    }

    private Object remind(BackendServer.Req r) {
        Store.User me = r.me();
        Store.Party p = party(r);
        if (!joined(p, me.id)) {
            throw error(20002, "你不在该聚会中");
        }
        for (String id : r.opt("friendIds", "").split(",")) {
            if ("invited".equals(p.members.get(longOf(id)))) {
                s.push(longOf(id), "activity", pushContent(s, p, "remind", me));
            }
        }
        return null;
    }

    /** Launch again: a new creation time and the invitations sent once more. */
    private Object again(BackendServer.Req r) {
        Store.Party p = own(r);
        p.createDate = Store.now();
        for (Map.Entry<Long, String> e : p.members.entrySet()) {
            if ("invited".equals(e.getValue())) {
                s.push(e.getKey(), "activity", pushContent(s, p, "invite", r.me()));
            }
        }
        return null;
    }

    private Map<String, Object> listItem(Store.Party p) {
        Store.User org = s.users.get(p.organizer);
        return obj("activityId", p.id, "startDate", p.startDate, "activityDetail", p.detail, "feeTypeId", p.feeType,
                "organizerId", p.organizer, "activityAddress", p.address, "activitySubject", p.subject,
                "activityType", String.valueOf(p.type), "coverUrl", p.coverUrl, "activityCount", count(p),
                "createDate", p.createDate, "groupChatId", longOf(p.groupChatId), "organizerName", org.name,
                "organizerHeadUrl", org.headUrl);
    }

    /**
     * Parties I launched or joined, latest start first. With a startDate cursor, type 1 gives the
     * ones starting after it (nearest first, the app reverses them), type 0 those before it.
     */
    private Object cursorList(BackendServer.Req r, boolean launched) {
        long me = r.me().id;
        long cursor = Store.time(r.get("startDate"));
        boolean newer = cursor != 0 && r.num("type", 0) == 1;
        List<Store.Party> list = new ArrayList<Store.Party>();
        for (Store.Party p : s.parties.values()) {
            boolean mine = launched ? p.organizer == me : p.organizer != me && "joined".equals(p.members.get(me));
            if (mine && (cursor == 0 || (newer ? p.startDate > cursor : p.startDate < cursor))) {
                list.add(p);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(a.startDate, b.startDate) * (newer ? 1 : -1));
        List<Object> out = new ArrayList<Object>();
        for (Store.Party p : Store.page(list, 1, r.num("pageSize", 5))) {
            out.add(listItem(p));
        }
        return obj("activityList", out, "systemTime", Store.now());
    }

    /** A user's (friendId, else the caller's) parties that are over, not started yet, or not joined. */
    private Object planList(BackendServer.Req r, String which) {
        long who = r.optId("friendId") == 0 ? r.me().id : r.optId("friendId");
        long now = Store.now();
        List<Store.Party> list = new ArrayList<Store.Party>();
        for (Store.Party p : s.parties.values()) {
            boolean in = joined(p, who);
            if ("before".equals(which) ? "invited".equals(p.members.get(who))
                    : in && ("after".equals(which) ? p.startDate < now : p.startDate >= now)) {
                list.add(p);
            }
        }
        final boolean ascending = "notStart".equals(which);
        Collections.sort(list, (a, b) -> Long.compare(a.startDate, b.startDate) * (ascending ? 1 : -1));
        List<Object> out = new ArrayList<Object>();
        for (Store.Party p : Store.page(list, r.num("pageNumber", 1), r.num("pageSize", 10))) {
            out.add(obj("activityId", p.id, "startDate", p.startDate, "feeTypeId", p.feeType,
                    "organizerId", p.organizer,
                    "activityDetail", p.detail, "activityAddress", p.address, "activitySubject", p.subject,
                    "historyFlag", p.startDate < now));
        }
        return out;
    }

    private Object isJoin(BackendServer.Req r) {
        Store.Party p = party(r);
        return obj("joinFlag", joined(p, r.me().id), "groupChatId", longOf(p.groupChatId));
    }

    /** Asks to join a party seen in a moment; the moment's author (a member) decides. */
    private Object apply(BackendServer.Req r) {
        Store.User me = r.me();
        Store.Party p = party(r);
        if (joined(p, me.id)) {
            throw error(53002, "你已经加入该聚会");
        }
        long author = r.optId("dynamicUserId");
        long to = author != 0 && joined(p, author) ? author : p.organizer;
        Store.Topic t = s.topics.get(r.optId("topicId"));
        p.applicants.add(me.id);
        s.push(to, "activity", obj("type", "apply", "activityId", String.valueOf(p.id), "activitySubject", p.subject,
                "activityAddress", p.address, "inviterId", String.valueOf(me.id), "memberName", me.name,
                "headUrl", me.headUrl, "feeTypeId", String.valueOf(p.feeType), "groupChatId", p.groupChatId,
                "startDate", String.valueOf(p.startDate), "systemTime", String.valueOf(Store.now()),
                "topicId", t == null ? "" : String.valueOf(t.id),
                "topicImage", t == null || t.images.isEmpty() ? "" : t.images.get(0)));
        return null;
    }

    private Object acceptApply(BackendServer.Req r) {
        Store.User me = r.me();
        Store.Party p = party(r);
        long id = r.id("invitedId");
        if (!joined(p, me.id)) {
            throw error(20002, "你不在该聚会中");
        }
        if (!p.applicants.contains(id)) {
            throw error(20002, "没有该申请");
        }
        join(p, id);
        p.applicants.remove(id);
        p.invitedBy.put(id, me.id);
        Map<String, Object> c = pushContent(s, p, "accept", me);
        c.put("specialId", id);
        s.push(id, "activity", c);
        return null;
    }
}
