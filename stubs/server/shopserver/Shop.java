/*
 * Builds an in-memory shop from catalog.json: the constructor indexes goods and suppliers by id,
 * stamps relative days onto dates, seeds users (their seeded orders are priced and placed through
 * the same code as live ones), then fills a path-to-Route table that Server looks up per request.
 * Handlers find the caller through the token map (optUser gives null, user throws code 900), read
 * trimmed parameters via Req, and mutate shared maps: offer storage, carts keyed by "u"+uid or
 * "d"+device_id, orders, vouchers and credits. Checkout works only in order: cart/list or
 * cart/sync stores the lines; prepare_order stamps prepared_at; do_order then maps each goods back
 * to its stored cart line, rejects a stamp older than 30 minutes or a same-day duplicate unless
 * force_submit is 1, and calls place, which takes stock that cancel gives back. The s, i and d
 * helpers turn a missing key or a null map into "", 0 or 0.0, so a bad id gives blank fields
 * rather than an exception.
 */
package shopserver;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Stand-in for the shop's backend as the app's api/* classes call it:
 * catalogue, users, captchas, carts, orders, vouchers, points, favourites, contacts, messages and reviews,
 * held in memory and loaded from catalog.json. Every reply is computed from that state and the request.
 * Handlers return the envelope's "data" object or throw {@link Fail} for a business error; {@link Server}
 * does the HTTP side.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
final class Shop {

    /** A business error: HTTP 200 with this code and msg. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    /** One request: its query and form parameters. */
    record Req(Map<String, String> p) {
        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int num(String k, int dflt) {
            try {
                return Integer.parseInt(get(k));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    record Route(String method, Function<Req, Object> fn) {}

    static final ObjectMapper JSON = new ObjectMapper();
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd"), DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
            TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), HM = DateTimeFormatter.ofPattern("HH:mm");
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    static final int PAGE = 10;
    /** Goods search pages are shorter (each goods comes with its suppliers' offers). */
    static final int SEARCH_PAGE = 5;

    final Map<String, Object> store, cfg;
    final List<Map> cats, suppliers, goods, areas, banners, notices, afterBanners, globalMsgs, reviews;
    final Map<String, Map> goodsById = new LinkedHashMap<>(), supById = new LinkedHashMap<>(), users = new LinkedHashMap<>(),
            tokens = new HashMap<>();
    final Map<String, Object[]> captchas = new HashMap<>();          // mobile -> {code, issued at millis}
    final Map<String, List<Map>> carts = new HashMap<>();             // "u"+uid or "d"+device_id -> cart lines
    final List<Map> orders = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Route> routes = new HashMap<>();
    final Random rnd = new Random();
    int seq, uidSeq = 20000, uploadSeq;

    Shop(Map<String, Object> data) {
        store = map(data, "store");
        cfg = map(data, "config");
        cats = list(data, "categories");
        suppliers = list(data, "suppliers");
        goods = list(data, "goods");
        areas = list(data, "areas");
        banners = list(data, "banners");
        notices = list(data, "notices");
        afterBanners = list(data, "after_order_banners");
        globalMsgs = list(data, "messages");
        reviews = list(data, "reviews");
        goods.forEach(g -> goodsById.put(s(g, "goods_id"), g));
        suppliers.forEach(c -> supById.put(s(c, "cooperater_id"), c));
        globalMsgs.forEach(m -> m.put("created_at", LocalDateTime.now().minusDays(i(m, "days_ago")).format(TIME)));
        reviews.forEach(r -> r.put("created_at", LocalDateTime.now().minusDays(i(r, "days_ago")).format(TIME)));
        list(data, "users").forEach(this::seedUser);
        routes();
    }

    static Shop load(String path) throws IOException {
        return new Shop(JSON.readValue(new File(path), LinkedHashMap.class));
    }

    private void seedUser(Map u) {
        users.put(s(u, "mobile"), u);
        for (String k : new String[]{"vouchers", "credits", "favorites", "linkmen", "messages", "tokens"}) list(u, k);
        u.putIfAbsent("reject_reson", "");
        LocalDate today = LocalDate.now();
        for (Map v : list(u, "vouchers")) {
            v.put("start_date", today.plusDays(i(v, "start_in")).format(DATE));
            v.put("end_date", today.plusDays(i(v, "end_in")).format(DATE));
            v.put("create_at", today.plusDays(i(v, "start_in")).format(DATE));
        }
        list(u, "credits").forEach(c -> c.put("date", today.minusDays(i(c, "days_ago")).format(DATE)));
        list(u, "messages").forEach(m -> m.put("created_at", LocalDateTime.now().minusDays(i(m, "days_ago")).format(TIME)));
        for (Map o : (List<Map>) u.getOrDefault("orders", List.of())) {
            boolean online = "1".equals(s(o, "online_pay"));
            List<Map> lines = list(o, "lines");
            Map placed = place(u, lines, price(u, lines, "none", online), online, address(u), "", "",
                    LocalDate.now().minusDays(i(o, "days_ago")).atTime(10, 0));
            int st = i(o, "state");
            if (st == 0) cancel(placed, "不想买了");
            else placed.put("state", st);
        }
        u.remove("orders");
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        get("user/captcha", this::captcha);
        post("user/captcha_login", this::login);
        post("user/reg", this::register);
        get("user/reg_info", r -> M("service_phone", s(cfg, "service_phone"), "agreement", s(cfg, "agreement")));
        post("user/refresh_token", r -> {
            Map u = user(r);
            return M("token", newToken(u), "uid", s(u, "uid"));
        });
        post("user/logout", r -> {
            Map u = optUser(r);
            if (u != null) {
                vals(u, "tokens").forEach(tokens::remove);
                vals(u, "tokens").clear();
            }
            return M();
        });
        get("user/me", r -> profile(user(r)));
        post("user/update_info", this::updateInfo);
        get("user/voucher_list", this::voucherList);
        get("user/transaction_stat", this::tradeStat);
        get("user/credit_exchange", this::credits);
        get("user/linkman_list", r -> M("list", list(user(r), "linkmen").stream().map(l -> M("name", s(l, "name"),
                "mobile", s(l, "mobile"), "mobile_fmt", s(l, "mobile").replaceFirst("^(\\d{3})(\\d{4})(\\d{4})$", "$1 $2 $3"), "relation", s(l, "relation"))).toList()));
        post("user/bind_linkman", this::bindLinkman);
        post("user/edit_linkman", this::editLinkman);
        post("user/unbind_linkman", this::unbindLinkman);

        get("configure/config_info", r -> M("service_phone", s(cfg, "service_phone")));
        get("configure/new_version", r -> map(cfg, "version"));

        get("home", this::home);
        get("home/popover", r -> M("popover", map(cfg, "popover")));
        get("home/low_price_list", r -> M("tip", s(cfg, "low_price_tip"), "goods_list", tagged("low", optUser(r))));
        get("home/area_tree", r -> M("list", areas));
        post("home/upload_img", this::upload);
        get("goods/hot_goods_list", r -> M("goods_list", tagged("hot", optUser(r)), "bg_color", s(cfg, "hot_bg_color"),
                "head_image", s(cfg, "hot_head_image")));
        get("goods/activity_goods_list", r -> M("goods_list", tagged("activity", optUser(r))));
        get("store/goods_detail", this::goodsDetail);
        get("scan/goods", this::scan);

        get("category/stc_list", this::stcList);
        get("category/stc_goods_list", this::stcGoods);
        get("category/cooperater", this::supplierShop);
        get("search/goods_list", this::search);
        get("search/hot_list", this::hotList);
        get("search/cooperater", r -> {
            String k = r.get("keyword");
            return M("list", suppliers.stream().filter(c -> k.isEmpty() || s(c, "name").contains(k) || s(c, "tag").contains(k)
                    || vals(c, "main_sale").stream().anyMatch(x -> String.valueOf(x).contains(k))).map(c -> supplierBean(c, null, null)).toList());
        });
        get("cooperater/evaluate_list", this::evaluateList);

        post("cart/list", this::cartList);
        post("cart/sync", this::cartSync);

        post("order/prepare_order", this::prepare);
        post("order/do_order", this::doOrder);
        get("order/after_do_order", this::afterOrder);
        get("shop/payment/pay_req", this::pay);
        get("express_order/list", this::orderList);
        get("express_order/detail", r -> detail(order(user(r), r.get("express_sn"))));
        post("express_order/cancel", this::cancelReq);
        post("express_order/delete", this::deleteOrder);
        post("express_order/evaluate", this::evaluate);
        get("express_order/valid_dates", r -> M("list", mine(user(r)).stream().map(o -> ((LocalDateTime) o.get("at")).format(DAY))
                .distinct().sorted().toList()));
        post("express_order/push_cargo_message", this::pushCargo);

        get("activity/favorite/goods_list", this::favorites);
        post("activity/favorite/new_goods", r -> favorite(r, true));
        post("activity/favorite/cancel_goods", r -> favorite(r, false));
        post("feedback/submit", this::feedback);
        get("message/list", r -> page(messages(user(r)), r, m -> M("id", s(m, "id"), "created_at", s(m, "created_at"), "type", i(m, "type"),
                "title", s(m, "title"), "content", s(m, "content"), "image", s(m, "image"), "url", s(m, "url"), "jump", s(m, "jump"), "extra_data", M())));
    }

    private void get(String path, Function<Req, Object> fn) {
        routes.put(path, new Route("GET", fn));
    }

    private void post(String path, Function<Req, Object> fn) {
        routes.put(path, new Route("POST", fn));
    }

    // ---------------------------------------------------------------- users

    Map optUser(Req r) {
        return tokens.get(r.get("token"));
    }

    Map user(Req r) {
        if (r.get("token").isEmpty()) throw new Fail(900, "请先登录");
        Map u = optUser(r);
        if (u == null) throw new Fail(900, "登录已失效，请重新登录");
        return u;
    }

    /** Issues a token; the one before stays valid too (requests sent before a refresh still pass), older ones end. */
    String newToken(Map u) {
        String t = hex(16);
        List<Object> ts = vals(u, "tokens");
        ts.add(t);
        tokens.put(t, u);
        while (ts.size() > 2) tokens.remove(ts.remove(0));
        return t;
    }

    String mobile(Req r) {
        String m = r.get("mobile").replaceAll("\\D", "");
        if (!m.matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号");
        return m;
    }

    private void checkCaptcha(String mobile, String code, int failCode) {
        if (code.isEmpty()) throw new Fail(failCode, "请输入验证码");
        Object[] c = captchas.get(mobile);
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() - (long) c[1] > 10 * 60_000)
            throw new Fail(failCode, "验证码错误或已过期");
        captchas.remove(mobile);
    }

    private Object captcha(Req r) {
        String m = mobile(r);
        boolean known = users.containsKey(m);
        if ("1".equals(r.get("type")) && !known) throw new Fail(604, "该手机号尚未注册");
        if ("0".equals(r.get("type")) && known) throw new Fail(605, "该手机号已注册，请直接登录");
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        captchas.put(m, new Object[]{code, System.currentTimeMillis()});
        Server.log("captcha for " + m + ": " + code);
        boolean voice = "1".equals(r.get("is_voice"));
        return M("phone", voice ? s(cfg, "captcha_phone") : "", "is_voice", voice ? 1 : 0,
                "captcha_tip", voice ? "请留意来电，验证码将通过语音告知" : "");
    }

    String lastCaptcha(String mobile) {
        Object[] c = captchas.get(mobile);
        return c == null ? null : (String) c[0];
    }

    private Object login(Req r) {
        if (r.get("mobile").isEmpty()) throw new Fail(1, "请输入手机号");
        String m = mobile(r);
        Map u = users.get(m);
        if (u == null) throw new Fail(604, "该手机号尚未注册");
        checkCaptcha(m, r.get("captcha"), 1);
        String t = newToken(u);
        return M("uid", s(u, "uid"), "token", t, "user", userBean(u, true));
    }

    private Object register(Req r) {
        String m = mobile(r);
        if (users.containsKey(m)) throw new Fail(1, "该手机号已注册，请直接登录");
        checkCaptcha(m, r.get("captcha"), 2);
        Map u = M("uid", String.valueOf(++uidSeq), "mobile", m, "status", "2", "realname", "", "merchant_name", "", "avatar", "",
                "licence_pic", "", "address", "", "area_id", "", "role", "", "gender", "0", "recommend", 0);
        seedUser(u);
        Server.log("registered " + m + " uid " + u.get("uid"));
        String t = newToken(u);
        return M("uid", s(u, "uid"), "token", t, "expire_time", LocalDateTime.now().plusDays(30).format(TIME), "user", userBean(u, false));
    }

    private Map addressInfo(Map u, boolean withArea) {
        Map a = M("name", s(u, "merchant_name"), "true_name", s(u, "realname"), "mob_phone", s(u, "mobile"), "role", s(u, "role"),
                "gender", s(u, "gender"), "address", s(u, "address"));
        if (withArea) {
            a.put("area_id", s(u, "area_id"));
            a.put("area_text", areaText(s(u, "area_id")));
        }
        return a;
    }

    private Map userBean(Map u, boolean full) {
        Map b = M("uid", s(u, "uid"), "realname", s(u, "realname"), "avatar", s(u, "avatar"), "merchant_name", s(u, "merchant_name"),
                "status", s(u, "status"), "mobile", s(u, "mobile"), "service_phone", s(cfg, "service_phone"), "address_info", addressInfo(u, full));
        if (full) b.put("reject_reson", s(u, "reject_reson"));
        return b;
    }

    private Map profile(Map u) {
        Map p = userBean(u, true);
        String mob = s(u, "mobile");
        p.putAll(M("licence_pic", s(u, "licence_pic"),
                "is_linkman", users.values().stream().anyMatch(o -> list(o, "linkmen").stream().anyMatch(l -> mob.equals(s(l, "mobile")))) ? 1 : 0,
                "voucher_num", String.valueOf(list(u, "vouchers").stream().filter(v -> vState(v) == 1).count()),
                "favorite_num", String.valueOf(vals(u, "favorites").size()), "share_tip", s(cfg, "share_tip"),
                "unevaluate_num", (int) mine(u).stream().filter(o -> i(o, "state") == 40 && !"1".equals(s(o, "evaluation_state"))).count(),
                "credit_num", String.valueOf(creditSum(u)), "recommend", i(u, "recommend")));
        return p;
    }

    private Object updateInfo(Req r) {
        Map u = user(r);
        for (String k : new String[]{"realname", "merchant_name", "address", "area_id"})
            if (r.get(k).isEmpty()) throw new Fail(1, "请完善店铺资料");
        if (areaText(r.get("area_id")).isEmpty()) throw new Fail(1, "所选地区无效");
        if ("0".equals(s(u, "status"))) throw new Fail(1, "账户已冻结，请联系客服");
        for (String k : new String[]{"realname", "merchant_name", "address", "area_id", "avatar", "licence_pic"})
            if (!r.get(k).isEmpty()) u.put(k, r.get(k));
        if ("1".equals(s(u, "status"))) return M("tips", "资料已更新");
        u.put("status", "3");
        u.put("reject_reson", "");
        return M("tips", "资料已提交，我们将在1个工作日内完成审核");
    }

    /** Names of an area and its parents, "浙江省 杭州市 西湖区"; "" when unknown. */
    String areaText(String id) {
        Deque<String> path = new ArrayDeque<>();
        return findArea(areas, id, path) ? String.join(" ", path) : "";
    }

    private boolean findArea(List<Map> level, String id, Deque<String> path) {
        for (Map a : level) {
            path.addLast(s(a, "area_name"));
            if (id.equals(s(a, "area_id")) || findArea(list(a, "children"), id, path)) return true;
            path.removeLast();
        }
        return false;
    }

    private Object upload(Req r) {
        user(r);
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(r.get("img_data"));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        if (img.length == 0) throw new Fail(1, "图片数据无效");
        String pid = "p" + (++uploadSeq);
        uploads.put(pid, img);
        return M("uri", "img/up/" + pid + ".jpg", "prefix", "http://static.shop.example/", "pid", pid);
    }

    private Object feedback(Req r) {
        if (r.get("content").isEmpty()) throw new Fail(1, "请填写反馈内容");
        Server.log("feedback: " + r.get("content"));
        return M();
    }

    private List<Map> messages(Map u) {
        List<Map> all = new ArrayList<>(globalMsgs);
        all.addAll(list(u, "messages"));
        all.sort(Comparator.comparing((Map m) -> s(m, "created_at")).reversed());
        return all;
    }

    // ---------------------------------------------------------------- vouchers, points, trade, contacts

    /** 1 usable, 2 used, 3 expired. */
    int vState(Map v) {
        int st = i(v, "state");
        return st == 1 && LocalDate.parse(s(v, "end_date"), DATE).isBefore(LocalDate.now()) ? 3 : st;
    }

    private Map vouchInfo(Map u, Map v, boolean canUse, String reason) {
        return M("state", vState(v), "state_desc", "", "create_at", s(v, "create_at"), "title", s(v, "title"), "merchant_id", s(u, "uid"),
                "belong_store", s(store, "store_id"), "voucher_store_property", "全店通用", "can_use", canUse ? "1" : "0", "platform", "app",
                "voucher_limit", "满" + fmt(d(v, "limit")) + "元可用", "start_date", s(v, "start_date"), "end_date", s(v, "end_date"),
                "voucher_id", s(v, "voucher_id"), "voucher_code", s(v, "voucher_id").toUpperCase(), "price", d(v, "price"),
                "voucher_desc", s(v, "voucher_desc"), "push_expire_at", "", "reason", reason, "pay_form", s(v, "pay_form"));
    }

    private Object voucherList(Req r) {
        Map u = user(r);
        List<Map> vs = new ArrayList<>(list(u, "vouchers"));
        vs.sort(Comparator.comparingInt(this::vState));
        return page(vs, r, v -> vouchInfo(u, v, vState(v) == 1, ""));
    }

    int creditSum(Map u) {
        return list(u, "credits").stream().mapToInt(c -> i(c, "diff")).sum();
    }

    private void credit(Map u, int diff, String detail, LocalDateTime at) {
        if (diff != 0) list(u, "credits").add(M("date", at.format(DATE), "detail", detail, "diff", diff));
    }

    private Object credits(Req r) {
        Map u = user(r);
        List<Map> cs = new ArrayList<>(list(u, "credits"));
        Collections.reverse(cs);
        return M("credit_num", String.valueOf(creditSum(u)), "credit_tip", s(cfg, "credit_tip"),
                "credit_award_total", String.valueOf(cs.stream().mapToInt(c -> Math.max(0, i(c, "diff"))).sum()),
                "list", cs.stream().map(c -> M("date", s(c, "date"), "detail", s(c, "detail"),
                        "diff", (i(c, "diff") > 0 ? "+" : "") + i(c, "diff"))).toList());
    }

    private Object tradeStat(Req r) {
        Map u = user(r);
        String month = r.get("date").isEmpty() ? LocalDate.now().format(DAY).substring(0, 6) : r.get("date");
        Map<String, double[]> days = new TreeMap<>();
        for (Map o : mine(u)) {
            String day = ((LocalDateTime) o.get("at")).format(DAY);
            if (i(o, "state") == 0 || !day.startsWith(month)) continue;
            double[] a = days.computeIfAbsent(day, k -> new double[2]);
            a[0] += d(o, "amount");
            a[1]++;
        }
        double total = days.values().stream().mapToDouble(a -> a[0]).sum();
        return M("total_order_amount", money(total), "total_order_cnt", days.values().stream().mapToInt(a -> (int) a[1]).sum(),
                "list", days.entrySet().stream().map(e -> M("date", e.getKey(), "order_amount", round(e.getValue()[0]),
                        "order_cnt", (int) e.getValue()[1])).toList());
    }

    private Map linkman(Map u, String mobile) {
        return list(u, "linkmen").stream().filter(l -> mobile.equals(s(l, "mobile"))).findFirst().orElse(null);
    }

    private Object bindLinkman(Req r) {
        Map u = user(r);
        String m = mobile(r);
        if (r.get("name").isEmpty()) throw new Fail(1, "请填写联系人姓名");
        if (m.equals(s(u, "mobile"))) throw new Fail(1, "不能绑定自己的手机号");
        if (linkman(u, m) != null) throw new Fail(1, "该联系人已绑定");
        list(u, "linkmen").add(M("name", r.get("name"), "mobile", m, "relation", r.get("relation")));
        return M();
    }

    private Object editLinkman(Req r) {
        Map u = user(r);
        Map l = linkman(u, mobile(r));
        if (l == null) throw new Fail(1, "联系人不存在");
        if (r.get("name").isEmpty()) throw new Fail(1, "请填写联系人姓名");
        l.put("name", r.get("name"));
        l.put("relation", r.get("relation"));
        return M();
    }

    private Object unbindLinkman(Req r) {
        Map u = user(r);
        Map l = linkman(u, mobile(r));
        if (l == null) throw new Fail(1, "联系人不存在");
        list(u, "linkmen").remove(l);
        return M();
    }

    // ---------------------------------------------------------------- catalogue

    private void storeOpen() {
        if ("0".equals(s(store, "store_state"))) throw new Fail(10, s(store, "state_desc"));
    }

    Map shopInfo() {
        return M("store_id", s(store, "store_id"), "store_name", s(store, "store_name"), "store_label", s(store, "store_label"),
                "store_notice", s(store, "store_notice"), "store_state", s(store, "store_state"), "store_grade", s(store, "store_grade"),
                "express_fee", i(store, "express_fee"), "order_min_price", d(store, "order_min_price"), "store_sales", i(store, "store_sales"),
                "praise_rate", d(store, "praise_rate"), "state_desc", "1".equals(s(store, "store_state")) ? "" : s(store, "state_desc"),
                "start_working", s(store, "start_working"), "activities", list(store, "activities"), "delivery", i(store, "delivery"));
    }

    Map offer(Map g, String coop) {
        if (g == null) return null;
        for (Map o : (List<Map>) g.get("offers")) if (coop.equals(s(o, "cooperater_id"))) return o;
        return null;
    }

    static int state(Map o) {
        return o.containsKey("state") ? i(o, "state") : 1;
    }

    static boolean listed(Map o) {
        return state(o) == 1 || state(o) == 100;
    }

    static boolean sellable(Map o, int n) {
        return o != null && state(o) == 1 && i(o, "storage") >= Math.max(1, n);
    }

    /** The offer a listing shows: the cheapest in stock, else the cheapest listed; null when the goods are not listed. */
    Map best(Map g) {
        return ((List<Map>) g.get("offers")).stream().filter(Shop::listed)
                .min(Comparator.comparing((Map o) -> !sellable(o, 1)).thenComparingDouble(o -> d(o, "price"))).orElse(null);
    }

    private Map labels(Map c) {
        Map mi = map(c, "minus"), se = map(c, "send");
        if (mi == null && se == null) return null;
        return M("threshold_minus", mi == null ? "" : minusLabel(mi), "threshold_send", se == null ? "" : sendLabel(se),
                "voucher", "", "online_pay", "");
    }

    private String minusLabel(Map mi) {
        return "满" + fmt(d(mi, "threshold")) + "减" + fmt(d(mi, "minus"));
    }

    private String sendLabel(Map se) {
        return "满" + fmt(d(se, "threshold")) + "赠" + s(goodsById.get(s(se, "goods_id")), "goods_name") + "×" + i(se, "num");
    }

    private List<String> labelTexts(Map c) {
        List<String> l = new ArrayList<>();
        if (map(c, "minus") != null) l.add(minusLabel(map(c, "minus")));
        if (map(c, "send") != null) l.add(sendLabel(map(c, "send")));
        return l;
    }

    String img(String name) {
        return "http://static.shop.example/img/" + name + ".png";
    }

    /** A GoodInfo for one supplier's offer of one goods. */
    Map goodInfo(Map g, Map o, Map u) {
        Map c = supById.get(s(o, "cooperater_id"));
        List<String> labels = labelTexts(c);
        Map gi = M("goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "cooperater_id", s(o, "cooperater_id"),
                "store_id", s(store, "store_id"), "stc_id", s(g, "stc_id"), "goods_image", img("g" + s(g, "goods_id")),
                "goods_image_big", img("g" + s(g, "goods_id") + "_big"), "goods_price", money(d(o, "price")),
                "goods_marketprice", money(d(o, "marketprice")), "goods_unit", s(g, "goods_unit"), "goods_desc", s(g, "goods_desc"),
                "goods_storage", i(o, "storage"), "goods_state", state(o), "goods_min_ordernum", i(o, "min"),
                "goods_max_ordernum", i(o, "max"), "voucher_label", labels.isEmpty() ? "" : labels.get(0), "voucher_labels", labels,
                "new_voucher_labels", labels.stream().map(l -> M("voucher", l, "pay_form", 0)).toList(),
                "act_flag", M("t_bg", "#f14f51", "t_fg", "#ffffff", "title", labels.isEmpty() ? "" : "优惠",
                        "content", String.join("，", labels)),
                "profit_list", List.of(), "discount_labels", labels(c), "jump", "", "extra_data", M(),
                "my_favorite", u != null && vals(u, "favorites").contains(s(g, "goods_id")) ? 1 : 0,
                "cooperater", M("min_price", money(d(c, "min_price")), "cooperater_id", s(c, "cooperater_id"), "name", s(c, "name"),
                        "score", score(c)));
        return gi;
    }

    /** A goods with one offer (the cheapest in a listing), and every listed offer as cooperater_list. */
    Map listing(Map g, Map o, Map u) {
        Map gi = goodInfo(g, o, u);
        gi.put("cooperater_list", ((List<Map>) g.get("offers")).stream().filter(Shop::listed)
                .map(x -> supplierBean(supById.get(s(x, "cooperater_id")), g, x)).toList());
        return gi;
    }

    List<Map> reviewsOf(Map c) {
        return reviews.stream().filter(r -> s(c, "cooperater_id").equals(s(r, "cooperater_id"))).toList();
    }

    private double avg(List<Map> rs, String k) {
        return round(rs.stream().mapToInt(r -> i(r, k)).average().orElse(0));
    }

    private Map score(Map c) {
        List<Map> rs = reviewsOf(c);
        return M("type", 1, "value", (int) Math.round(avg(rs, "service_score")), "count", rs.size());
    }

    Map supplierBean(Map c, Map g, Map o) {
        List<String> labels = labelTexts(c);
        return M("score", score(c), "cooperater_id", s(c, "cooperater_id"), "goods_id", g == null ? "" : s(g, "goods_id"),
                "cooperater_name", s(c, "name"), "cooperater_tag", s(c, "tag"), "mobile", s(c, "mobile"), "image", s(c, "image"),
                "new_cooperater", i(c, "new"), "min_price", money(d(c, "min_price")), "total_sales", s(c, "total_sales"),
                "delivery_rate", s(c, "delivery_rate"), "voucher_label", labels.isEmpty() ? "" : labels.get(0),
                "goods_count", String.valueOf(goods.stream().filter(x -> offer(x, s(c, "cooperater_id")) != null).count()),
                "goods_price", o == null ? "" : money(d(o, "price")), "main_sale", vals(c, "main_sale"),
                "service_score", avg(reviewsOf(c), "service_score"), "discount_labels", labels(c));
    }

    private List<Map> tagged(String tag, Map u) {
        return goods.stream().filter(g -> vals(g, "tags").contains(tag) && best(g) != null).map(g -> goodInfo(g, best(g), u)).toList();
    }

    private Object home(Req r) {
        storeOpen();
        Map u = optUser(r);
        return M("config", M("activity_show_state", i(cfg, "activity_show_state")), "banner_list", banners, "store", shopInfo(),
                "notice_list", notices, "cooperater_list", suppliers.stream().map(c -> supplierBean(c, null, null)).toList(),
                "lowprice_list", tagged("low", u), "hot_goods_list", tagged("hot", u), "activity_goods_list", tagged("activity", u));
    }

    private Map cat(String id) {
        for (Map c : cats) {
            if (id.equals(s(c, "stc_id"))) return c;
            for (Map ch : list(c, "children")) if (id.equals(s(ch, "stc_id"))) return ch;
        }
        return null;
    }

    private String parentOf(String id) {
        for (Map c : cats) for (Map ch : list(c, "children")) if (id.equals(s(ch, "stc_id"))) return s(c, "stc_id");
        return "0";
    }

    /** A goods as a list shows it: its listing, or with a supplier only that supplier's offer; null when not listed. */
    private Map shown(Map g, String coop, Map u) {
        Map o = coop.isEmpty() ? best(g) : offer(g, coop);
        return o == null || !listed(o) ? null : coop.isEmpty() ? listing(g, o, u) : goodInfo(g, o, u);
    }

    /** Goods of a category and its children, as {@link #shown} gives them. */
    private List<Map> goodsOf(String stcId, String coop, Map u) {
        List<Map> out = new ArrayList<>();
        for (Map g : goods) {
            String sid = s(g, "stc_id");
            Map x = sid.equals(stcId) || parentOf(sid).equals(stcId) ? shown(g, coop, u) : null;
            if (x != null) out.add(x);
        }
        return out;
    }

    private Map stcInfo(Map c, String parent, int level) {
        return M("stc_id", s(c, "stc_id"), "stc_parent_id", parent, "stc_name", s(c, "stc_name"), "level", String.valueOf(level),
                "children", list(c, "children").stream().map(ch -> stcInfo(ch, s(c, "stc_id"), level + 1)).toList());
    }

    private Object stcList(Req r) {
        storeOpen();
        List<Map> tree = cats.stream().map(c -> stcInfo(c, "0", 1)).toList();
        List<Map> first = List.of();
        if (!cats.isEmpty()) {
            Map c = cats.get(0);
            first = goodsOf(list(c, "children").isEmpty() ? s(c, "stc_id") : s(list(c, "children").get(0), "stc_id"), "", optUser(r));
        }
        return M("stc_list", tree, "goods_list", first);
    }

    private Object stcGoods(Req r) {
        Map c = cat(r.get("stc_id"));
        if (c == null) throw new Fail(1, "分类不存在");
        return M("stc_id", s(c, "stc_id"), "stc_name", s(c, "stc_name"), "stc_parent_id", parentOf(s(c, "stc_id")),
                "cooperater_id", r.get("cooperater_id"), "goods_list", goodsOf(s(c, "stc_id"), r.get("cooperater_id"), optUser(r)));
    }

    /** A supplier's shop page (or the whole store without an id): categories holding its goods. */
    private Object supplierShop(Req r) {
        storeOpen();
        String coop = r.get("cooperater_id");
        Map c = coop.isEmpty() ? null : supById.get(coop);
        if (!coop.isEmpty() && c == null) throw new Fail(1, "供货商不存在");
        Map u = optUser(r);
        List<Map> classes = new ArrayList<>();
        for (Map top : cats) {
            List<Map> children = new ArrayList<>();
            for (Map ch : list(top, "children")) {
                List<Map> gl = goodsOf(s(ch, "stc_id"), coop, u);
                if (!gl.isEmpty()) children.add(goodClass(ch, s(top, "stc_id"), coop, gl, List.of()));
            }
            List<Map> own = list(top, "children").isEmpty() ? goodsOf(s(top, "stc_id"), coop, u) : List.of();
            if (!children.isEmpty() || !own.isEmpty()) classes.add(goodClass(top, "0", coop, own, children));
        }
        Map info = M("cooperater_id", coop, "name", "", "min_price", "", "notice", "", "voucher_label", "", "mobile", "", "service_score", "",
                "goods_score", 0, "delivery_score", 0, "discount_labels", null, "discount_label_count", 0);
        if (c != null) {
            List<Map> rs = reviewsOf(c);
            List<String> labels = labelTexts(c);
            info.putAll(M("name", s(c, "name"), "min_price", money(d(c, "min_price")), "notice", s(c, "notice"),
                    "voucher_label", labels.isEmpty() ? "" : labels.get(0), "mobile", s(c, "mobile"),
                    "service_score", String.valueOf(avg(rs, "service_score")), "goods_score", avg(rs, "goods_score"),
                    "delivery_score", avg(rs, "delivery_score"), "discount_labels", labels(c), "discount_label_count", labels.size()));
        }
        return M("goods_list", classes, "store", shopInfo(), "cooperater_info", info);
    }

    private Map goodClass(Map c, String parent, String coop, List<Map> gl, List<Map> children) {
        return M("stc_id", s(c, "stc_id"), "stc_name", s(c, "stc_name"), "stc_parent_id", parent, "cooperater_id", coop,
                "order_goods_limit", 0, "goods_list", gl, "children", children);
    }

    private Object goodsDetail(Req r) {
        Map g = goodsById.get(r.get("goods_id"));
        if (g == null) throw new Fail(1, "商品不存在");
        Map o = r.get("cooperater_id").isEmpty() ? best(g) : offer(g, r.get("cooperater_id"));
        return listing(g, o != null ? o : ((List<Map>) g.get("offers")).get(0), optUser(r));
    }

    private Object scan(Req r) {
        if (r.get("barcode").isEmpty()) throw new Fail(1, "未识别到条码");
        Map u = optUser(r);
        return M("goods_list", goods.stream().filter(g -> r.get("barcode").equals(s(g, "barcode")) && best(g) != null)
                .map(g -> listing(g, best(g), u)).toList());
    }

    private Object search(Req r) {
        String k = r.get("keyword").replace(" ", "").toLowerCase(), coop = r.get("cooperater_id");
        if ("0".equals(coop)) coop = "";
        Map u = optUser(r);
        List<Map> hits = new ArrayList<>();
        for (Map g : goods) {
            Map c = cat(s(g, "stc_id"));
            if (!k.isEmpty() && !s(g, "goods_name").toLowerCase().contains(k) && !s(c, "stc_name").contains(k)
                    && !s(cat(parentOf(s(g, "stc_id"))), "stc_name").contains(k)) continue;
            Map x = shown(g, coop, u);
            if (x != null) hits.add(x);
        }
        Map res = page(hits, r, x -> x, SEARCH_PAGE);
        res.put("goods_list", res.remove("list"));
        boolean first = r.num("p", 1) <= 1 && coop.isEmpty() && !k.isEmpty();
        res.put("cooperater_list", !first ? List.of() : suppliers.stream().filter(c -> s(c, "name").contains(k))
                .map(c -> supplierBean(c, null, null)).toList());
        return res;
    }

    private Object hotList(Req r) {
        Map c = supById.get(r.get("cooperater_id"));
        if (c == null) return M("hot", vals(cfg, "hot"));
        return M("hot", goods.stream().filter(g -> offer(g, s(c, "cooperater_id")) != null && vals(g, "tags").contains("hot"))
                .map(g -> s(g, "goods_name").split(" ")[0]).toList());
    }

    private Object evaluateList(Req r) {
        Map c = supById.get(r.get("cooperater_id"));
        if (c == null) throw new Fail(1, "供货商不存在");
        List<Map> rs = new ArrayList<>(reviewsOf(c));
        rs.sort(Comparator.comparing((Map x) -> s(x, "created_at")).reversed());
        return page(rs, r, x -> {
            Map author = users.get(s(x, "mobile"));
            return M("created_at", s(x, "created_at"), "merchant_mobile", mask(s(x, "mobile")),
                    "merchant_avatar", author == null ? "" : s(author, "avatar"), "service_score", i(x, "service_score"),
                    "comment", s(x, "comment"), "images", s(x, "images"));
        });
    }

    private Object favorites(Req r) {
        Map u = user(r);
        List<Map> flat = new ArrayList<>(), tree = new ArrayList<>();
        for (Map top : cats) {
            List<Map> children = new ArrayList<>(), own = new ArrayList<>();
            for (Object id : vals(u, "favorites")) {
                Map g = goodsById.get(id);
                if (g == null || best(g) == null) continue;
                Map gi = goodInfo(g, best(g), u);
                if (s(g, "stc_id").equals(s(top, "stc_id"))) own.add(gi);
                else if (parentOf(s(g, "stc_id")).equals(s(top, "stc_id"))) {
                    Map ch = cat(s(g, "stc_id"));
                    Map cls = children.stream().filter(x -> s(x, "stc_id").equals(s(ch, "stc_id"))).findFirst().orElse(null);
                    if (cls == null) children.add(cls = goodClass(ch, s(top, "stc_id"), "", new ArrayList<>(), List.of()));
                    list(cls, "goods_list").add(gi);
                } else continue;
                flat.add(gi);
            }
            if (!children.isEmpty() || !own.isEmpty()) tree.add(goodClass(top, "0", "", own, children));
        }
        return M("list", tree, "goods_list", flat);
    }

    private Object favorite(Req r, boolean add) {
        Map u = user(r);
        String id = r.get("goods_id");
        if (!goodsById.containsKey(id)) throw new Fail(1, "商品不存在");
        List<Object> fav = vals(u, "favorites");
        if (add && !fav.contains(id)) fav.add(id);
        if (!add) fav.remove(id);
        return M();
    }

    // ---------------------------------------------------------------- cart

    String cartKey(Map u, Req r) {
        return u != null ? "u" + s(u, "uid") : "d" + r.get("device_id");
    }

    List<Map> cart(String key) {
        return carts.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private static void addLine(List<Map> lines, String gid, String coop, int n, int selected) {
        for (Map l : lines)
            if (gid.equals(s(l, "goods_id")) && coop.equals(s(l, "cooperater_id"))) {
                l.put("goods_num", i(l, "goods_num") + n);
                return;
            }
        lines.add(M("goods_id", gid, "cooperater_id", coop, "goods_num", n, "selected", selected));
    }

    /** Cart lines from the app's cart_info JSON: [{goods_id, goods_num, list:[{cooperater_id, goods_num, selected}]}]. */
    private List<Map> parseCart(String json) {
        List<Map> lines = new ArrayList<>();
        for (Map cb : readList(json)) {
            Map g = goodsById.get(s(cb, "goods_id"));
            if (g == null) continue;
            List<Map> parts = list(cb, "list");
            if (parts.isEmpty() && best(g) != null && i(cb, "goods_num") > 0)
                addLine(lines, s(g, "goods_id"), s(best(g), "cooperater_id"), i(cb, "goods_num"), 1);
            for (Map p : parts)
                if (i(p, "goods_num") > 0 && offer(g, s(p, "cooperater_id")) != null)
                    addLine(lines, s(g, "goods_id"), s(p, "cooperater_id"), i(p, "goods_num"), p.containsKey("selected") ? i(p, "selected") : 1);
        }
        return lines;
    }

    List<Map> cartBeans(List<Map> lines) {
        Map<String, Map> by = new LinkedHashMap<>();
        for (Map l : lines) {
            Map b = by.computeIfAbsent(s(l, "goods_id"), k -> M("goods_id", k, "goods_num", 0, "list", new ArrayList<>()));
            b.put("goods_num", i(b, "goods_num") + i(l, "goods_num"));
            list(b, "list").add(M("cooperater_id", s(l, "cooperater_id"), "goods_num", i(l, "goods_num"), "selected", i(l, "selected")));
        }
        return new ArrayList<>(by.values());
    }

    /** Another supplier's offer that can deliver n of the goods instead. */
    private Map alternative(Map g, Map o, int n) {
        return ((List<Map>) g.get("offers")).stream().filter(x -> x != o && sellable(x, n)).min(Comparator.comparingDouble(x -> d(x, "price"))).orElse(null);
    }

    /** Normalises the lines in place (re-dispatch, limits, stock) and builds the CartInfo. */
    private Map cartInfo(List<Map> lines, boolean redispatch, Map u) {
        String tip = "";
        for (Map l : new ArrayList<>(lines)) {
            Map g = goodsById.get(s(l, "goods_id")), o = offer(g, s(l, "cooperater_id"));
            Map alt = sellable(o, i(l, "goods_num")) ? null : alternative(g, o, i(l, "goods_num"));
            if (alt == null) continue;
            if (!redispatch) tip = "部分商品当前供货商库存不足，可改由其他供货商配送，是否切换？";
            else {
                lines.remove(l);
                addLine(lines, s(l, "goods_id"), s(alt, "cooperater_id"), i(l, "goods_num"), i(l, "selected"));
            }
        }
        Map<String, List<Map>> bySup = new LinkedHashMap<>();
        suppliers.forEach(c -> bySup.put(s(c, "cooperater_id"), new ArrayList<>()));
        List<Map> invalid = new ArrayList<>(), groups = new ArrayList<>();
        for (Map l : lines) {
            Map g = goodsById.get(s(l, "goods_id")), o = offer(g, s(l, "cooperater_id"));
            if (!sellable(o, 1)) {
                l.put("selected", 0);
                Map gi = goodInfo(g, o, u);
                gi.putAll(M("goods_num", i(l, "goods_num"), "selected", 0, "can_select", false));
                invalid.add(gi);
                continue;
            }
            int n = i(l, "goods_num");
            if (i(o, "max") > 0) n = Math.min(n, i(o, "max"));
            l.put("goods_num", Math.min(n, i(o, "storage")));
            bySup.get(s(o, "cooperater_id")).add(l);
        }
        double goodsTotal = 0, minus = 0, saved = 0;
        String cartText = "";
        for (Map c : suppliers) {
            List<Map> ls = bySup.get(s(c, "cooperater_id"));
            if (ls.isEmpty()) continue;
            double total = 0;
            List<Map> items = new ArrayList<>();
            for (Map l : ls) {
                Map g = goodsById.get(s(l, "goods_id")), o = offer(g, s(l, "cooperater_id"));
                Map gi = goodInfo(g, o, u);
                gi.putAll(M("goods_num", i(l, "goods_num"), "selected", i(l, "selected")));
                items.add(gi);
                if (i(l, "selected") == 1) {
                    total += d(o, "price") * i(l, "goods_num");
                    saved += (d(o, "marketprice") - d(o, "price")) * i(l, "goods_num");
                }
            }
            goodsTotal += total;
            Map mi = map(c, "minus"), se = map(c, "send");
            String content = "";
            if (mi != null) {
                boolean hit = total >= d(mi, "threshold");
                if (hit) minus += d(mi, "minus");
                content = hit ? "已满" + fmt(d(mi, "threshold")) + "元，已减" + fmt(d(mi, "minus")) + "元"
                        : minusLabel(mi) + "，还差" + money(d(mi, "threshold") - total) + "元";
            }
            if (total > 0 && total < d(c, "min_price") && cartText.isEmpty())
                cartText = s(c, "name") + "还差¥" + money(d(c, "min_price") - total) + "起送";
            groups.add(M("group_type", 2, "group_name", s(c, "name"), "t_bg", "#f14f51", "t_fg", "#ffffff", "title", mi == null ? "" : "满减",
                    "content", content, "sub_txt", total > 0 && total < d(c, "min_price") ? "¥" + money(d(c, "min_price")) + "起送" : "",
                    "can_select", true, "jump", "", "extra_data", M("cooperater_id", s(c, "cooperater_id")), "goods_list", items));
            if (se != null && total >= d(se, "threshold")) {
                Map gift = goodsById.get(s(se, "goods_id"));
                Map gi = goodInfo(gift, best(gift), u);
                gi.putAll(M("goods_num", i(se, "num"), "selected", 1, "is_free", 1, "can_select", false, "goods_price", "0.00"));
                groups.add(M("group_type", 500, "group_name", "赠品", "t_bg", "#f14f51", "t_fg", "#ffffff", "title", "赠品",
                        "content", sendLabel(se), "sub_txt", "", "can_select", false, "jump", "",
                        "extra_data", M("cooperater_id", s(c, "cooperater_id")), "goods_list", List.of(gi)));
            }
        }
        if (!invalid.isEmpty())
            groups.add(M("group_type", 999, "group_name", "失效商品", "t_bg", "#999999", "t_fg", "#ffffff", "title", "失效",
                    "content", "以下商品暂不可购买", "sub_txt", "", "can_select", false, "jump", "", "extra_data", M("cooperater_id", ""),
                    "goods_list", invalid));
        double min = d(store, "order_min_price");
        if (goodsTotal > 0 && goodsTotal < min) cartText = "还差¥" + money(min - goodsTotal) + "起送";
        saved += minus;
        return M("express_fee", d(store, "express_fee"), "order_free_freight", d(store, "order_free_freight"),
                "cart_express_tip", "满" + fmt(d(store, "order_free_freight")) + "元免配送费", "cart_name", s(store, "store_name"),
                "amount", round(goodsTotal - minus), "can_submit", goodsTotal > 0 && cartText.isEmpty() ? 1 : 0, "cart_text", cartText,
                "order_text", "去结算", "promotion_group", groups, "cart_info", cartBeans(lines),
                "save_tip", saved > 0 ? M("format", "本单已为您节省_arg_元", "arg", money(saved)) : M("format", "", "arg", ""),
                "re_dispatch_tip", tip);
    }

    private Object cartList(Req r) {
        Map u = optUser(r);
        List<Map> lines = parseCart(r.get("cart_info"));
        Map info = cartInfo(lines, "1".equals(r.get("re_dispatch")), u);
        carts.put(cartKey(u, r), lines);
        return info;
    }

    private Object cartSync(Req r) {
        Map u = optUser(r);
        String key = cartKey(u, r);
        if ("0".equals(r.get("type"))) {
            List<Map> lines = parseCart(r.get("cart_info"));
            cartInfo(lines, false, u);
            carts.put(key, lines);
        } else if (!"1".equals(r.get("type"))) throw new Fail(1, "参数错误");
        return M("cart_info", cartBeans(cart(key)));
    }

    // ---------------------------------------------------------------- checkout

    /** Checkout lines from [{goods_id, goods_num, selected}]; the supplier of each comes from the stored cart. */
    private List<Map> resolve(String key, String json) {
        List<Map> stored = cart(key), out = new ArrayList<>();
        Set<Map> used = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Map e : readList(json)) {
            int n = i(e, "goods_num");
            if ((e.containsKey("selected") && i(e, "selected") != 1) || n <= 0) continue;
            String gid = s(e, "goods_id");
            Map hit = stored.stream().filter(l -> !used.contains(l) && gid.equals(s(l, "goods_id")) && i(l, "selected") == 1
                    && i(l, "goods_num") == n).findFirst()
                    .orElse(stored.stream().filter(l -> !used.contains(l) && gid.equals(s(l, "goods_id"))).findFirst().orElse(null));
            Map g = goodsById.get(gid);
            String coop = hit != null ? s(hit, "cooperater_id") : g != null && best(g) != null ? s(best(g), "cooperater_id") : "";
            if (hit != null) used.add(hit);
            out.add(M("goods_id", gid, "cooperater_id", coop, "goods_num", n));
        }
        return out;
    }

    /**
     * Prices checkout lines: goods total, supplier promotions (subs) and gifts (send), the voucher ("best", "none" or an
     * id), shipping below the free-delivery threshold. order_amount = order_fee + shipping_fee - total_sub_amount.
     */
    Map price(Map u, List<Map> lines, String voucher, boolean online) {
        double fee = 0;
        Map<String, Double> bySup = new LinkedHashMap<>();
        List<Map> items = new ArrayList<>(), subs = new ArrayList<>(), send = new ArrayList<>();
        List<String> bad = new ArrayList<>();
        for (Map l : lines) {
            Map g = goodsById.get(s(l, "goods_id")), o = offer(g, s(l, "cooperater_id"));
            int n = i(l, "goods_num");
            if (o == null) {
                bad.add(g == null ? "商品" + s(l, "goods_id") : s(g, "goods_name"));
                continue;
            }
            if (!sellable(o, n) || (i(o, "max") > 0 && n > i(o, "max"))) bad.add(s(g, "goods_name"));
            fee += d(o, "price") * n;
            bySup.merge(s(o, "cooperater_id"), d(o, "price") * n, Double::sum);
            Map gi = goodInfo(g, o, u);
            gi.putAll(M("goods_num", n, "selected", 1));
            items.add(gi);
        }
        double sub = 0;
        List<String> shortOf = new ArrayList<>();
        for (Map.Entry<String, Double> e : bySup.entrySet()) {
            Map c = supById.get(e.getKey()), mi = map(c, "minus"), se = map(c, "send");
            if (mi != null && e.getValue() >= d(mi, "threshold")) {
                sub += d(mi, "minus");
                subs.add(M("name", s(c, "name") + minusLabel(mi), "money", money(d(mi, "minus"))));
            }
            if (se != null && e.getValue() >= d(se, "threshold"))
                send.add(M("send", s(goodsById.get(s(se, "goods_id")), "goods_name"), "send_num", String.valueOf(i(se, "num"))));
            if (e.getValue() < d(c, "min_price")) shortOf.add(s(c, "name") + "还差¥" + money(d(c, "min_price") - e.getValue()) + "起送");
        }
        if (fee < d(store, "order_min_price")) shortOf.add(0, "商品金额满¥" + money(d(store, "order_min_price")) + "起送");
        List<Map> offered = new ArrayList<>();
        Map chosen = null, best = null;
        for (Map v : list(u, "vouchers")) {
            if (vState(v) != 1) continue;
            String why = fee < d(v, "limit") ? "未满" + fmt(d(v, "limit")) + "元" : "1".equals(s(v, "pay_form")) && !online ? "仅限在线支付使用" : "";
            offered.add(vouchInfo(u, v, why.isEmpty(), why));
            if (!why.isEmpty()) continue;
            if (best == null || d(v, "price") > d(best, "price")) best = v;
            if (voucher.equals(s(v, "voucher_id"))) chosen = v;
        }
        if ("best".equals(voucher)) chosen = best;
        boolean voucherInvalid = !"best".equals(voucher) && !"none".equals(voucher) && chosen == null;
        if (chosen != null) {
            sub += d(chosen, "price");
            subs.add(M("name", "代金券", "money", money(d(chosen, "price"))));
        }
        double shipping = fee >= d(store, "order_free_freight") ? 0 : d(store, "express_fee");
        return M("items", items, "fee", round(fee), "subs", subs, "send", send, "sub", round(sub), "shipping", shipping,
                "amount", round(Math.max(0, fee + shipping - sub)), "voucher", chosen, "offered", offered, "voucherInvalid", voucherInvalid,
                "bad", bad, "short", shortOf);
    }

    Map address(Map u) {
        return M("address_id", s(u, "address").isEmpty() ? "" : "a" + s(u, "uid"), "true_name", s(u, "realname"),
                "mob_phone", s(u, "mobile"), "live_area_id", s(u, "area_id"), "live_area_name", areaText(s(u, "area_id")),
                "address", s(u, "address"), "gender", s(u, "gender").isEmpty() ? "0" : s(u, "gender"), "address_type", "0");
    }

    /** Delivery slots: today's that have not started (with "立即配送" during working hours), then the next two days. */
    List<Map> slots() {
        List<Map> out = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        List<Object> hours = vals(store, "hours");
        for (int k = 0; k < 3; k++) {
            LocalDate day = now.toLocalDate().plusDays(k);
            List<String> times = new ArrayList<>();
            for (Object h : hours) {
                LocalTime start = LocalTime.parse(h.toString().substring(0, 5)), end = LocalTime.parse(h.toString().substring(6));
                if (k == 0 && !now.toLocalTime().isBefore(start) && now.toLocalTime().isBefore(end)) times.add(0, "立即配送");
                if (k > 0 || now.toLocalTime().isBefore(start)) times.add(h.toString());
            }
            if (!times.isEmpty())
                out.add(M("day", k == 0 ? "今天" : k == 1 ? "明天" : WEEK[day.getDayOfWeek().getValue() - 1], "date", day.format(DAY), "times", times));
        }
        return out;
    }

    private String checkoutProblem(Map u, Map t) {
        if ("0".equals(s(store, "store_state"))) return s(store, "state_desc");
        if (!"1".equals(s(u, "status"))) return "账户审核通过后才能下单";
        if (!vals(t, "bad").isEmpty()) return "以下商品暂不可购买：" + String.join("、", (List<String>) t.get("bad")) + "，请返回购物车修改";
        if (!vals(t, "short").isEmpty()) return String.join("；", (List<String>) t.get("short"));
        return "";
    }

    private Object prepare(Req r) {
        Map u = user(r);
        List<Map> lines = resolve(cartKey(u, r), r.get("goods_list"));
        if (lines.isEmpty()) throw new Fail(1, "请选择要购买的商品");
        boolean online = "1".equals(r.get("online_pay"));
        String vq = r.get("voucher_id");
        Map t = price(u, lines, "-1".equals(vq) ? "none" : vq.isEmpty() || "0".equals(vq) ? "best" : vq, online);
        u.put("prepared_at", System.currentTimeMillis());
        String problem = checkoutProblem(u, t);
        Map chosen = map(t, "voucher");
        long usable = list(t, "offered").stream().filter(v -> "1".equals(s(v, "can_use"))).count();
        return M("address", address(u), "shipping_fee", money(d(t, "shipping")), "order_fee", money(d(t, "fee")),
                "order_amount", money(d(t, "amount")), "sub_amount", d(t, "sub") > 0 ? money(d(t, "sub")) : "",
                "total_sub_amount", money(d(t, "sub")), "voucher_id", chosen != null ? s(chosen, "voucher_id") : "-1".equals(vq) ? "-1" : "0",
                "subs", t.get("subs"), "express_times", slots(), "voucher_list", t.get("offered"),
                "voucher_tips", (boolean) t.get("voucherInvalid") ? "所选代金券不可用" : "每单限用一张代金券",
                "voucher_use_tips", usable > 0 ? usable + "张可用" : "暂无可用代金券",
                "exception", M("tip", problem, "action", problem.isEmpty() ? 0 : 1), "pay_mode", i(store, "pay_mode"),
                "online_pay", online ? 1 : 0, "online_pay_tip", online ? "请在下单后" + i(store, "pay_minutes") + "分钟内完成支付" : "",
                "show_invite_code", mine(u).isEmpty() ? 1 : 0, "cart_info", cartBeans(cart(cartKey(u, r))), "goods_list", t.get("items"),
                "credit_info", "下单成功可获得" + (int) d(t, "amount") + "积分", "need_reserve", "0", "act_tip", "", "send", t.get("send"));
    }

    private Object doOrder(Req r) {
        Map u = user(r);
        if (!"1".equals(s(u, "status"))) throw new Fail(330, "账户审核通过后才能下单");
        if ("0".equals(s(store, "store_state"))) throw new Fail(330, s(store, "state_desc"));
        String key = cartKey(u, r);
        List<Map> lines = resolve(key, r.get("goods_list"));
        if (lines.isEmpty()) throw new Fail(1, "请选择要购买的商品");
        boolean online = "1".equals(r.get("online_pay"));
        String vq = r.get("voucher_id");
        Map t = price(u, lines, vq.isEmpty() || "0".equals(vq) || "-1".equals(vq) ? "none" : vq, online);
        if (!vals(t, "bad").isEmpty()) throw new Fail(11, "商品信息有变化：" + String.join("、", (List<String>) t.get("bad")) + "，请重新确认");
        if ((boolean) t.get("voucherInvalid")) throw new Fail(11, "所选代金券已不可用，请重新选择");
        if (!vals(t, "short").isEmpty()) throw new Fail(1, (String) vals(t, "short").get(0));
        String expect = r.get("expect_time");
        boolean slotOk = expect.isEmpty() || slots().stream().anyMatch(sl -> (expect.startsWith(s(sl, "date")) || "立即配送".equals(expect))
                && vals(sl, "times").stream().anyMatch(x -> expect.endsWith(x.toString())));
        Object at = u.get("prepared_at");
        if (!slotOk || at != null && System.currentTimeMillis() - (long) at > 30 * 60_000)
            throw new Fail(320, "配送时间已失效，请重新选择");
        Map addr = address(u);
        if (!r.get("address_id").isEmpty() && !r.get("address_id").equals(s(addr, "address_id"))) throw new Fail(1, "收货地址不存在");
        if (r.get("address_id").isEmpty() && !r.get("address").isEmpty())
            addr.putAll(M("address_id", "", "true_name", r.get("true_name"), "mob_phone", r.get("mob_phone"), "address", r.get("address"),
                    "gender", r.get("gender"), "address_type", r.get("address_type")));
        if (s(addr, "address").isEmpty()) throw new Fail(1, "请填写收货地址");
        String sig = signature(lines);
        boolean dup = mine(u).stream().anyMatch(o -> (i(o, "state") == 5 || i(o, "state") == 10)
                && ((LocalDateTime) o.get("at")).toLocalDate().equals(LocalDate.now()) && sig.equals(signature(list(o, "lines"))));
        if (dup && !"1".equals(r.get("force_submit"))) throw new Fail(300, "您今天已提交过相同的订单，确定要再次下单吗？");
        Map o = place(u, lines, t, online, addr, r.get("order_message"), expect, LocalDateTime.now());
        List<Map> stored = cart(key);
        for (Map l : lines)
            for (Map c : new ArrayList<>(stored))
                if (s(c, "goods_id").equals(s(l, "goods_id")) && s(c, "cooperater_id").equals(s(l, "cooperater_id"))) {
                    c.put("goods_num", i(c, "goods_num") - i(l, "goods_num"));
                    if (i(c, "goods_num") <= 0) stored.remove(c);
                }
        u.remove("prepared_at");
        Server.log("order " + s(o, "express_sn") + " by " + s(u, "mobile") + ": " + money(d(o, "amount")));
        Map d = detail(o);
        d.put("cart_info", cartBeans(stored));
        return d;
    }

    private static String signature(List<Map> lines) {
        return lines.stream().map(l -> s(l, "goods_id") + "/" + s(l, "cooperater_id") + "x" + i(l, "goods_num")).sorted().collect(Collectors.joining(","));
    }

    /** Creates an order from priced lines: takes stock, uses the voucher, awards points. */
    Map place(Map u, List<Map> lines, Map t, boolean online, Map addr, String msg, String expect, LocalDateTime at) {
        String sn = at.format(DAY) + String.format("%04d", ++seq);
        List<Map> ls = new ArrayList<>();
        for (Map l : lines) {
            Map o = offer(goodsById.get(s(l, "goods_id")), s(l, "cooperater_id"));
            o.put("storage", i(o, "storage") - i(l, "goods_num"));
            ls.add(M("goods_id", s(l, "goods_id"), "cooperater_id", s(l, "cooperater_id"), "goods_num", i(l, "goods_num"), "price", d(o, "price")));
        }
        Map v = map(t, "voucher");
        if (v != null) v.put("state", 2);
        int points = (int) d(t, "amount");
        credit(u, points, "订单" + sn + "获得积分", at);
        Map o = M("express_sn", sn, "uid", s(u, "uid"), "at", at, "lines", ls, "fee", d(t, "fee"), "shipping", d(t, "shipping"),
                "subs", t.get("subs"), "send", t.get("send"), "amount", d(t, "amount"), "voucher_id", v == null ? "" : s(v, "voucher_id"),
                "online_pay", online ? "1" : "0", "pay_state", "0", "state", online ? 5 : 10, "address", addr, "order_message", msg,
                "expect_time", expect, "evaluation_state", "0", "points", points, "deleted", false,
                "cooperater_id", ls.isEmpty() ? "" : s(ls.get(0), "cooperater_id"), "cancel_reason", "");
        orders.add(o);
        return o;
    }

    /** Cancels an order: gives back stock, the voucher and the points. */
    void cancel(Map o, String reason) {
        o.put("state", 0);
        o.put("cancel_reason", reason);
        for (Map l : list(o, "lines")) {
            Map of = offer(goodsById.get(s(l, "goods_id")), s(l, "cooperater_id"));
            of.put("storage", i(of, "storage") + i(l, "goods_num"));
        }
        Map u = byUid(s(o, "uid"));
        list(u, "vouchers").stream().filter(v -> s(v, "voucher_id").equals(s(o, "voucher_id"))).forEach(v -> v.put("state", 1));
        credit(u, -i(o, "points"), "订单" + s(o, "express_sn") + "取消，扣回积分", LocalDateTime.now());
    }

    Map byUid(String uid) {
        return users.values().stream().filter(u -> uid.equals(s(u, "uid"))).findFirst().orElse(null);
    }

    List<Map> mine(Map u) {
        List<Map> l = orders.stream().filter(o -> s(u, "uid").equals(s(o, "uid")) && !(boolean) o.get("deleted")).collect(Collectors.toList());
        l.sort(Comparator.comparing((Map o) -> (LocalDateTime) o.get("at")).thenComparing(o -> s(o, "express_sn")).reversed());
        return l;
    }

    private Map order(Map u, String sn) {
        if (sn.isEmpty()) throw new Fail(1, "缺少订单号");
        return mine(u).stream().filter(o -> sn.equals(s(o, "express_sn"))).findFirst().orElseThrow(() -> new Fail(1, "订单不存在"));
    }

    static String stateDesc(int st) {
        return switch (st) {
            case 0 -> "已取消";
            case 5 -> "等待付款";
            case 10 -> "等待确认";
            case 20 -> "备货中";
            case 30 -> "配送中";
            case 40 -> "已完成";
            default -> "处理中";
        };
    }

    private String remark(Map o) {
        return switch (i(o, "state")) {
            case 0 -> s(o, "cancel_reason");
            case 5 -> "请尽快完成支付";
            case 10 -> "等待供货商确认订单";
            case 20 -> "供货商正在备货";
            case 30 -> "配送员正在送货";
            case 40 -> "1".equals(s(o, "evaluation_state")) ? "感谢您的评价" : "订单已送达，欢迎评价";
            default -> "";
        };
    }

    private String payTip(Map o) {
        return i(o, "state") != 5 ? "" : "请在" + ((LocalDateTime) o.get("at")).plusMinutes(i(store, "pay_minutes")).format(HM)
                + "前完成支付，超时订单将自动取消";
    }

    private Map evaluateTip(Map o) {
        boolean open = i(o, "state") == 40 && !"1".equals(s(o, "evaluation_state"));
        return M("in_detail", open ? "评价订单可获得" + i(cfg, "evaluate_points") + "积分" : "",
                "in_evaluate", "评价完成可获得" + i(cfg, "evaluate_points") + "积分");
    }

    Map detail(Map o) {
        Map u = byUid(s(o, "uid")), c = supById.get(s(o, "cooperater_id")), addr = map(o, "address");
        int st = i(o, "state");
        boolean evaluated = "1".equals(s(o, "evaluation_state"));
        List<Map> gl = new ArrayList<>();
        for (Map l : list(o, "lines")) {
            Map g = goodsById.get(s(l, "goods_id"));
            Map gi = goodInfo(g, offer(g, s(l, "cooperater_id")), u);
            gi.putAll(M("goods_num", i(l, "goods_num"), "goods_price", money(d(l, "price"))));
            gl.add(gi);
        }
        return M("store_id", s(store, "store_id"), "store_name", s(store, "store_name"), "order_sn", s(o, "express_sn"),
                "express_sn", s(o, "express_sn"), "order_amount", money(d(o, "amount")), "order_fee", money(d(o, "fee")),
                "order_message", s(o, "order_message"), "box_fee", 0, "shipping_fee", money(d(o, "shipping")),
                "add_time", ((LocalDateTime) o.get("at")).format(TIME), "expect_time", s(o, "expect_time"), "order_state", st,
                "state_desc", stateDesc(st), "state_remark", remark(o), "receiver_address", addr,
                "location", M("live_area_id", s(addr, "live_area_id"), "live_area_name", s(addr, "live_area_name"),
                        "region_id", s(addr, "live_area_id").length() > 4 ? s(addr, "live_area_id").substring(0, 4) : s(addr, "live_area_id")),
                "subs", o.get("subs"), "goods_list", gl, "send", o.get("send"), "service_phone", s(cfg, "service_phone"),
                "delivery_info", st >= 30 ? map(cfg, "courier") : M("realname", "", "mobile", ""),
                "evaluation_info", evaluated ? o.get("evaluation") : M("service_score", 0, "delivery_score", 0, "goods_score", 0, "comment", "", "images", ""),
                "evaluation_state", s(o, "evaluation_state"), "pay_state", s(o, "pay_state"),
                "can_online_pay", st == 5 && "1".equals(s(o, "online_pay")) ? "1" : "0", "user_payable", money(d(o, "amount")),
                "online_pay", s(o, "online_pay"), "can_cancel", st == 5 || st == 10 ? "1" : "0", "cancel_reasons", cfg.get("cancel_reasons"),
                "cancel_tip", M("tel", s(cfg, "service_phone"), "tip", st == 5 || st == 10 ? "" : cancelTip(st)),
                "evaluate_tip", evaluateTip(o), "pay_limit_tip", payTip(o), "has_redpack", 0, "cart_info", List.of(),
                "cooperater", M("id", s(c, "cooperater_id"), "name", s(c, "name")));
    }

    private static String cancelTip(int st) {
        return st == 0 ? "订单已取消" : "订单已进入" + stateDesc(st) + "环节，如需取消请联系客服";
    }

    private Map orderItem(Map o) {
        Map c = supById.get(s(o, "cooperater_id"));
        int st = i(o, "state");
        List<Map> gl = new ArrayList<>();
        for (Map l : list(o, "lines")) {
            Map g = goodsById.get(s(l, "goods_id")), of = offer(g, s(l, "cooperater_id"));
            gl.add(M("order_id", s(o, "express_sn"), "goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"),
                    "goods_image", img("g" + s(g, "goods_id")), "goods_num", String.valueOf(i(l, "goods_num")), "goods_price", money(d(l, "price")),
                    "goods_unit", s(g, "goods_unit"), "goods_marketprice", money(d(of, "marketprice")), "store_id", s(store, "store_id")));
        }
        return M("order_sn", s(o, "express_sn"), "express_sn", s(o, "express_sn"), "add_time", ((LocalDateTime) o.get("at")).format(TIME),
                "order_state", st, "order_amount", money(d(o, "amount")), "state_desc", stateDesc(st),
                "evaluation_state", s(o, "evaluation_state"), "goods_list", gl, "pay_state", s(o, "pay_state"),
                "user_payable", money(d(o, "amount")), "online_pay", s(o, "online_pay"), "reorder", st == 0 || st == 40 ? 1 : 0,
                "evaluate_tip", evaluateTip(o), "pay_limit_tip", payTip(o),
                "cooperater", M("min_price", money(d(c, "min_price")), "store_geo", "", "area_id_list", "", "contact_area", "",
                        "contact_phones", s(c, "mobile"), "status", "1", "cooperater_id", s(c, "cooperater_id"), "name", s(c, "name"),
                        "contact_name", "", "contact_address", "", "belong_store", s(store, "store_id"), "mobile", s(c, "mobile")));
    }

    private Object orderList(Req r) {
        Map u = user(r);
        String state = r.get("state"), date = r.get("date");
        List<Map> l = mine(u).stream().filter(o -> {
            int st = i(o, "state");
            boolean inState = switch (state) {
                case "" -> true;
                case "10" -> st >= 10 && st < 40;
                case "41" -> st == 40 && !"1".equals(s(o, "evaluation_state"));
                default -> String.valueOf(st).equals(state);
            };
            return inState && (date.isEmpty() || ((LocalDateTime) o.get("at")).format(DAY).equals(date));
        }).toList();
        Map res = page(l, r, this::orderItem);
        res.put("order_tip", s(cfg, "order_tip"));
        return res;
    }

    private Object cancelReq(Req r) {
        Map u = user(r);
        Map o = order(u, r.get("express_sn"));
        int st = i(o, "state");
        String asked = r.get("order_state");
        if ((st != 5 && st != 10) || (!asked.isEmpty() && !asked.equals(String.valueOf(st)))) {
            String tip = st == 5 || st == 10 ? "订单状态已更新，请刷新后再试" : cancelTip(st);
            throw new Fail(10, toJson(M("msg", "订单当前不能取消", "data", M("tel", s(cfg, "service_phone"), "tip", tip))));
        }
        String flag = r.get("cancel_flag");
        String reason = ((List<List<Object>>) cfg.get("cancel_reasons")).stream().filter(x -> flag.equals(String.valueOf(x.get(0))))
                .map(x -> String.valueOf(x.get(1))).findFirst().orElse("用户取消");
        cancel(o, reason);
        return M();
    }

    private Object deleteOrder(Req r) {
        Map o = order(user(r), r.get("express_sn"));
        if (i(o, "state") != 0 && i(o, "state") != 40) throw new Fail(1, "进行中的订单不能删除");
        o.put("deleted", true);
        return M();
    }

    private Object pushCargo(Req r) {
        Map o = order(user(r), r.get("express_sn"));
        if (i(o, "state") != 20) throw new Fail(1, "当前订单无需催发货");
        Object last = o.get("pushed_at");
        if (last != null && System.currentTimeMillis() - (long) last < 10 * 60_000) throw new Fail(1, "已提醒过供货商，请稍后再试");
        o.put("pushed_at", System.currentTimeMillis());
        return M("message", "已提醒" + s(supById.get(s(o, "cooperater_id")), "name") + "尽快发货");
    }

    private Object evaluate(Req r) {
        Map u = user(r);
        Map o = order(u, r.get("express_sn"));
        if (i(o, "state") != 40) throw new Fail(1, "订单完成后才能评价");
        if ("1".equals(s(o, "evaluation_state"))) throw new Fail(1, "该订单已评价");
        int sv = r.num("service_score", 0), dl = r.num("delivery_score", 0), gd = r.num("goods_score", 0);
        if (Math.min(sv, Math.min(dl, gd)) < 1 || Math.max(sv, Math.max(dl, gd)) > 5) throw new Fail(1, "请为服务、配送和商品打分");
        Map ev = M("service_score", sv, "delivery_score", dl, "goods_score", gd, "comment", r.get("comment"), "images", r.get("images"));
        o.put("evaluation", ev);
        o.put("evaluation_state", "1");
        Map rv = new LinkedHashMap(ev);
        rv.putAll(M("cooperater_id", s(o, "cooperater_id"), "mobile", s(u, "mobile"), "created_at", LocalDateTime.now().format(TIME),
                "delivery_detail", r.get("delivery_detail"), "goods_detail", r.get("goods_detail")));
        reviews.add(rv);
        credit(u, i(cfg, "evaluate_points"), "评价订单" + s(o, "express_sn"), LocalDateTime.now());
        return M();
    }

    private Object afterOrder(Req r) {
        Map u = user(r);
        return M("banner", afterBanners, "wait_evalute_num", (int) mine(u).stream()
                        .filter(o -> i(o, "state") == 40 && !"1".equals(s(o, "evaluation_state"))).count(),
                "cooperater_list", suppliers.stream().map(c -> supplierBean(c, null, null)).toList());
    }

    /** Payment request: the params the pay SDK is started with. The order stays unpaid until the payment is confirmed. */
    private Object pay(Req r) {
        Map u = user(r);
        Map o = order(u, r.get("express_sn").isEmpty() ? r.get("order_sn") : r.get("express_sn"));
        if (i(o, "state") != 5 || !"1".equals(s(o, "online_pay"))) throw new Fail(1, "订单当前无需支付");
        String sn = s(o, "express_sn"), amount = money(d(o, "amount"));
        if ("1".equals(r.get("pay_from"))) {
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            Map p = M("appid", "wx0000000000000007", "partnerid", "1000000007", "prepayid", "wx" + sn + ts, "noncestr", hex(8),
                    "timestamp", ts, "packageValue", "Sign=WXPay");
            p.put("sign", hex(16).toUpperCase());
            return M("params", p);
        }
        if (!"2".equals(r.get("pay_from"))) throw new Fail(1, "不支持的支付方式");
        String q = "partner=\"2088000000000007\"&out_trade_no=\"" + sn + "\"&subject=\"订单" + sn + "\"&total_fee=\"" + amount
                + "\"&notify_url=\"https://pay.example/shop/payment/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        return M("params", q + "&sign=\"" + hex(32) + "\"");
    }

    // ---------------------------------------------------------------- test hooks

    String[] session(String mobile) {
        Map u = users.get(mobile);
        return new String[]{newToken(u), s(u, "uid"), s(u, "status")};
    }

    void setUserStatus(String mobile, String status) {
        users.get(mobile).put("status", status);
    }

    void setOrderState(String sn, int state) {
        orders.stream().filter(x -> sn.equals(s(x, "express_sn"))).findFirst().orElseThrow().put("state", state);
    }

    // ---------------------------------------------------------------- helpers

    Map page(List<Map> all, Req r, Function<Map, Map> fn) {
        return page(all, r, fn, PAGE);
    }

    Map page(List<Map> all, Req r, Function<Map, Map> fn, int size) {
        int p = Math.max(1, r.num("p", 1)), from = Math.min(all.size(), (p - 1) * size), to = Math.min(all.size(), p * size);
        return M("list", all.subList(from, to).stream().map(fn).toList(), "end", to >= all.size() ? 1 : 0);
    }

    static Map M(Object... kv) {
        Map m = new LinkedHashMap();
        for (int k = 0; k < kv.length; k += 2) m.put(kv[k], kv[k + 1]);
        return m;
    }

    static String s(Map m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v.toString();
    }

    static int i(Map m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number n) return n.intValue();
        try {
            return v == null ? 0 : Integer.parseInt(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(Map m, String k) {
        Object v = m == null ? null : m.get(k);
        return v instanceof Number n ? n.doubleValue() : v == null || v.toString().isEmpty() ? 0 : Double.parseDouble(v.toString());
    }

    static Map map(Map m, String k) {
        return m == null ? null : (Map) m.get(k);
    }

    static List<Map> list(Map m, String k) {
        return (List<Map>) m.computeIfAbsent(k, x -> new ArrayList<>());
    }

    static List<Object> vals(Map m, String k) {
        return (List<Object>) m.computeIfAbsent(k, x -> new ArrayList<>());
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : money(v);
    }

    static String mask(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < bytes; k++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }

    static List<Map> readList(String json) {
        if (json.isEmpty()) return List.of();
        try {
            List<Object> l = JSON.readValue(json, List.class);
            if (l.stream().allMatch(x -> x instanceof Map)) return (List) l;
        } catch (IOException e) {
            // falls through to the error below
        }
        throw new Fail(1, "数据格式错误");
    }

    static String toJson(Object o) {
        try {
            return JSON.writeValueAsString(o);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
