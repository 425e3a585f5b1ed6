/*
 * Replacement written from the app's calls: stands in for the app's REST backend (the real
 * service is not reachable). This is its in-memory data, one Store per running server.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Accounts, relations, parties, anonymous notes, moments, uploaded files and the per-user push
 * queue. Callers hold the Store's monitor while they use it.
 */
final class Store {

    static final class User {
        long id;
        String phone;
        String password; // as the app sends it: upper-case hex MD5, null until set
        String token;
        String name = "";
        int gender = -1;
        String headUrl = "";
        String areaCode = "";
        String areaName = "";
        String latitude = "";
        String longitude = "";
        String declaration = "";
        int status;
        String deviceId = "";
        String unionId = "";
        Map<String, String> wechat = new HashMap<String, String>();
        String shake = "1";
        String voice = "1";
        long updated; // profile version, also the friends' "version"
        String failedDay = "";
        int failed;
        String loginDay = "";
        int loginDays;
        String goldDay = "";
        long gold;
        final Map<Long, String> labels = new LinkedHashMap<Long, String>();
        final Map<Long, Friend> friends = new LinkedHashMap<Long, Friend>();
        final Map<Long, Request> incoming = new LinkedHashMap<Long, Request>();
        final Set<String> book = new LinkedHashSet<String>();
        final Map<Long, String> recommends = new LinkedHashMap<Long, String>();
        final List<Map<String, Object>> pushes = new ArrayList<Map<String, Object>>();
    }

    static final class Friend {
        String remark = "";
        long since;
    }

    /** A friend request waiting for the receiver. */
    static final class Request {
        long from;
        String content = "";
        String remark = ""; // the sender's remark for the receiver
        long time;
    }

    static final class Mark {
        long from;
        long to;
        long time;
    }

    static final class Party {
        long id;
        long organizer;
        String subject = "";
        String detail = "";
        String address = "";
        long startDate;
        long createDate;
        int feeType;
        int type;
        String groupChatId = "";
        String coverUrl = "";
        /** user id to state: invited, joined, quit, removed */
        final Map<Long, String> members = new LinkedHashMap<Long, String>();
        final Map<Long, Long> invitedBy = new HashMap<Long, Long>();
        final Set<String> phones = new LinkedHashSet<String>();
        final Set<Long> applicants = new LinkedHashSet<Long>();
    }

    static final class Note {
        long id;
        long author;
        long target; // 0 while the target is only a phone number
        String phone = "";
        String content = "";
        long createDate;
        final Map<Long, Integer> votes = new LinkedHashMap<Long, Integer>();

        int count(int status) {
            int n = 0;
            for (int v : votes.values()) {
                n += v == status ? 1 : 0;
            }
            return n;
        }
    }

    static final class Topic {
        long id;
        long author;
        long createDate;
        long activityId;
        String content = "";
        String address = "";
        String latitude = "";
        String longitude = "";
        String areaCode = "";
        final List<String> images = new ArrayList<String>();
        final Set<Long> praisers = new LinkedHashSet<Long>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    static final class Comment {
        long cId;
        long commentId; // the thread's first comment
        long userId;
        long repliedId;
        String content = "";
        long createDate;
    }

    static final int PARTY_MAX = 200; // members, organizer included: the chat group's size

    private long seq = 1000;
    private final SecureRandom random = new SecureRandom();
    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    final Map<String, User> byPhone = new HashMap<String, User>();
    private final Map<String, String[]> codes = new HashMap<String, String[]>(); // phone#type -> code, expiry
    private final Map<String, List<String>> sms = new HashMap<String, List<String>>();
    final List<Mark> marks = new ArrayList<Mark>();
    final Map<Long, Party> parties = new LinkedHashMap<Long, Party>();
    final Map<Long, Note> notes = new LinkedHashMap<Long, Note>();
    final Map<Long, Topic> topics = new LinkedHashMap<Long, Topic>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    final JsonObject catalog;

    Store() {
        catalog = JsonParser.parseString(new String(resource("catalog.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    long nextId() {
        return ++seq;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyyMMdd").format(time);
    }

    /** Epoch ms, or "yyyy-MM-dd HH:mm[:ss]" as the app formats it; 0 when neither. */
    static long time(String s) {
        if (s == null || s.trim().isEmpty()) {
            return 0;
        }
        s = s.trim();
        if (s.matches("\\d+")) {
            return Long.parseLong(s);
        }
        for (String f : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return new SimpleDateFormat(f).parse(s).getTime();
            } catch (ParseException ignored) {
                // next format
            }
        }
        return 0;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    /** A numeric id string as a JSON number, other text as it is. */
    static Object num(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return s;
        }
    }

    static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        int size = pageSize <= 0 ? 20 : pageSize;
        int from = (Math.max(pageNum, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>()
                : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static BackendServer.ApiError error(int code, String msg) {
        return new BackendServer.ApiError(code, msg);
    }

    static byte[] resource(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/backend/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing resource backend/" + name);
            }
            return BackendServer.readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- users and tokens ----

    User user(long id) {
        User u = users.get(id);
        if (u == null) {
            throw error(20002, "用户不存在");
        }
        return u;
    }

    User byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    /** A new session: the user's earlier token stops working (errorCode 51008 there). */
    String newToken(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        String today = day(now());
        if (!today.equals(u.loginDay)) {
            u.loginDays = day(now() - 86400000L).equals(u.loginDay) ? u.loginDays + 1 : 1;
            u.loginDay = today;
        }
        return u.token;
    }

    void touch(User u) {
        u.updated = Math.max(now(), u.updated + 1);
    }

    boolean friends(User a, long b) {
        return a.friends.containsKey(b);
    }

    /** How the viewer stands to the user: added, wait, accept or add. */
    String relation(User viewer, User u) {
        if (viewer.id == u.id || friends(viewer, u.id)) {
            return "added";
        }
        if (u.incoming.containsKey(viewer.id)) {
            return "wait";
        }
        return viewer.incoming.containsKey(u.id) ? "accept" : "add";
    }

    /** Friends of friends that are neither the user nor a friend, with the common-friend count. */
    Map<Long, Integer> twoDegrees(User me) {
        Map<Long, Integer> out = new LinkedHashMap<Long, Integer>();
        for (long f : me.friends.keySet()) {
            for (long ff : users.get(f).friends.keySet()) {
                if (ff != me.id && !me.friends.containsKey(ff)) {
                    Integer n = out.get(ff);
                    out.put(ff, n == null ? 1 : n + 1);
                }
            }
        }
        return out;
    }

    // ---- marks ----

    int markNum(long to) {
        int n = 0;
        for (Mark m : marks) {
            n += m.to == to ? 1 : 0;
        }
        return n;
    }

    boolean markedToday(long from, long to) {
        String today = day(now());
        for (Mark m : marks) {
            if (m.from == from && m.to == to && today.equals(day(m.time))) {
                return true;
            }
        }
        return false;
    }

    /** BasicFriendEntity keys for a user as the viewer sees them. */
    Map<String, Object> brief(User viewer, User u) {
        return obj("friendId", u.id, "name", u.name, "headUrl", u.headUrl, "status", u.status,
                "mark", markedToday(viewer.id, u.id) ? 1 : 0, "markNum", markNum(u.id),
                "areaCode", u.areaCode, "areaName", u.areaName);
    }

    /** OnceAFriendEntity: brief plus the viewer's remark and whether the friend marked the viewer today. */
    Map<String, Object> oneDegree(User viewer, User u) {
        Map<String, Object> m = brief(viewer, u);
        Friend f = viewer.friends.get(u.id);
        m.put("remark", f == null ? "" : f.remark);
        m.put("fmark", markedToday(u.id, viewer.id) ? 1 : 0);
        return m;
    }

    // ---- SMS (no gateway: each text is logged and kept in an outbox) ----

    void sms(String phone, String text) {
        List<String> box = sms.get(phone);
        if (box == null) {
            box = new ArrayList<String>();
            sms.put(phone, box);
        }
        box.add(text);
        BackendServer.LOG.info("SMS to " + phone + ": " + text);
    }

    String lastSms(String phone) {
        List<String> box = sms.get(phone);
        return box == null || box.isEmpty() ? null : box.get(box.size() - 1);
    }

    String sendCode(String phone, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "#" + type, new String[] {code, String.valueOf(now() + 10 * 60 * 1000L)});
        sms(phone, "验证码 " + code + "，10分钟内有效。");
        return code;
    }

    /** 51013 when no code is waiting (or it expired), 51011 when it differs. */
    void checkCode(String phone, int type, String code, boolean use) {
        String[] c = codes.get(phone + "#" + type);
        if (c == null || Long.parseLong(c[1]) < now()) {
            throw error(51013, "验证码已失效，请重新获取");
        }
        if (!c[0].equals(code == null ? "" : code.trim())) {
            throw error(51011, "验证码错误");
        }
        if (use) {
            codes.remove(phone + "#" + type);
        }
    }

    // ---- push queue (what the app pulls with JH_push_message_get) ----

    void push(long to, String type, Map<String, Object> content) {
        User u = users.get(to);
        if (u != null) {
            u.pushes.add(obj("type", type, "createDate", now(), "content", content));
        }
    }

    // ---- files ----

    /** Keeps the bytes and gives back the absolute URL the app loads them from. */
    String saveFile(String base, String fileName, byte[] bytes) {
        String ext = "";
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0 && fileName.length() - dot <= 5) {
            ext = fileName.substring(dot).toLowerCase();
        }
        String name = nextId() + ext;
        files.put(name, bytes);
        return base + "/files/" + name;
    }

    byte[] file(String name) {
        byte[] b = files.get(name);
        if (b == null && name.matches("anonymous-\\d\\.png")) {
            b = avatar(name.charAt(10) - '0');
            files.put(name, b);
        }
        return b;
    }

    /** The picture shown for the hidden author of an anonymous note: a plain coloured square. */
    private static byte[] avatar(int k) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(k / 8f, 0.45f, 0.85f);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".gif")) {
            return "image/gif";
        }
        return p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }
}
