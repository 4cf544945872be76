// Stand-in for the app's own server, which is not available: a small working replacement of its
// API (com.sun.net.httpserver + Gson), state in memory seeded from stubs/backend/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackendStub {
    static class User { String fbid, firstName, lastName, picture; }
    static class Match { String[] fbids; String date; int flag; }
    static class Moment { String id, owner, image, message; long createdMinutesAgo; int expiryHours; transient long created; }
    static class Seed { List<User> users; List<Match> matches; List<Moment> moments; }
    record Like(String fbid, String momentId, int flag, long time) {}

    private static final String MAX_LIKES = "10";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Path dir;
    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Match> matches = new ArrayList<>();
    private final Map<String, Moment> moments = new LinkedHashMap<>();
    private final Map<String, Like> likes = new LinkedHashMap<>();
    private final Map<String, Long> paidSince = new HashMap<>();
    private final List<Map<String, String>> pushes = new ArrayList<>();

    private BackendStub(int port, Path dir) throws IOException {
        this.dir = dir;
        Seed seed = gson.fromJson(Files.readString(dir.resolve("seed.json")), Seed.class);
        long now = System.currentTimeMillis();
        seed.users.forEach(u -> users.put(u.fbid, u));
        matches.addAll(seed.matches);
        for (Moment m : seed.moments) {
            m.created = now - m.createdMinutesAgo * 60_000;
            moments.put(m.id, m);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStub start(int port) {
        try {
            return new BackendStub(port, Paths.get(System.getProperty("backend.dir", "stubs/backend")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized void setPaid(String fbid, boolean paid) {
        if (paid) {
            paidSince.put(fbid, System.currentTimeMillis());
        } else {
            paidSince.remove(fbid);
        }
    }

    public synchronized List<Map<String, String>> pushes() {
        return new ArrayList<>(pushes);
    }

    public synchronized String matchFlag(String fbid, String otherFbid) {
        Match m = match(fbid, otherFbid);
        return m == null ? null : String.valueOf(m.flag);
    }

    public synchronized String likeFlag(String fbid, String momentId) {
        Like l = likes.get(fbid + "/" + momentId);
        return l == null ? null : String.valueOf(l.flag());
    }

    public boolean hasLiked(String fbid, String momentId) {
        return "1".equals(likeFlag(fbid, momentId));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Path picture = path.matches("/pictures/[\\w.-]+") ? dir.resolve("pictures").resolve(path.substring(10)) : null;
            Object answer = path.startsWith("/api/") ? answer(path.substring(5), form(ex)) : null;
            if (picture != null && Files.isRegularFile(picture)) {
                send(ex, 200, "image/png", Files.readAllBytes(picture));
            } else if (answer != null) {
                send(ex, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Charset cs = type.contains("charset=") ? Charset.forName(type.replaceAll(".*charset=\"?([\\w-]+).*", "$1")) : StandardCharsets.UTF_8;
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), cs), URLDecoder.decode(pair.substring(i + 1), cs));
            }
        }
        return params;
    }

    private synchronized Object answer(String name, Map<String, String> p) {
        String fbid = p.containsKey("fb_id") ? p.get("fb_id") : p.get("ent_user_fbid");
        User user = users.get(fbid);
        switch (name) {
            case "checkPaid":
                if (user == null) return result("1", "Unknown user");
                Long since = paidSince.get(fbid);
                return obj("setting", List.of(obj("is_paid", since != null ? "1" : "0"),
                        obj("paid_date", since != null ? format(DATE_TIME, since) : ""),
                        obj("expiry_date", since != null ? "true" : "false"), obj("max_likes", MAX_LIKES)));
            case "getLikesCount":
                if (user == null) return result("1", "Unknown user");
                String today = format("yyyy-MM-dd", System.currentTimeMillis());
                long count = likes.values().stream()
                        .filter(l -> l.fbid().equals(fbid) && l.flag() == 1 && format("yyyy-MM-dd", l.time()).equals(today)).count();
                return obj("setting", List.of(obj("login_date", format("yyyy-MM-dd hh:mm:ss", System.currentTimeMillis())),
                        obj("likes_count", String.valueOf(count))));
            case "getMatchedUser":
                return matchedUsers(user);
            case "getFriendMoment":
                return friendMoments(user);
            case "likeMoment":
                return likeMoment(user, moments.get(p.get("moment_id")), p.get("like_flag"));
            case "pushMessage":
                String to = p.get("ent_user_recever_fbid");
                if (user == null || !users.containsKey(to)) return result("1", "Unknown user");
                pushes.add(Map.of("from", fbid, "to", to, "message", String.valueOf(p.get("ent_message")),
                        "type", String.valueOf(p.get("ent_msg_type"))));
                return result("0", "Message sent");
            case "blockUser":
                Match block = user == null ? null : match(fbid, p.get("ent_user_block_fbid"));
                if (block == null) return result("1", user == null ? "Unknown user" : "No such match");
                String flag = String.valueOf(p.get("ent_flag"));
                if (!flag.matches("\\d+")) return result("1", "Invalid flag");
                block.flag = Integer.parseInt(flag);
                return result("0", block.flag == 4 ? "User blocked" : "Match updated");
            case "unmatchUser":
                Match unmatch = user == null ? null : match(fbid, p.get("ent_unmatch_user_fbid"));
                if (unmatch == null) return result("1", user == null ? "Unknown user" : "No such match");
                matches.remove(unmatch);
                return result("0", "User unmatched");
            default:
                return null;
        }
    }

    private Object matchedUsers(User user) {
        if (user == null) return obj("errFlag", 1, "errMsg", "Unknown user");
        List<Object> list = new ArrayList<>();
        for (Match m : matches) {
            User other = other(m, user.fbid);
            if (other != null) {
                list.add(obj("fName", other.firstName, "fbId", other.fbid, "pPic", url(other.picture), "flag", m.flag, "ladt", m.date));
            }
        }
        return list.isEmpty() ? obj("errFlag", 1, "errMsg", "No matches yet")
                : obj("errFlag", 0, "errMsg", "Matches found", "likes", list);
    }

    private Object friendMoments(User user) {
        if (user == null) return obj("errFlag", "1", "errMsg", "Unknown user", "moments", List.of());
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        for (Moment mo : moments.values()) {
            Match m = match(user.fbid, mo.owner);
            long expireAt = mo.created + mo.expiryHours * 3_600_000L;
            if (m == null || expireAt <= now || likes.containsKey(user.fbid + "/" + mo.id)) continue;
            User owner = users.get(mo.owner);
            List<Object> likers = new ArrayList<>();
            likes.values().stream().filter(l -> l.momentId().equals(mo.id) && l.flag() == 1)
                    .forEach(l -> likers.add(obj("fb_id", l.fbid(), "first_name", users.get(l.fbid()).firstName)));
            list.add(obj("fb_id", owner.fbid, "first_name", owner.firstName, "last_name", owner.lastName,
                    "profile_pic_url", url(owner.picture), "moment_id", mo.id, "moment_img_url", url(mo.image),
                    "created_date", format("HH:mm, dd MMM", mo.created), "system_created_datetime", format(DATE_TIME, mo.created),
                    "elapsed_time", (now - mo.created) / 60_000 + " min", "moment_expiration_time", String.valueOf(mo.expiryHours),
                    "expire_at", format(DATE_TIME, expireAt), "message", mo.message, "likes", likers));
        }
        return list.isEmpty() ? obj("errFlag", "1", "errMsg", "No new moments", "moments", List.of())
                : obj("errFlag", "0", "errMsg", "Moments found", "moments", list);
    }

    private Object likeMoment(User user, Moment moment, String flag) {
        if (user == null) return result("1", "Unknown user");
        if (moment == null) return result("1", "Unknown moment");
        if (match(user.fbid, moment.owner) == null) return result("1", "No such match");
        if (!"1".equals(flag) && !"0".equals(flag)) return result("1", "Invalid like_flag");
        likes.put(user.fbid + "/" + moment.id, new Like(user.fbid, moment.id, Integer.parseInt(flag), System.currentTimeMillis()));
        return result("0", "1".equals(flag) ? "Moment liked" : "Moment passed");
    }

    private Match match(String a, String b) {
        for (Match m : matches) {
            if (a != null && !a.equals(b) && Arrays.asList(m.fbids).containsAll(Arrays.asList(a, b))) return m;
        }
        return null;
    }

    private User other(Match m, String fbid) {
        return m.fbids[0].equals(fbid) ? users.get(m.fbids[1]) : m.fbids[1].equals(fbid) ? users.get(m.fbids[0]) : null;
    }

    private String url(String file) {
        return "http://127.0.0.1:" + port() + "/pictures/" + file;
    }

    private static String format(String pattern, long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    private static Map<String, Object> result(String errFlag, String errMsg) {
        return obj("errFlag", errFlag, "errMsg", errMsg);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
