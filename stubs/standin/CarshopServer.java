/*
 * Stand-in for the older version's server (https://api.carshop.example), which can't be had.
 *
 * A small HTTPS server on the JDK's com.sun.net.httpserver: every call is a POST to "/" of {"uri": method,
 * "param": {...}} (common.upload: multipart with a "uri" field), answered with {"code", "msg", "data"} in the
 * shape the old screens read. Catalogue (series of car types, their cars, colours, configuration, deposits,
 * tax rates, freight, agreement) from the section "carshop" and the car_types, brands, rates, regions of
 * stubs/standin/data.json (pictures: the main stand-in's); users, SMS codes, sessions (cookie CARSHOP_SESSION
 * from user.login), orders and uploads in memory. It also serves the WeChat prepay address
 * (http://wxpay.weixin.qq.com/pub_v2/app/app_pay.php, a billing server) on 127.0.0.1:80: a fresh
 * prepay order that nothing ever pays. Codes: 0 success, 1003 not signed in (order.*, pay.*), 1001 any other
 * failure (msg says which).
 *
 * TLS key: the keystore the build makes (keytool, SAN api.carshop.example and api.carsale.example, password
 * "standin") at -Dstandin.keystore (BackendServer.tls); the test JVM trusts that file (javax.net.ssl.trustStore) and maps the names to 127.0.0.1
 * (-Djdk.net.hosts.file=stubs/hosts). Tests: CarshopServer.start() binds 127.0.0.1:443 once per JVM; smsCode,
 * addUser and orderStatus read or drive its state.
 */
package standin;

import static standin.BackendServer.isMobile;
import static standin.BackendServer.list;
import static standin.BackendServer.map;
import static standin.BackendServer.multipart;
import static standin.BackendServer.num;
import static standin.BackendServer.reply;
import static standin.BackendServer.str;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Each POST is parsed into a Req, with the user taken from the session cookie. Calls to the
 * signed-in methods without a session are refused, and the rest are dispatched on the uri. All of
 * this runs under the class lock, which the static test accessors also take, so both share one
 * view of the in-memory maps. The constructor builds the car objects once, and the handlers only
 * read them afterwards; deposit keys count up from 1 in ascending amount. Orders go from co_status
 * 0 (gen_order) to 1 (co_order, which fixes the freight) to 2 (rem). A GET returns a stored
 * upload, or 404.
 */
public class CarshopServer implements HttpHandler {

    public static final String HOST = "https://api.carshop.example/";
    public static final int OK = 0, FAIL = 1001, LOGIN = 1003;
    public static final String COOKIE = "CARSHOP_SESSION", WXPAY_PATH = "/pub_v2/app/app_pay.php";

    /** The bound HttpsServer (a JDK class) is kept here, so a copy of this class in another class loader (a second Robolectric sandbox) can find it and take the port over. */
    private static final String REGISTRY_KEY = "standin.CarshopServer.https", WXPAY_KEY = "standin.CarshopServer.wxpay";
    private static final Set<String> SIGNED_IN = Set.of("order.gen_order", "order.co_order", "order.my_order", "pay.prepay", "order.rem");
    private static final BigDecimal WAN = new BigDecimal(10000);
    private static final List<String> CUSTOMER = List.of("co_customer_name", "co_customer_mobile", "co_customer_id", "co_customer_image0",
            "co_customer_image1", "co_dmode", "co_region0", "co_region1", "co_region2");

    private static CarshopServer instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data, shop;
    /** cc_id -> car object as the old screens read it, in cc_id order; typeOf: cc_id -> its car type. */
    private final Map<String, JsonObject> cars = new TreeMap<>(Comparator.comparingInt(Integer::parseInt));
    private final Map<String, JsonObject> typeOf = new HashMap<>(), regions = new HashMap<>();
    /** deposit (万) -> key of sale.get_deposit */
    private final Map<BigDecimal, String> depositKeys = new TreeMap<>();
    private HttpsServer https;

    private final Map<String, String> passwords = new HashMap<>(), userIds = new HashMap<>(), sessions = new HashMap<>();
    /** "mobile:type" -> the last SMS code sent */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Orders, each its co_* fields as order.my_order shows them, plus "user" and "cc_id". */
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<String[]> intents = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** The merchant's signing key pay.prepay hands out (PKCS#8 RSA, base64). */
    private final String merchantKey;
    private int nextUser = 10001, nextOrder = 1, nextUpload = 1;

    record Req(String uri, Map<String, String> params, Map<String, byte[]> files, String user) {
    }

    CarshopServer(JsonObject data) throws Exception {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(1024);
        this.merchantKey = Base64.getEncoder().encodeToString(rsa.generateKeyPair().getPrivate().getEncoded());
        this.data = data;
        this.shop = data.getAsJsonObject("carshop");
        Map<String, JsonObject> mainCars = new HashMap<>(), mainType = new HashMap<>(), brands = new HashMap<>();
        for (JsonObject t : list(data, "car_types"))
            for (JsonObject c : list(t, "cars")) {
                mainCars.put(str(c, "id"), c);
                mainType.put(str(c, "id"), t);
                depositKeys.put(num(c, "deposit"), "");
            }
        int key = 1;
        for (BigDecimal d : depositKeys.keySet()) depositKeys.put(d, String.valueOf(key++));
        for (JsonObject b : list(data, "brands")) brands.put(str(b, "id"), b);
        for (JsonObject r : list(data, "regions")) regions.put(str(r, "id"), r);
        for (JsonObject s : list(shop, "series"))
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("cars").entrySet()) {
                JsonObject c = mainCars.get(e.getValue().getAsString()), t = mainType.get(str(c, "id"));
                cars.put(e.getKey(), gson.toJsonTree(map("cc_id", e.getKey(), "cc_cds_id", str(s, "id"),
                        "cds_name", str(brands.get(str(s, "brand_id")), "title"), "cc_bsy0", str(t, "brand_id"), "cc_bsy1", str(t, "series_id"),
                        "cc_bsy2", str(t, "id"), "cc_bsy2_name", str(t, "title"), "cc_price", str(c, "sale_price"), "cc_price1", str(c, "market_price"),
                        "cc_deposit", depositKeys.get(num(c, "deposit")), "cc_album", str(t, "id"), "cc_cover", t.getAsJsonArray("images").get(0).getAsString(),
                        "cc_displacement", str(t, "displacement"), "cc_color0", color(t, "out_colors", str(c, "out_color_id")),
                        "cc_color1", color(t, "in_colors", str(c, "in_color_id")))).getAsJsonObject());
                typeOf.put(e.getKey(), t);
            }
    }

    /** Starts the stand-in once per JVM on 127.0.0.1:443 (and the port-80 server of the WeChat prepay address, and BackendServer), and returns it. */
    public static synchronized CarshopServer start() {
        BackendServer.start();
        if (System.getProperties().get(WXPAY_KEY) == null) {
            try {
                // the context of an earlier sandbox's copy of this class answers the same
                HttpServer wxpay = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
                wxpay.createContext(WXPAY_PATH, CarshopServer::wechatPrepay);
                wxpay.start();
                System.getProperties().put(WXPAY_KEY, wxpay);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in of the WeChat prepay address did not start", e);
            }
        }
        Object running = System.getProperties().get(REGISTRY_KEY);
        if (instance != null && running == instance.https) return instance;
        if (running instanceof HttpsServer) ((HttpsServer) running).stop(0);
        try {
            CarshopServer server = new CarshopServer(BackendServer.load(BackendServer.DATA_FILE));
            server.bind(Integer.getInteger("standin.tls.port", 443));
            System.getProperties().put(REGISTRY_KEY, server.https);
            return instance = server;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in of " + HOST + " did not start", e);
        }
    }

    /** The SMS code last sent to the mobile for that type ("0" register, "1" reset; also printed on System.out), or null. */
    public static synchronized String smsCode(String mobile, String type) {
        return start().smsCodes.get(mobile + ":" + type);
    }

    /** Registers a user with a password, as user.register does after a right code. */
    public static synchronized void addUser(String mobile, String password) {
        CarshopServer s = start();
        s.passwords.put(mobile, password);
        if (!s.userIds.containsKey(mobile)) s.userIds.put(mobile, String.valueOf(s.nextUser++));
    }

    /** The co_status of the order with that co_sn, or null. */
    public static synchronized String orderStatus(String sn) {
        Map<String, String> o = start().order(null, sn, null);
        return o == null ? null : o.get("co_status");
    }

    private void bind(int port) throws Exception {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
        for (int attempt = 0; ; attempt++) {
            try {
                https = HttpsServer.create(address, 0);
                break;
            } catch (BindException e) {
                if (attempt >= 20) throw e;
                Thread.sleep(100);
            }
        }
        https.setHttpsConfigurator(BackendServer.tls());
        https.createContext("/", this);
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-carshop");
            t.setDaemon(true);
            return t;
        }));
        https.start();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes(), out;
        String type = "application/json; charset=utf-8";
        synchronized (CarshopServer.class) { // the class lock: the static accessors above take it too
            if (ex.getRequestMethod().equals("GET")) {
                out = uploads.get(ex.getRequestURI().getPath());
                type = out != null && out[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
            } else {
                Object reply;
                try {
                    Req r = request(ex, body);
                    reply = SIGNED_IN.contains(r.uri) && r.user == null ? reply(LOGIN, "请先登录", null) : route(r, ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = reply(FAIL, "服务器错误", null);
                }
                out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        }
        send(ex, type, out);
    }

    private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null) os.write(out);
        }
    }

    private Object route(Req r, HttpExchange ex) {
        switch (r.uri) {
            case "sale.index_page": return reply(OK, "成功", indexPage(limit(r, 8)));
            case "sale.intent": return intent(r);
            case "common.send_sms": return sendSms(r);
            case "user.login": return login(r, ex);
            case "user.register": return register(r);
            case "user.forget": return forget(r);
            case "user.agreement": return reply(OK, "成功", str(shop, "agreement"));
            case "sale.get_deposit": return deposits();
            case "sale.get_cars": return carsOf(p(r, "cds_id"), null, "车系不存在");
            case "sale.get_colors": return carsOf(p(r, "cds_id"), p(r, "bsy2_id"), "车型不存在");
            case "sale.get_conf_group": return reply(OK, "成功", shop.get("conf_groups"));
            case "sale.get_car_conf": return carConf(r);
            case "sale.get_car_album": return album(r);
            case "sale.get_recommand": return recommend(limit(r, 4));
            case "common.calc_tax": return tax(r);
            case "common.upload": return upload(r);
            case "sale.calc_freight": return freight(r);
            case "order.gen_order": return genOrder(r);
            case "order.co_order": return coOrder(r);
            case "order.my_order": return myOrders(r);
            case "pay.prepay": return prepay(r);
            case "order.rem": return rem(r);
            default: return reply(FAIL, "未知接口", null);
        }
    }

    // ---------------------------------------------------------------- users

    private Object sendSms(Req r) {
        String mobile = p(r, "mobile"), type = p(r, "type");
        if (!isMobile(mobile)) return reply(FAIL, "手机号码格式不正确", null);
        if (type.equals("0") && passwords.containsKey(mobile)) return reply(FAIL, "该手机号已注册", null);
        if (type.equals("1") && !passwords.containsKey(mobile)) return reply(FAIL, "该手机号未注册", null);
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(mobile + ":" + type, code);
        System.out.println("[standin] SMS code for " + mobile + ": " + code);
        return reply(OK, "验证码已发送", null);
    }

    /** Takes the code if it is the last one sent to the mobile for that type; a code works once. */
    private boolean takeCode(String mobile, String type, String code) {
        return !code.isEmpty() && smsCodes.remove(mobile + ":" + type, code);
    }

    private Object login(Req r, HttpExchange ex) {
        String mobile = p(r, "user_mobile"), pwd = p(r, "user_passwd");
        if (mobile.isEmpty() || pwd.isEmpty()) return reply(FAIL, "手机号和密码不能为空", null);
        if (!passwords.containsKey(mobile)) return reply(FAIL, "该手机号未注册", null);
        if (!passwords.get(mobile).equals(pwd)) return reply(FAIL, "密码错误", null);
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, mobile);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
        return reply(OK, "登录成功", map("user_id", userIds.get(mobile), "user_mobile", mobile));
    }

    private Object register(Req r) {
        String mobile = p(r, "user_mobile"), pwd = p(r, "user_passwd");
        if (passwords.containsKey(mobile)) return reply(FAIL, "该手机号已注册", null);
        if (pwd.isEmpty()) return reply(FAIL, "密码不能为空", null);
        if (!takeCode(mobile, "0", p(r, "user_verify"))) return reply(FAIL, "验证码错误", null);
        passwords.put(mobile, pwd);
        userIds.put(mobile, String.valueOf(nextUser++));
        return reply(OK, "注册成功", map("user_id", userIds.get(mobile), "user_mobile", mobile));
    }

    private Object forget(Req r) {
        String mobile = p(r, "user_mobile"), pwd = p(r, "user_passwd");
        if (!passwords.containsKey(mobile)) return reply(FAIL, "该手机号未注册", null);
        if (pwd.isEmpty()) return reply(FAIL, "密码不能为空", null);
        if (!pwd.equals(p(r, "user_rpasswd"))) return reply(FAIL, "两次输入的密码不一致", null);
        if (!takeCode(mobile, "1", p(r, "user_verify"))) return reply(FAIL, "验证码错误", null);
        passwords.put(mobile, pwd);
        return reply(OK, "密码已重置", null);
    }

    private Object intent(Req r) {
        String mobile = p(r, "pi_user_mobile"), name = p(r, "pi_user_name"), car = p(r, "pi_intent");
        if (mobile.isEmpty() || name.isEmpty() || car.isEmpty()) return reply(FAIL, "请填写完整信息", null);
        if (!isMobile(mobile)) return reply(FAIL, "手机号码格式不正确", null);
        intents.add(new String[]{mobile, name, car});
        return reply(OK, "提交成功，我们会尽快与您联系", map("pi_id", String.valueOf(intents.size())));
    }

    // ---------------------------------------------------------------- catalogue

    private List<Object> indexPage(int limit) {
        List<Object> out = new ArrayList<>();
        for (JsonObject s : list(shop, "series")) {
            // the series' first car in sale.get_cars' order: the one the details page opens for a cds_id alone
            JsonObject c = cars.values().stream().filter(x -> str(x, "cc_cds_id").equals(str(s, "id"))).findFirst().orElseThrow();
            if (out.size() < limit) out.add(map("cc_id", str(c, "cc_id"), "cc_cds_id", str(c, "cc_cds_id"), "cds_name", str(c, "cds_name"),
                    "cds_cover", str(c, "cc_cover"), "cc_bsy2_name", str(c, "cc_bsy2_name"), "cc_price", str(c, "cc_price"), "cc_price1", str(c, "cc_price1")));
        }
        return out;
    }

    private Object deposits() {
        Map<String, Object> out = new LinkedHashMap<>();
        depositKeys.forEach((wan, key) -> out.put(key, String.valueOf(yuan(wan))));
        return reply(OK, "成功", out);
    }

    private Object carsOf(String cds, String bsy2, String missing) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (JsonObject c : cars.values())
            if (str(c, "cc_cds_id").equals(cds) && (bsy2 == null || str(c, "cc_bsy2").equals(bsy2))) out.put(str(c, "cc_id"), c);
        return out.isEmpty() ? reply(FAIL, missing, null) : reply(OK, "成功", out);
    }

    /** Groups 1..3 ("top") and 4..12 ("modules"): the car type's config group of the same title, the shared module items; group 1 starts with the prices and displacement, group 10 holds the type's extras. */
    private Object carConf(Req r) {
        JsonObject car = cars.get(p(r, "cc_id"));
        if (car == null || !str(car, "cc_cds_id").equals(p(r, "cds_id"))) return reply(FAIL, "车辆不存在", null);
        JsonObject type = typeOf.get(str(car, "cc_id")), config = type.getAsJsonObject("config");
        Map<String, Object> top = new LinkedHashMap<>(), modules = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> g : shop.getAsJsonObject("conf_groups").entrySet()) {
            List<Object> items = new ArrayList<>();
            if (g.getKey().equals("1")) {
                items.add(map("name", "厂商指导价(万)", "value", str(car, "cc_price1")));
                items.add(map("name", "售价(万)", "value", str(car, "cc_price")));
                items.add(map("name", "排量(L)", "value", str(car, "cc_displacement")));
            }
            for (JsonObject group : Arrays.asList(config.getAsJsonObject(g.getValue().getAsString()), shop.getAsJsonObject("modules").getAsJsonObject(g.getKey())))
                if (group != null) group.entrySet().forEach(e -> items.add(map("name", e.getKey(), "value", e.getValue().getAsString())));
            if (g.getKey().equals("10"))
                for (JsonObject extra : list(type, "extras")) items.add(map("name", str(extra, "name"), "value", extra.getAsJsonArray("list").asList().stream().map(JsonElement::getAsString).collect(Collectors.joining("、"))));
            (Integer.parseInt(g.getKey()) <= 3 ? top : modules).put(g.getKey(), items);
        }
        return reply(OK, "成功", map("top", top, "modules", modules));
    }

    private Object album(Req r) {
        for (JsonObject c : cars.values())
            if (str(c, "cc_cds_id").equals(p(r, "cds_id")) && str(c, "cc_album").equals(p(r, "album")))
                return reply(OK, "成功", typeOf.get(str(c, "cc_id")).get("images"));
        return reply(FAIL, "相册不存在", null);
    }

    private Object recommend(int limit) {
        Map<String, JsonObject> best = new LinkedHashMap<>();
        for (JsonObject c : cars.values()) best.merge(str(c, "cc_cds_id"), c, (a, b) -> discount(b).compareTo(discount(a)) > 0 ? b : a);
        List<Object> out = new ArrayList<>();
        best.values().stream().sorted(Comparator.comparing(CarshopServer::discount).reversed()).limit(limit)
                .forEach(c -> out.add(map("cc_id", str(c, "cc_id"), "cc_cds_id", str(c, "cc_cds_id"), "cc_bsy2_name", str(c, "cc_bsy2_name"),
                        "cc_cover", str(c, "cc_cover"), "cc_price", str(c, "cc_price"), "cc_price1", str(c, "cc_price1"))));
        return reply(OK, "成功", out);
    }

    private static BigDecimal discount(JsonObject car) {
        return num(car, "cc_price1").subtract(num(car, "cc_price"));
    }

    /** Purchase tax on the price without VAT, vessel tax by displacement (null without one), the fixed fees: the main data's rates. */
    private Object tax(Req r) {
        if (p(r, "price").isEmpty()) return reply(FAIL, "缺少车价", null);
        JsonObject rates = data.getAsJsonObject("rates");
        BigDecimal price = new BigDecimal(p(r, "price"));
        BigDecimal purchase = price.divide(BigDecimal.ONE.add(num(rates, "vat_rate")), 10, RoundingMode.HALF_UP).multiply(num(rates, "purchase_tax_rate"));
        String litres = p(r, "displacement").isEmpty() ? p(r, "") : p(r, "displacement"); // the only caller sends it under ""
        String vessel = litres.isEmpty() ? null : list(rates, "vessel_tax").stream()
                .filter(step -> new BigDecimal(litres).compareTo(num(step, "max_displacement")) <= 0).findFirst().map(step -> str(step, "tax")).orElse(null);
        return reply(OK, "成功", map("purchase_tax", purchase.setScale(0, RoundingMode.HALF_UP).toPlainString(), "vessel_tax", vessel,
                "license_fee", str(rates, "license_fee"), "compulsory_insurance", str(rates, "compulsory_insurance")));
    }

    // ---------------------------------------------------------------- uploads, freight, orders

    private Object upload(Req r) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) return reply(FAIL, "没有上传文件", null);
        String path = "/upload/" + nextUpload++ + (file[0] == (byte) 0x89 ? ".png" : ".jpg");
        uploads.put(path, file);
        return reply(OK, "上传成功", map("url", HOST + path.substring(1)));
    }

    /** The region of a GB/T 2260 code (its first two digits), or null. */
    private JsonObject region(String code) {
        String id = code.length() < 2 ? null : str(shop.getAsJsonObject("provinces"), code.substring(0, 2));
        return id == null ? null : regions.get(id);
    }

    private long freightOf(JsonObject region, String dmode) {
        long base = region == null ? Long.parseLong(str(shop, "default_freight"))
                : list(region, "cities").stream().mapToLong(c -> num(c, "freight").longValue()).min().orElse(0);
        return base + (dmode.equals("2") ? Long.parseLong(str(shop, "delivery_fee")) : 0);
    }

    private Object freight(Req r) {
        JsonObject car = cars.get(p(r, "cc_id"));
        if (car == null) return reply(FAIL, "车辆不存在", null);
        JsonObject region = region(p(r, "dist_id"));
        long freight = freightOf(region, p(r, "dmode"));
        List<Object> points = new ArrayList<>();
        if (region != null && !p(r, "dmode").equals("2"))
            for (JsonObject city : list(region, "cities"))
                for (JsonObject d : list(city, "dealers"))
                    points.add(map("ca_id", str(d, "id"), "ca_a4s_name", str(d, "name"), "ca_addr", str(region, "name") + str(city, "name")));
        return reply(OK, "成功", map("freight", String.valueOf(freight), "total", String.valueOf(yuan(num(car, "cc_price")) + freight), "points", points));
    }

    private Object genOrder(Req r) {
        for (JsonObject c : cars.values())
            if (str(c, "cc_cds_id").equals(p(r, "cds_id")) && str(c, "cc_bsy2").equals(p(r, "bsy2_id"))
                    && str(c.getAsJsonObject("cc_color0"), "color_id").equals(p(r, "color0"))
                    && str(c.getAsJsonObject("cc_color1"), "color_id").equals(p(r, "color1"))) {
                int id = nextOrder++;
                Map<String, String> o = new LinkedHashMap<>(Map.of("user", r.user, "cc_id", str(c, "cc_id"), "co_id", String.valueOf(id),
                        "co_sn", "CS" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format("%06d", id),
                        "co_adate", String.valueOf(System.currentTimeMillis() / 1000), "co_status", "0", "co_freight", "0", "co_pay_num", ""));
                orders.add(o);
                return reply(OK, "订单已生成", map("co_id", o.get("co_id"), "co_sn", o.get("co_sn")));
            }
        return reply(FAIL, "该配色车辆不存在", null);
    }

    /** The order of that user (any user when null) with that co_sn or co_id. */
    private Map<String, String> order(String user, String sn, String id) {
        for (Map<String, String> o : orders)
            if ((user == null || o.get("user").equals(user)) && (o.get("co_sn").equals(sn) || o.get("co_id").equals(id))) return o;
        return null;
    }

    private Object coOrder(Req r) {
        Map<String, String> o = order(r.user, p(r, "sn"), null);
        if (o == null) return reply(FAIL, "订单不存在", null);
        if (p(r, "co_customer_name").isEmpty() || p(r, "co_customer_mobile").isEmpty() || p(r, "co_customer_id").isEmpty())
            return reply(FAIL, "请填写车主信息", null);
        if (!o.get("co_status").equals("0")) return reply(FAIL, "订单已提交", null);
        for (String key : CUSTOMER) o.put(key, p(r, key));
        if (o.get("co_dmode").isEmpty()) o.put("co_dmode", "1");
        String code = CUSTOMER.subList(6, 9).stream().map(o::get).filter(c -> !c.isEmpty()).findFirst().orElse("");
        o.put("co_freight", String.valueOf(freightOf(region(code), o.get("co_dmode"))));
        o.put("co_status", "1");
        Map<String, Object> view = orderView(o);
        return reply(OK, "订单已提交", map("co_id", o.get("co_id"), "co_sn", o.get("co_sn"), "time", String.valueOf(System.currentTimeMillis() / 1000),
                "co_freight", view.get("co_freight"), "co_amount", view.get("co_amount")));
    }

    private Map<String, Object> orderView(Map<String, String> o) {
        JsonObject car = cars.get(o.get("cc_id")), c0 = car.getAsJsonObject("cc_color0"), c1 = car.getAsJsonObject("cc_color1");
        long amount = yuan(num(car, "cc_price"));
        BigDecimal deposit = depositKeys.entrySet().stream().filter(e -> e.getValue().equals(str(car, "cc_deposit"))).findFirst().orElseThrow().getKey();
        Map<String, Object> view = new LinkedHashMap<>(o);
        view.remove("user");
        for (String key : CUSTOMER) view.putIfAbsent(key, key.equals("co_dmode") ? "1" : "");
        view.putAll(map("co_bsy2_name", str(car, "cc_bsy2_name"), "cc_corver", str(car, "cc_cover"), "co_car_amount", String.valueOf(amount),
                "co_amount", String.valueOf(amount + Long.parseLong(o.get("co_freight"))), "co_deposit", String.valueOf(yuan(deposit)),
                "color_code0", str(c0, "color_code"), "color_name0", str(c0, "color_name"), "color_code1", str(c1, "color_code"),
                "color_name1", str(c1, "color_name")));
        return view;
    }

    private Object myOrders(Req r) {
        List<Object> out = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Map<String, String> o = orders.get(i);
            if (o.get("user").equals(r.user) && (p(r, "co_id").isEmpty() || o.get("co_id").equals(p(r, "co_id")))
                    && (p(r, "co_sn").isEmpty() || o.get("co_sn").equals(p(r, "co_sn")))) out.add(orderView(o));
        }
        return reply(OK, "成功", out);
    }

    private Object prepay(Req r) {
        if (!p(r, "co_sn").isEmpty() && order(r.user, p(r, "co_sn"), null) == null) return reply(FAIL, "订单不存在", null);
        return reply(OK, "成功", map("key", merchantKey));
    }

    private Object rem(Req r) {
        Map<String, String> o = order(r.user, null, p(r, "cr_order_id"));
        if (o == null) return reply(FAIL, "订单不存在", null);
        if (!o.get("co_status").equals("1")) return reply(FAIL, "订单不是待付款状态", null);
        String payNum = p(r, "cr_pay_num").isEmpty() ? p(r, "") : p(r, "cr_pay_num"); // the only caller sends it under ""
        if (payNum.isEmpty()) return reply(FAIL, "请输入付款编号", null);
        o.put("co_pay_num", payNum);
        o.put("co_status", "2");
        return reply(OK, "付款信息已提交", map("co_id", o.get("co_id"), "co_status", "2"));
    }

    /** The WeChat prepay address (plain HTTP on the port-80 stand-in): WeChat's own JSON, a fresh prepay order that nothing ever pays. */
    static void wechatPrepay(HttpExchange ex) throws IOException {
        JsonObject accounts = BackendServer.load(BackendServer.DATA_FILE).getAsJsonObject("pay_accounts");
        SecureRandom random = new SecureRandom();
        Map<String, Object> pay = new TreeMap<>(map("appid", str(accounts, "wechat_appid"), "partnerid", str(accounts, "wechat_partnerid"),
                "prepayid", "wx" + Long.toHexString(random.nextLong()), "noncestr", Long.toHexString(random.nextLong()),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay"));
        StringBuilder signed = new StringBuilder();
        pay.forEach((k, v) -> signed.append(signed.length() == 0 ? "" : "&").append(k).append('=').append(v));
        try {
            pay.put("paySign", String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8)))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        send(ex, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(pay).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- requests and replies

    private Req request(HttpExchange ex, byte[] body) {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), uri = "";
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/form-data") && boundary.find()) {
            multipart(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), params, files);
            uri = params.getOrDefault("uri", "");
        } else {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                uri = str(json.getAsJsonObject(), "uri");
                JsonElement param = json.getAsJsonObject().get("param");
                if (param != null && param.isJsonObject())
                    for (Map.Entry<String, JsonElement> e : param.getAsJsonObject().entrySet())
                        if (!e.getValue().isJsonNull()) params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        String user = null;
        for (String cookies : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String cookie : cookies.split(";"))
                if (cookie.trim().startsWith(COOKIE + "=")) user = sessions.getOrDefault(cookie.trim().substring(COOKIE.length() + 1), user);
        return new Req(uri, params, files, user);
    }

    private static String p(Req r, String key) {
        return r.params.getOrDefault(key, "");
    }

    private static Map<String, Object> color(JsonObject type, String key, String id) {
        for (JsonObject c : list(type, key))
            if (str(c, "id").equals(id)) return map("color_id", id, "color_code", str(c, "code"), "color_name", str(c, "name"));
        return null;
    }

    private static long yuan(BigDecimal wan) {
        return wan.multiply(WAN).setScale(0, RoundingMode.HALF_UP).longValueExact();
    }

    private static int limit(Req r, int fallback) {
        return p(r, "limit").matches("\\d+") ? Integer.parseInt(p(r, "limit")) : fallback;
    }
}
