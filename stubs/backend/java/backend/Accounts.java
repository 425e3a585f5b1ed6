/*
 * Replacement written from the app's calls: stands in for the app's REST backend (the real
 * service is not reachable). Accounts, sessions, the own profile and settings, tags, the fixed
 * lists, system time, app version, feedback and the push queue.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Store.error;
import static backend.Store.obj;

final class Accounts {

    private final Store s;

    Accounts(Store store) {
        this.s = store;
    }

    void register(Map<String, BackendServer.Handler> m) {
        m.put("register/JH_reg_send", this::sendCode);
        m.put("register/JH_reg_validate", this::validateCode);
        m.put("register/JH_reg_save", this::signUp);
        m.put("register/JH_password_validate", this::passwordExists);
        m.put("login/JH_user_login", this::login);
        m.put("user/JH_quick_login", r -> account(r.me()));
        m.put("login/JH_user_password_update", this::resetPassword);
        m.put("user/JH_user_password", this::changePassword);
        m.put("user/JH_user_is_password", r -> obj("exist", r.me().password != null));
        m.put("user/JH_user_token_logout", this::logout);
        m.put("user/JH_user_update", r -> profile(r, "name"));
        m.put("user/JH_gender_update", r -> profile(r, "gender"));
        m.put("user/JH_declaration_update", r -> profile(r, "declaration"));
        m.put("user/JH_user_area_update", r -> profile(r, "area"));
        m.put("user/JH_user_status_update", r -> profile(r, "status"));
        m.put("user/JH_user_save_img", this::saveHead);
        m.put("login/JH_label_get_all", r -> catalog("labels"));
        m.put("user/JH_label_add", this::addLabels);
        m.put("user/JH_label_delete", this::deleteLabels);
        m.put("login/JH_shortcut_get_all", r -> catalog("shortcuts"));
        m.put("login/JH_true_words_get_all", r -> catalog("trueWords"));
        m.put("login/JH_system_anonymity_get_all", r -> catalog("tipoffs"));
        m.put("weixin/JH_weixinMember_add", this::wechat);
        m.put("user/JH_user_message_update", this::remindSetting);
        m.put("user/JH_user_idea", this::idea);
        m.put("user/JH_app_version", this::version);
        m.put("user/JH_system_time", r -> Store.now());
        m.put("user/JH_gold_day_get", r -> obj("day", r.me().loginDays));
        m.put("user/JH_gold_get", this::gold);
        m.put("user/JH_push_message_get", this::pushes);
    }

    /** UserAccount as login and register answer it, with the user's tags. */
    private Map<String, Object> account(Store.User u) {
        List<Object> labels = new ArrayList<Object>();
        for (Map.Entry<Long, String> e : u.labels.entrySet()) {
            labels.add(obj("labelId", e.getKey(), "content", e.getValue()));
        }
        return obj("accountId", u.id, "userId", u.id, "name", u.name, "phoneNumber", u.phone, "token", u.token,
                "headUrl", u.headUrl, "gender", u.gender < 0 ? null : u.gender, "areaCode", u.areaCode,
                "areaName", u.areaName, "declaration", u.declaration, "status", u.status,
                "markNum", s.markNum(u.id), "uinonId", u.unionId, "labelList", labels);
    }

    private Store.User byPhone(String phone) {
        Store.User u = s.byPhone.get(phone.trim());
        if (u == null) {
            throw error(51004, "该手机号尚未注册");
        }
        return u;
    }

    /** type 0: register (number must be new); type 1: find or set the password (number must exist). */
    private Object sendCode(BackendServer.Req r) {
        String phone = r.need("phoneNumber").trim();
        int type = r.num("type", 0);
        if (!phone.matches("\\+?\\d{5,20}")) {
            throw error(51007, "手机号码格式错误");
        }
        if (type == 0 && s.byPhone.containsKey(phone)) {
            throw error(51001, "该手机号已注册");
        }
        if (type != 0) {
            byPhone(phone);
        }
        s.sendCode(phone, type);
        return null;
    }

    private Object validateCode(BackendServer.Req r) {
        s.checkCode(r.need("phoneNumber").trim(), r.num("type", 0), r.get("authCode"), false);
        return null;
    }

    private Object signUp(BackendServer.Req r) {
        String phone = r.need("phoneNumber").trim();
        if (s.byPhone.containsKey(phone)) {
            throw error(51001, "该手机号已注册");
        }
        s.checkCode(phone, 0, r.get("authCode"), true);
        Store.User u = new Store.User();
        u.id = s.nextId();
        u.phone = phone;
        u.name = phone;
        u.gender = r.num("gender", -1);
        u.deviceId = r.opt("deviceId", "");
        s.touch(u);
        s.users.put(u.id, u);
        s.byPhone.put(phone, u);
        s.newToken(u);
        joined(u);
        return account(u);
    }

    /**
     * Hands the new account what waited for its number (notes, party invitations) and tells whoever
     * has the number in the phone book that it joined.
     */
    private void joined(Store.User u) {
        for (Store.Note n : s.notes.values()) {
            if (n.target == 0 && n.phone.equals(u.phone)) {
                n.target = u.id;
            }
        }
        for (Store.Party p : s.parties.values()) {
            if (p.phones.remove(u.phone) && !p.members.containsKey(u.id)) {
                p.members.put(u.id, "invited");
                p.invitedBy.put(u.id, p.organizer);
                s.push(u.id, "activity", Parties.pushContent(s, p, "invite", s.users.get(p.organizer)));
            }
        }
        for (Store.User o : s.users.values()) {
            if (o.id != u.id && o.book.contains(u.phone)) {
                s.push(o.id, "system", obj("type", "enter", "name", u.name, "phoneNumber", u.phone, "friendId", u.id));
            }
        }
    }

    private Object passwordExists(BackendServer.Req r) {
        return obj("exists", String.valueOf(byPhone(r.need("phoneNumber")).password != null));
    }

    /** 51003 with the day's failure count as errorMsg; from the sixth failure on the day is locked (51002). */
    private Object login(BackendServer.Req r) {
        Store.User u = byPhone(r.need("username"));
        String today = Store.day(Store.now());
        if (!today.equals(u.failedDay)) {
            u.failedDay = today;
            u.failed = 0;
        }
        if (u.failed >= 5) {
            throw error(51002, "密码错误次数过多，今天已锁定");
        }
        if (u.password == null) {
            throw error(51014, "尚未设置密码");
        }
        if (!u.password.equalsIgnoreCase(r.need("password"))) {
            u.failed++;
            throw error(51003, String.valueOf(u.failed));
        }
        u.failed = 0;
        u.deviceId = r.opt("deviceId", u.deviceId);
        s.newToken(u);
        return account(u);
    }

    private Object resetPassword(BackendServer.Req r) {
        Store.User u = byPhone(r.need("phoneNumber"));
        s.checkCode(u.phone, 1, r.get("authCode"), true);
        u.password = password(r.need("password"));
        u.failed = 0;
        return null;
    }

    /** Either the old password and the new one twice, or the number with an SMS code. */
    private Object changePassword(BackendServer.Req r) {
        Store.User u = r.me();
        if (r.get("authCode") != null) {
            if (!u.phone.equals(r.need("phoneNumber").trim())) {
                throw error(20002, "手机号与账号不符");
            }
            s.checkCode(u.phone, 1, r.get("authCode"), true);
        } else {
            if (u.password != null && !u.password.equalsIgnoreCase(String.valueOf(r.get("oldPassword")))) {
                throw error(20002, "原密码错误");
            }
            if (!r.need("password").equalsIgnoreCase(r.need("passwordConfirm"))) {
                throw error(20002, "两次输入的密码不一致");
            }
        }
        u.password = password(r.need("password"));
        return null;
    }

    private static String password(String md5) {
        if (md5.trim().isEmpty()) {
            throw error(20002, "密码不能为空");
        }
        return md5.trim().toUpperCase();
    }

    private Object logout(BackendServer.Req r) {
        Store.User u = s.byToken(r.get("token"));
        if (u == null) {
            u = r.user;
        }
        if (u != null) {
            u.token = null;
        }
        return null;
    }

    private Object profile(BackendServer.Req r, String what) {
        Store.User u = r.me();
        if ("name".equals(what)) {
            u.name = r.need("name").trim();
        } else if ("gender".equals(what)) {
            u.gender = r.num("gender", u.gender);
        } else if ("declaration".equals(what)) {
            u.declaration = r.need("declaration");
        } else if ("area".equals(what)) {
            u.latitude = r.opt("latitude", u.latitude);
            u.longitude = r.opt("longitude", u.longitude);
            u.areaCode = r.opt("areaCode", u.areaCode);
            u.areaName = r.opt("areaName", u.areaName);
        } else {
            int status = r.num("status", 0);
            if (status < 1 || status > 5) {
                throw error(20002, "状态错误");
            }
            u.status = status;
        }
        s.touch(u);
        return "status".equals(what) ? obj("markNum", s.markNum(u.id)) : null;
    }

    private Object saveHead(BackendServer.Req r) {
        Store.User u = r.me();
        for (BackendServer.Upload f : r.files.values()) {
            if ("content".equals(f.part)) {
                u.headUrl = s.saveFile(r.base, f.fileName, f.bytes);
                s.touch(u);
                return obj("headUrl", u.headUrl);
            }
        }
        throw error(20002, "没有收到图片");
    }

    /** A fixed list from the data file; tags get their ids from the list order. */
    private Object catalog(String name) {
        List<Object> out = new ArrayList<Object>();
        int i = 0;
        for (JsonElement e : s.catalog.getAsJsonArray(name)) {
            i++;
            if ("labels".equals(name)) {
                out.add(obj("id", (long) i, "content", e.getAsString()));
            } else if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                out.add(obj("content", o.get("content").getAsString(),
                        "type", o.has("type") ? o.get("type").getAsInt() : null));
            } else {
                out.add(obj("content", e.getAsString()));
            }
        }
        return out;
    }

    /** "a|b|c": a text from the catalogue keeps the catalogue id, a new text gets a new one. */
    private Object addLabels(BackendServer.Req r) {
        Store.User u = r.me();
        List<Object> out = new ArrayList<Object>();
        for (String text : r.need("contents").split("\\|")) {
            text = text.trim();
            if (text.isEmpty()) {
                continue;
            }
            long id = 0;
            for (Map.Entry<Long, String> e : u.labels.entrySet()) {
                id = e.getValue().equals(text) ? e.getKey() : id;
            }
            int i = 0;
            for (JsonElement e : s.catalog.getAsJsonArray("labels")) {
                i++;
                id = id == 0 && e.getAsString().equals(text) ? i : id;
            }
            if (id == 0) {
                id = s.nextId();
            }
            u.labels.put(id, text);
            out.add(obj("id", id, "content", text));
        }
        s.touch(u);
        return out;
    }

    private Object deleteLabels(BackendServer.Req r) {
        Store.User u = r.me();
        for (String id : r.need("labelIds").split(",")) {
            if (id.trim().matches("\\d+")) {
                u.labels.remove(Long.parseLong(id.trim()));
            }
        }
        s.touch(u);
        return null;
    }

    private Object wechat(BackendServer.Req r) {
        Store.User u = r.me();
        u.unionId = r.need("unionId");
        for (String k : new String[] {"nickName", "headimgurl", "province", "city", "sex"}) {
            if (r.get(k) != null) {
                u.wechat.put(k, r.get(k));
            }
        }
        return null;
    }

    private Object remindSetting(BackendServer.Req r) {
        Store.User u = r.me();
        u.shake = r.opt("shake", u.shake);
        u.voice = r.opt("voice", u.voice);
        return null;
    }

    private Object idea(BackendServer.Req r) {
        String content = r.need("content").trim();
        if (content.isEmpty()) {
            throw error(20002, "内容不能为空");
        }
        s.feedback.add(obj("userId", r.me().id, "content", content, "email", r.get("email"),
                "createDate", Store.now()));
        BackendServer.LOG.info("feedback from " + r.me().id + ": " + content);
        return null;
    }

    /** The release from the data file; a relative download path is served by this server. */
    private Object version(BackendServer.Req r) {
        JsonObject v = s.catalog.getAsJsonObject("appVersion");
        String url = v.get("downLoadUrl").getAsString();
        return obj("version", v.get("version").getAsString(), "downLoadUrl", url.startsWith("/") ? r.base + url : url);
    }

    /** The login reward, once a day. */
    private Object gold(BackendServer.Req r) {
        Store.User u = r.me();
        String today = Store.day(Store.now());
        if (today.equals(u.goldDay)) {
            throw error(20002, "今天已领取");
        }
        u.goldDay = today;
        u.gold += Math.max(0, r.id("gold"));
        return null;
    }

    /** Hands over and empties the user's queue. */
    private Object pushes(BackendServer.Req r) {
        Store.User u = r.me();
        List<Object> out = new ArrayList<Object>(u.pushes);
        u.pushes.clear();
        return out;
    }
}
