// Part of the stand-in for the app's backend (see StubServer); not the real server.
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The stand-in server's state: the seed data (read from stubserver/seed.json) and everything the
 * calls change (users, tokens, codes, follows, cases, plans, posts, comments, collections,
 * complaints, uploads). {@link #load()} gives a fresh copy of the seed state.
 */
final class Store {

    static final class Named { String id, type, name; }
    static final class Org { String id, mg_id, name, level, desc, time, type, tj; }
    static final class Disease { String id, disease_name, mg_id, time; }
    static final class Doctor {
        String did, d_name, sex, hos, depar, job_t, desc, hx_uname, mobile, certificate;
        List<String> field = new ArrayList<>();
        boolean push, online;
    }
    static final class Team { String id, mg_id, title, dids, desc, time; }
    static final class Item { String id, field_cn, field_en, unit, demo; }
    static final class Sick { String sick_id, sick_name, table_name; List<Item> items = new ArrayList<>(); }
    static final class Article { String id, c_id, title, description, content, updatetime, pos; }
    static final class Circle { String q_id, q_name, tj; }
    static final class Page { String title; List<String> paras = new ArrayList<>(); }
    static final class Version { String version, desc; }
    static final class User {
        String uid, mobile, pwd, token, hx_uname, nickname, user_name, sex, age, birth_date,
                province, city, icd, relation, if_vis, sick_concerned, avatar, wx_openid, qq_openid, sian_openid;
        List<String> follows = new ArrayList<>();
    }
    static final class Case { String bl_id, uid, sick_id, time; Map<String, String> values = new LinkedHashMap<>(); }
    static final class Plan { String id, uid, type, title, time, do_time, do_cycle, standard; }
    static final class Post { String id, q_id, uid, title, content, time; int click; List<String> imgs = new ArrayList<>(); }
    static final class Comment { String id, type, news_id, uid, content, time; }
    static final class Collect { String id, uid, n_id, time; }
    static final class Complaint { String uid, did, content, time; }
    static final class Upload { final String type; final byte[] data; Upload(String t, byte[] d) { type = t; data = d; } }

    // seed-only data
    Version version;
    String drug_version;
    List<String> drugs = new ArrayList<>();
    List<Org> hospitals = new ArrayList<>();
    List<Named> departments = new ArrayList<>(), titles = new ArrayList<>();
    List<Disease> diseases = new ArrayList<>();
    List<Doctor> doctors = new ArrayList<>();
    Team team;
    List<Sick> sicks = new ArrayList<>();
    List<Article> articles = new ArrayList<>();
    List<Circle> circles = new ArrayList<>();
    Map<String, Page> pages = new HashMap<>();
    // state that the calls change (seeded too)
    List<User> users = new ArrayList<>();
    List<Case> cases = new ArrayList<>();
    List<Plan> plans = new ArrayList<>();
    List<Post> posts = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Collect> collections = new ArrayList<>();
    transient List<Complaint> complaints = new ArrayList<>();
    transient Map<String, String> codes = new HashMap<>();
    transient Map<String, Upload> uploads = new HashMap<>();
    transient Map<String, Integer> seqs = new HashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Reads the seed file from the class path. */
    static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            Store s = new Gson().fromJson(new String(Req.readAll(in), StandardCharsets.UTF_8), Store.class);
            s.complaints = new ArrayList<>();
            s.codes = new HashMap<>();
            s.uploads = new HashMap<>();
            s.seqs = new HashMap<>();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not readable", e);
        }
    }

    /** The next id of a kind: one more than the largest id the seed or earlier calls used. */
    <T> String next(String kind, List<T> list, Function<T, String> id) {
        Integer n = seqs.get(kind);
        if (n == null) {
            n = 0;
            for (T t : list) n = Math.max(n, Integer.parseInt(id.apply(t)));
        }
        seqs.put(kind, ++n);
        return String.valueOf(n);
    }

    static String newToken() { return hex(bytes(16)); }

    static String newCode() { return String.format("%06d", RANDOM.nextInt(1000000)); }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static <T> T find(List<T> list, Predicate<T> test) {
        for (T t : list) if (test.test(t)) return t;
        return null;
    }

    static <T> List<T> all(List<T> list, Predicate<T> test) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (test.test(t)) out.add(t);
        return out;
    }

    User userByMobile(String mobile) { return find(users, u -> u.mobile.equals(mobile)); }

    User user(String uid) { return find(users, u -> u.uid.equals(uid)); }

    Doctor doctor(String did) { return find(doctors, d -> d.did.equals(did)); }

    Sick sick(String id) { return find(sicks, k -> k.sick_id.equals(id)); }

    Article article(String id) { return find(articles, a -> a.id.equals(id)); }

    Post post(String id) { return find(posts, p -> p.id.equals(id)); }

    Circle circle(String id) { return find(circles, c -> c.q_id.equals(id)); }

    Org hospital(String id) { return find(hospitals, o -> o.id.equals(id)); }

    static String name(List<Named> list, String id) {
        Named n = find(list, x -> x.id.equals(id));
        return n == null ? "" : n.name;
    }
}
