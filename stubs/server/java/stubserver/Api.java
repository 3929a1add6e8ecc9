// Part of the stand-in for the app's backend (see StubServer); not the real server.
package stubserver;

import stubserver.Store.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The /Api/... calls of the stand-in server. Each takes the request's form values and answers a
 * map in the shape of the bean the app parses: code 0 on success, another code and msg on a refusal.
 */
final class Api {

    /** A refusal: the reply is {code, msg, status}. */
    static final class Refuse extends RuntimeException {
        final int code;

        Refuse(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final int PAGE_SIZE = 10;
    private static final String[] PROFILE = {"nickname", "user_name", "sex", "age", "birth_date",
            "sick_concerned", "icd", "relation", "if_vis", "province", "city"};

    private final StubServer srv;
    private final Map<String, Function<Req, Map<String, Object>>> routes = new HashMap<>();

    Api(StubServer srv) {
        this.srv = srv;
        routes.put("/User/login", this::login);
        routes.put("/User/logout", r -> { auth(r).token = null; return ok("msg", "已退出登录"); });
        routes.put("/User/sendCode", this::sendCode);
        routes.put("/User/authRegister", this::authRegister);
        routes.put("/User/renewPassword", this::renewPassword);
        routes.put("/User/getUserSelfInfo", r -> ok("msg", "获取成功", "data", userData(auth(r))));
        routes.put("/User/saveUserInfo", this::saveUserInfo);
        routes.put("/User/getDisease", r -> ok("data", s().diseases));
        routes.put("/User/getMedicinePlanList", this::planList);
        routes.put("/User/medicinePlanAdd", r -> savePlan(r, false));
        routes.put("/User/medicinePlanEdit", r -> savePlan(r, true));
        routes.put("/User/delMedicinePlan", r -> { s().plans.remove(plan(auth(r), r.p("id"))); return ok("msg", "删除成功"); });
        routes.put("/User/concernDoctor", this::concern);
        routes.put("/User/getDoctorInfomation", this::doctorInfo);
        routes.put("/User/getDoctorList", this::doctorList);
        routes.put("/User/getSearchDoctorList", this::searchDoctors);
        routes.put("/Doctor/complainDoctor", this::complain);
        routes.put("/Doctor/getOrganize", this::organize);
        routes.put("/Doctor/getHosInfo", this::hosInfo);
        routes.put("/Doctor/getDoctorTeam", this::team);
        routes.put("/Doctor/getDoctorRelationInfo", this::relationInfo);
        routes.put("/Doctor/getOnlineDoctor", r -> ok("data", m("doctors", doctors(d -> d.online))));
        routes.put("/Index/getSickList", this::sickList);
        routes.put("/Index/getSickCheckItem", this::sickCheckItem);
        routes.put("/Index/addUserSick", r -> saveCase(r, false));
        routes.put("/Index/changeUserSick", r -> saveCase(r, true));
        routes.put("/Index/changeSickStatus", r -> { s().cases.remove(userCase(auth(r), r.p("bl_id"))); return ok("msg", "删除成功"); });
        routes.put("/Index/getUserSickList", this::caseList);
        routes.put("/Index/getUserSickCheckItemData", this::caseData);
        routes.put("/Index/getUserCheckItemData", this::checkItemData);
        routes.put("/Index/getDrug", this::drugs);
        routes.put("/Index/getVersion", r -> ok("msg", "获取成功", "data", m("version", s().version.version,
                "url", srv.baseUrl() + "/download/sys_patient.apk", "desc", s().version.desc)));
        routes.put("/Community/uploadAvatar", this::uploadAvatar);
        routes.put("/Community/getCircleCate", this::circleCate);
        routes.put("/Community/getCircleList", this::circleList);
        routes.put("/Community/circleAdd", this::circleAdd);
        routes.put("/Community/circleCommentAdd", r -> addComment(r, "2"));
        routes.put("/Community/getQuanziComment", r -> comments(r, "2"));
        routes.put("/Community/informationCommentAdd", r -> addComment(r, "1"));
        routes.put("/Community/getInformationComment", r -> comments(r, "1"));
        routes.put("/Community/getInformationList", this::informationList);
        routes.put("/Community/getInformationOptionList", r -> ok("data", m(
                "l_result", articles(a -> "l".equals(a.pos), "640x300"), "s_result", articles(a -> "s".equals(a.pos), "200x150"))));
        routes.put("/Community/collectionAdd", r -> collect(r, true));
        routes.put("/Community/delCollection", r -> collect(r, false));
        routes.put("/Community/getCollection", this::collections);
        routes.put("/Community/ifCollection", r -> {
            boolean has = collection(auth(r), article(r.p("id")).id) != null;
            return ok("status", has ? "1" : "0", "msg", has ? "已收藏" : "未收藏");
        });
    }

    /** Answers one call: path is what follows "/Api". */
    Map<String, Object> call(String path, Req r) {
        Function<Req, Map<String, Object>> route = routes.get(path);
        if (route == null) return m("code", 404, "msg", "接口不存在", "status", "接口不存在");
        try {
            return route.apply(r);
        } catch (Refuse e) {
            return m("code", e.code, "msg", e.getMessage(), "status", e.getMessage());
        }
    }

    private Store s() { return srv.store; }

    // ---------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> map = m("code", 0);
        map.putAll(m(kv));
        return map;
    }

    /** x, or a refusal with msg when it is null (an unknown id). */
    private static <T> T must(T x, String msg) {
        if (x == null) throw new Refuse(1, msg);
        return x;
    }

    private static <T> List<Map<String, Object>> map(List<T> list, Function<T, Map<String, Object>> f) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (T t : list) out.add(f.apply(t));
        return out;
    }

    private static String str(String s) { return s == null ? "" : s; }

    static String now() { return String.valueOf(System.currentTimeMillis() / 1000); }

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The user that uid and token name; a wrong pair is refused with code 2. */
    private User auth(Req r) {
        User u = s().user(r.p("uid"));
        if (u == null || u.token == null || !u.token.equals(r.p("token"))) throw new Refuse(2, "登录失效");
        return u;
    }

    /** As auth, but a call without uid is answered for a guest (null). */
    private User guestOrAuth(Req r) {
        return r.p("uid").isEmpty() ? null : auth(r);
    }

    /** One page (param "page", from 1) of list: puts page and pagecount into out and returns the items. */
    private static <T> List<T> page(Req r, List<T> list, Map<String, Object> out) {
        int page = Integer.parseInt(r.p("page"));
        out.put("page", String.valueOf(page));
        out.put("pagecount", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return new ArrayList<>(list.subList(Math.min((page - 1) * PAGE_SIZE, list.size()), Math.min(page * PAGE_SIZE, list.size())));
    }

    /** {code 0, page, pagecount, data: one page of list, each item made by f}. */
    private static <T> Map<String, Object> paged(Req r, List<T> list, Function<T, Map<String, Object>> f) {
        Map<String, Object> out = ok();
        out.put("data", map(page(r, list, out), f));
        return out;
    }

    /** Newest first by the unix time, then by the larger id. */
    private static <T> void newestFirst(List<T> list, Function<T, String> time, Function<T, String> id) {
        list.sort(Comparator.comparing((T t) -> Long.parseLong(time.apply(t)))
                .thenComparing(t -> Long.parseLong(id.apply(t))).reversed());
    }

    // ---------- account

    private Map<String, Object> login(Req r) {
        User u = must(s().userByMobile(r.p("mobile")), "用户不存在");
        if (!r.p("password").equals(u.pwd)) throw new Refuse(1, "密码错误");
        u.token = Store.newToken();
        return ok("msg", "登录成功", "uid", u.uid, "token", u.token, "hx_uname", u.hx_uname, "pwd", r.p("password"));
    }

    private Map<String, Object> sendCode(Req r) {
        String mobile = mobile(r);
        if ("2".equals(r.p("source")) && s().userByMobile(mobile) == null) throw new Refuse(1, "该手机号未注册");
        String code = Store.newCode();
        s().codes.put(mobile, code);
        srv.sentCode(mobile, code);
        return ok("msg", "验证码已发送");
    }

    private static String mobile(Req r) {
        if (!r.p("mobile").matches("1\\d{10}")) throw new Refuse(1, "手机号格式不正确");
        return r.p("mobile");
    }

    private void checkCode(String mobile, Req r) {
        String code = s().codes.get(mobile);
        if (code == null || !code.equals(r.p("code"))) throw new Refuse(1, "验证码错误");
    }

    private Map<String, Object> authRegister(Req r) {
        String mobile = mobile(r), password = r.p("password");
        checkCode(mobile, r);
        User u = s().userByMobile(mobile);
        int isNew = 0;
        if (u == null) {
            u = new User();
            u.uid = s().next("user", s().users, x -> x.uid);
            u.mobile = mobile;
            u.pwd = password;
            u.hx_uname = "p" + mobile;
            u.nickname = r.p("nickname");
            u.sex = r.p("sex");
            s().users.add(u);
            isNew = 1;
        } else if (!password.equals(u.pwd)) {
            throw new Refuse(1, "密码错误");
        }
        s().codes.remove(mobile);
        set(u, r, "wx_openid", "qq_openid", "sian_openid");
        u.token = Store.newToken();
        return ok("msg", "绑定成功", "uid", u.uid, "token", u.token, "hx_uname", u.hx_uname, "if_newu", isNew);
    }

    private Map<String, Object> renewPassword(Req r) {
        String mobile = mobile(r), password = r.p("password");
        User u = must(s().userByMobile(mobile), "用户不存在");
        checkCode(mobile, r);
        s().codes.remove(mobile);
        u.pwd = password;
        return ok("msg", "密码修改成功");
    }

    private Map<String, Object> userData(User u) {
        return m("token", u.token, "uid", u.uid, "user_name", str(u.user_name), "mobile", u.mobile, "if_vis", str(u.if_vis),
                "icd", str(u.icd), "age", str(u.age), "city", str(u.city), "sex", str(u.sex), "province", str(u.province),
                "relation", str(u.relation), "birth_date", str(u.birth_date), "avatar", srv.img(avatar(u), null),
                "hx_uname", u.hx_uname, "nickname", str(u.nickname), "sick_concerned", str(u.sick_concerned),
                "thumb_avatar", srv.thumbs(avatar(u)));
    }

    private static String avatar(User u) {
        return u.avatar != null ? u.avatar : "img/user/" + u.uid + ".png";
    }

    private static String userName(User u) {
        return u.nickname != null && !u.nickname.isEmpty() ? u.nickname : u.mobile;
    }

    private Map<String, Object> saveUserInfo(Req r) {
        User u = auth(r);
        if (r.has("nickname") && r.p("nickname").isEmpty()) throw new Refuse(1, "昵称不能为空");
        set(u, r, PROFILE);
        return ok("msg", "保存成功");
    }

    /** Copies the values the request holds for these keys into the user's fields of the same names. */
    private static void set(User u, Req r, String... keys) {
        for (String key : keys) {
            if (!r.has(key)) continue;
            try {
                User.class.getDeclaredField(key).set(u, r.p(key));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Map<String, Object> uploadAvatar(Req r) {
        User u = auth(r);
        Req.Part file = r.files.get("file");
        if (file == null || file.data.length == 0) throw new Refuse(1, "请选择图片");
        u.avatar = srv.keep(file);
        return ok("msg", "上传成功", "img_url", srv.img(u.avatar, null), "thumb_url", srv.thumbs(u.avatar));
    }

    // ---------- medicine plans

    private Map<String, Object> planList(Req r) {
        User u = auth(r);
        return ok("data", Store.all(s().plans, p -> p.uid.equals(u.uid)));
    }

    private Plan plan(User u, String id) {
        return must(Store.find(s().plans, x -> x.id.equals(id) && x.uid.equals(u.uid)), "用药设置不存在");
    }

    private Map<String, Object> savePlan(Req r, boolean edit) {
        User u = auth(r);
        Plan p = edit ? plan(u, r.p("id")) : new Plan();
        p.title = r.p("title");
        p.do_time = r.p("do_time");
        p.standard = r.p("standard");
        p.do_cycle = r.p("do_cycle");
        p.type = r.p("type");
        if (!edit) {
            p.id = s().next("plan", s().plans, x -> x.id);
            p.uid = u.uid;
            p.time = now();
            s().plans.add(p);
        }
        return ok("msg", edit ? "修改成功" : "添加成功", "id", p.id);
    }

    // ---------- doctors

    private List<Map<String, Object>> doctors(Predicate<Doctor> filter) {
        return map(Store.all(s().doctors, filter), this::doctor);
    }

    /** A doctor in PushDocBean's shape (the names of hospital, department and title). */
    private Map<String, Object> doctor(Doctor d) {
        List<Map<String, Object>> fields = new ArrayList<>();
        for (String id : d.field) {
            for (Store.Disease x : s().diseases) if (x.id.equals(id)) fields.add(m("disease_name", x.disease_name));
        }
        String img = "img/doctor/" + d.did + ".png";
        return m("did", d.did, "avatar", srv.img(img, null), "d_name", d.d_name, "hospital", s().hospital(d.hos).name,
                "job_title", Store.name(s().titles, d.job_t), "department", Store.name(s().departments, d.depar),
                "hx_uname", d.hx_uname, "professional_field", fields, "thumb_avatar", srv.thumbs(img));
    }

    private Doctor doctorOf(Req r) {
        return must(s().doctor(r.p("did")), "医生不存在");
    }

    private Map<String, Object> concern(Req r) {
        User u = auth(r);
        Doctor d = doctorOf(r);
        boolean follow = !u.follows.remove(d.did);
        if (follow) u.follows.add(d.did);
        return ok("msg", follow ? "关注成功" : "已取消关注", "status", follow ? "1" : "0");
    }

    private Map<String, Object> doctorInfo(Req r) {
        User u = guestOrAuth(r);
        Doctor d = doctorOf(r);
        Map<String, Object> data = doctor(d);
        data.putAll(m("certificate", d.certificate, "sex", d.sex, "desc", d.desc, "mobile", d.mobile));
        return ok("data", data, "url", srv.baseUrl() + "/doctor/" + d.did + ".html",
                "concern_code", u != null && u.follows.contains(d.did) ? 1 : 2);
    }

    private Map<String, Object> doctorList(Req r) {
        User u = guestOrAuth(r);
        String hos = r.p("hos"), depar = r.p("depar"), job = r.p("job_t");
        List<Map<String, Object>> all = doctors(d -> (hos.isEmpty() || hos.equals(d.hos))
                && (depar.isEmpty() || depar.equals(d.depar)) && (job.isEmpty() || job.equals(d.job_t)));
        List<Map<String, Object>> mine = Store.all(all, d -> u != null && u.follows.contains(d.get("did")));
        return ok("data", m("alldoctor", all, "cdoctor", mine));
    }

    private Map<String, Object> searchDoctors(Req r) {
        User u = guestOrAuth(r);
        String key = r.p("keywords");
        List<Map<String, Object>> mine = new ArrayList<>(), others = new ArrayList<>();
        for (Map<String, Object> d : doctors(d -> d.d_name.contains(key))) {
            (u != null && u.follows.contains(d.get("did")) ? mine : others).add(d);
        }
        return ok("data", m("alldoctor", others, "cdoctor", mine));
    }

    private Map<String, Object> complain(Req r) {
        User u = auth(r);
        Doctor d = doctorOf(r);
        Store.Complaint c = new Store.Complaint();
        c.content = r.p("content");
        c.uid = u.uid;
        c.did = d.did;
        c.time = now();
        s().complaints.add(c);
        return ok("msg", "投诉成功");
    }

    private Map<String, Object> organize(Req r) {
        return ok("data", m("depart", s().departments, "hos", map(s().hospitals, o -> m("id", o.id, "type", o.type, "name", o.name)),
                "job_title", s().titles));
    }

    private Map<String, Object> hospital(Org o, Object img) {
        return m("id", o.id, "mg_id", o.mg_id, "name", o.name, "level", o.level, "desc", o.desc, "time", o.time,
                "type", o.type, "tj", o.tj, "img", img);
    }

    private Map<String, Object> hosInfo(Req r) {
        Org o = must(s().hospital(r.p("id")), "医院不存在");
        List<String> imgs = Arrays.asList(srv.img("img/hos/" + o.id + ".png", "640x300"), srv.img("img/hos/" + o.id + "b.png", "640x300"));
        return ok("data", m("org", hospital(o, imgs), "doctors", doctors(d -> d.hos.equals(o.id))));
    }

    private Map<String, Object> relationInfo(Req r) {
        return ok("data", m("pushHos", map(Store.all(s().hospitals, o -> "1".equals(o.tj)),
                o -> hospital(o, srv.img("img/hos/" + o.id + ".png", "640x300"))), "pushDoc", doctors(d -> d.push)));
    }

    private Map<String, Object> team(Req r) {
        Store.Team t = s().team;
        List<String> dids = Arrays.asList(t.dids.split(","));
        return ok("data", m("0", m("id", t.id, "mg_id", t.mg_id, "title", t.title, "dids", t.dids, "desc", t.desc,
                "time", t.time, "img", srv.img("img/team/" + t.id + ".png", "640x300")), "doctors", doctors(d -> dids.contains(d.did))));
    }

    // ---------- cases

    private Map<String, Object> sickList(Req r) {
        return ok("data", map(s().sicks, k -> m("sick_id", k.sick_id, "sick_name", k.sick_name, "table_name", k.table_name)));
    }

    private Sick sick(String id) {
        return must(s().sick(id), "检查项目不存在");
    }

    private Map<String, Object> sickCheckItem(Req r) {
        Sick k = sick(r.p("sick_id"));
        return ok("data", map(k.items, i -> m("id", i.id, "sick_id", k.sick_id, "field_cn", i.field_cn, "field_en", i.field_en,
                "unit", i.unit, "tb_name", k.table_name, "demo", i.demo)));
    }

    private Case userCase(User u, String blId) {
        return must(Store.find(s().cases, x -> x.bl_id.equals(blId) && x.uid.equals(u.uid)), "病例不存在");
    }

    /** addUserSick / changeUserSick: one value per check item (by field_en) and the time. */
    private Map<String, Object> saveCase(Req r, boolean edit) {
        User u = auth(r);
        Case c = edit ? userCase(u, r.p("bl_id")) : new Case();
        Sick k = sick(edit ? c.sick_id : r.p("sick_id"));
        Map<String, String> values = new LinkedHashMap<>();
        for (Item i : k.items) values.put(i.field_en, r.p(i.field_en));
        c.values = values;
        c.time = r.p("time");
        if (!edit) {
            c.bl_id = s().next("case", s().cases, x -> x.bl_id);
            c.uid = u.uid;
            c.sick_id = k.sick_id;
            s().cases.add(c);
        }
        return ok("msg", edit ? "修改成功" : "添加成功", "id", c.bl_id);
    }

    /** A case's summary, as the app writes it: "name:value[:red]," with red outside the range or not "阴性". */
    private static String checkItem(Sick k, Map<String, String> values) {
        StringBuilder sb = new StringBuilder();
        for (Item i : k.items) {
            String v = values.get(i.field_en);
            String[] options = i.demo.split(","), range = i.demo.split("-");
            boolean red = options.length >= 2 ? !"阴性".equals(v) : range.length >= 2
                    && (Double.parseDouble(v) < Double.parseDouble(range[0]) || Double.parseDouble(v) > Double.parseDouble(range[1]));
            sb.append(sb.length() > 0 ? "," : "").append(i.field_cn).append(':').append(v).append(red ? ":red" : "");
        }
        return sb.toString();
    }

    private List<Case> casesOf(User u) {
        return Store.all(s().cases, c -> c.uid.equals(u.uid));
    }

    private Map<String, Object> caseList(Req r) {
        List<Case> mine = casesOf(auth(r));
        newestFirst(mine, c -> c.time, c -> c.bl_id);
        return ok("data", map(mine, c -> {
            Sick k = s().sick(c.sick_id);
            return m("user_id", c.uid, "sick_id", c.sick_id, "sick_table", k.table_name, "sick_title", k.sick_name, "time", c.time,
                    "bl_id", c.bl_id, "sick_msg", Arrays.asList(checkItem(k, c.values).split(",")));
        }));
    }

    private Map<String, Object> caseData(Req r) {
        Case c = userCase(auth(r), r.p("bl_id"));
        Sick k = s().sick(c.sick_id);
        return ok("msg", "获取成功", "sick_title", k.sick_name, "sick_id", k.sick_id, "bl_id", c.bl_id, "time", c.time, "data", map(k.items,
                i -> m("field_cn", i.field_cn, "data", str(c.values.get(i.field_en)), "demo", i.demo, "unit", i.unit, "field_en", i.field_en)));
    }

    /** Per check item the user's cases recorded with a number: its values over all cases, oldest first. */
    private Map<String, Object> checkItemData(Req r) {
        List<Case> mine = casesOf(auth(r));
        newestFirst(mine, c -> c.time, c -> c.bl_id);
        Collections.reverse(mine);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Sick k : s().sicks) {
            for (Item i : k.items) {
                List<Map<String, Object>> values = new ArrayList<>();
                for (Case c : mine) {
                    String v = c.values.get(i.field_en);
                    if (c.sick_id.equals(k.sick_id) && isNumber(v)) values.add(m("time", c.time, "data", v));
                }
                if (!values.isEmpty()) {
                    data.add(m("field_cn", i.field_cn, "field_en", i.field_en, "unit", i.unit, "demo", i.demo, "list", values));
                }
            }
        }
        return ok("msg", "获取成功", "data", data);
    }

    private Map<String, Object> drugs(Req r) {
        boolean current = s().drug_version.equals(r.p("version"));
        return ok("data", m("version", s().drug_version, "data", map(current ? Collections.<String>emptyList() : s().drugs, n -> m("name", n))));
    }

    // ---------- circles, articles, comments, collections

    private Map<String, Object> circleCate(Req r) {
        Function<Circle, Map<String, Object>> item = c -> m("q_id", c.q_id, "q_name", c.q_name);
        return ok("data", m("tj_cate", map(Store.all(s().circles, c -> "1".equals(c.tj)), item), "all_cate", map(s().circles, item)));
    }

    private Circle circleOf(Req r) {
        return must(s().circle(r.p("q_id")), "圈子不存在");
    }

    Map<String, Object> post(Post p) {
        User u = s().user(p.uid);
        List<String> thumbs = new ArrayList<>();
        for (String img : p.imgs) thumbs.add(srv.img(img, null));
        return m("id", p.id, "q_id", p.q_id, "q_name", s().circle(p.q_id).q_name, "title", p.title, "content", p.content,
                "description", p.content.length() > 60 ? p.content.substring(0, 60) : p.content,
                "avatar", srv.img(avatar(u), null), "user_id", p.uid,
                "user_name", userName(u), "updatetime", p.time, "url", srv.baseUrl() + "/circle/" + p.id + ".html",
                "click", p.click, "inputtime", p.time, "thumbs", thumbs);
    }

    private Map<String, Object> circleList(Req r) {
        Circle c = circleOf(r);
        List<Post> list = Store.all(s().posts, p -> p.q_id.equals(c.q_id));
        newestFirst(list, p -> p.time, p -> p.id);
        return paged(r, list, this::post);
    }

    private Map<String, Object> circleAdd(Req r) {
        User u = auth(r);
        Post p = new Post();
        p.q_id = circleOf(r).q_id;
        p.title = r.p("title");
        p.content = r.p("content");
        Map<Integer, Req.Part> images = new TreeMap<>();
        for (Map.Entry<String, Req.Part> f : r.files.entrySet()) {
            if (f.getKey().matches("file\\d+") && f.getValue().data.length > 0) images.put(Integer.parseInt(f.getKey().substring(4)), f.getValue());
        }
        for (Req.Part f : images.values()) p.imgs.add(srv.keep(f));
        p.id = s().next("post", s().posts, x -> x.id);
        p.uid = u.uid;
        p.time = now();
        s().posts.add(p);
        return ok("msg", "发布成功", "id", p.id, "url", post(p).get("url"));
    }

    Article article(String id) {
        return must(s().article(id), "资讯不存在");
    }

    /** The news_id a comment of this type hangs on: an article (type 1) or a circle post (type 2). */
    private String commented(String type, String id) {
        if ("1".equals(type)) return article(id).id;
        return must(s().post(id), "帖子不存在").id;
    }

    private Map<String, Object> addComment(Req r, String type) {
        User u = auth(r);
        Comment c = new Comment();
        c.news_id = commented(type, r.p("id"));
        c.content = r.p("content");
        c.id = s().next("comment", s().comments, x -> x.id);
        c.type = type;
        c.uid = u.uid;
        c.time = now();
        s().comments.add(c);
        return ok("msg", "评论成功", "id", c.id);
    }

    private Map<String, Object> comments(Req r, String type) {
        String id = commented(type, r.p("id"));
        List<Comment> list = Store.all(s().comments, c -> c.type.equals(type) && c.news_id.equals(id));
        newestFirst(list, c -> c.time, c -> c.id);
        return paged(r, list, c -> {
            User u = s().user(c.uid);
            return m("id", c.id, "news_id", c.news_id, "m_id", c.uid, "avatar", srv.img(avatar(u), null),
                    "user_name", userName(u), "type", c.type, "content", c.content, "time", c.time, "thumb_avatar", srv.thumbs(avatar(u)));
        });
    }

    /** An article in SResultBean's shape. */
    Map<String, Object> article(Article a, String thumbSize) {
        return m("id", a.id, "url", srv.baseUrl() + "/information/" + a.id + ".html",
                "thumb", srv.img("img/article/" + a.id + ".png", thumbSize), "title", a.title,
                "description", a.description, "updatetime", a.updatetime);
    }

    private List<Article> sortedArticles(Predicate<Article> filter) {
        List<Article> list = Store.all(s().articles, filter);
        newestFirst(list, a -> a.updatetime, a -> a.id);
        return list;
    }

    private List<Map<String, Object>> articles(Predicate<Article> filter, String thumbSize) {
        return map(sortedArticles(filter), a -> article(a, thumbSize));
    }

    private Map<String, Object> informationList(Req r) {
        String cid = r.p("c_id");
        return paged(r, sortedArticles(a -> a.c_id.equals(cid)), a -> article(a, "200x150"));
    }

    private Collect collection(User u, String articleId) {
        return Store.find(s().collections, c -> c.uid.equals(u.uid) && c.n_id.equals(articleId));
    }

    private Map<String, Object> collect(Req r, boolean add) {
        User u = auth(r);
        Article a = article(r.p("id"));
        Collect c = collection(u, a.id);
        if (add) {
            if (c != null) throw new Refuse(1, "已经收藏过了");
            c = new Collect();
            c.id = s().next("collect", s().collections, x -> x.id);
            c.uid = u.uid;
            c.n_id = a.id;
            c.time = now();
            s().collections.add(c);
            return ok("msg", "收藏成功", "status", "1");
        }
        if (c == null) throw new Refuse(1, "尚未收藏");
        s().collections.remove(c);
        return ok("msg", "已取消收藏", "status", "0");
    }

    private Map<String, Object> collections(Req r) {
        User u = auth(r);
        List<Collect> list = Store.all(s().collections, c -> c.uid.equals(u.uid));
        newestFirst(list, c -> c.time, c -> c.id);
        return paged(r, list, c -> {
            Article a = s().article(c.n_id);
            Map<String, Object> item = article(a, "200x150");
            item.remove("updatetime");
            item.putAll(m("id", c.id, "time", c.time, "m_id", c.uid, "c_id", a.c_id, "n_id", a.id, "thumbs", item.get("thumb")));
            return item;
        });
    }
}
