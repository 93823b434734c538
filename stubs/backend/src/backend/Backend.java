package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Stand-in for the freight backend the app talks to (not part of the app): a JDK HttpServer on
 * 127.0.0.1 that answers every path the app requests under {@code /api/v1/} from the in-memory
 * {@link Store}, and serves stored files under {@code /files/}. The shipper is known by the
 * {@code user_code} request header. Every reply is {@code {"resp":{"returnCode":"SUCCESS" or an error
 * code,"message":...,...}}}.
 */
public class Backend {

    public final Store store = new Store();
    private final HttpServer server;
    private final String root;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Random random = new Random();
    /** Paths (after /api/v1/) whose next request is answered with HTTP 500, as a failing server would. */
    private final Set<String> failNext = ConcurrentHashMap.newKeySet();

    interface Handler {
        Map<String, Object> handle(Req r) throws Exception;
    }

    /** A refusal: answered as returnCode {@code code} with {@code message}. */
    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Upload {
        String filename, contentType;
        byte[] data;
    }

    /** One request: its params (query and form or multipart fields), files and identity header. */
    static class Req {
        String method, userCode;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();

        String s(String... keys) {
            for (String k : keys) {
                String v = params.get(k);
                if (v != null && !v.trim().isEmpty()) return v.trim();
            }
            return null;
        }

        String need(String key, String message) {
            String v = s(key);
            if (v == null) throw new ApiError("PARAM_ERROR", message);
            return v;
        }

        int i(String key, int def) {
            try {
                String v = s(key);
                return v == null ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        store.load(root);
        routes();
    }

    /** Starts the stand-in on {@code port} (0 = a free port) of 127.0.0.1. */
    public static Backend start(int port) {
        try {
            Backend b = new Backend(port);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return root + "api/v1/";
    }

    /** The next request to {@code path} (after /api/v1/) fails with HTTP 500. */
    public void failNext(String path) {
        failNext.add(path);
    }

    /** Puts the seed back (files uploaded since are gone too). */
    public void reset() {
        failNext.clear();
        synchronized (store) {
            store.load(root);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(b.baseUrl());
        new CountDownLatch(1).await();
    }

    // ================================================================ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (store) {
                    data = store.files.get(path.substring("/files/".length()));
                }
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png"
                            : path.matches(".*\\.jpe?g$") ? "image/jpeg" : "application/octet-stream", data);
                }
                return;
            }
            Map<String, Object> resp;
            int status = 200;
            Handler h = path.startsWith("/api/v1/") ? routes.get(path.substring("/api/v1/".length())) : null;
            if (h != null && failNext.remove(path.substring("/api/v1/".length()))) {
                status = 500;
                resp = error("SYSTEM_ERROR", "系统异常");
            } else if (h == null) {
                status = 404;
                resp = error("NOT_FOUND", "接口不存在");
            } else {
                Req r = read(ex);
                try {
                    synchronized (store) {
                        resp = h.handle(r);
                    }
                } catch (ApiError e) {
                    resp = error(e.code, e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    resp = error("SYSTEM_ERROR", "系统异常：" + e);
                }
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("resp", resp);
            send(ex, status, "application/json;charset=utf-8", Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.userCode = ex.getRequestHeaders().getFirst("user_code");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, r.params);
        byte[] body = Store.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                Upload u = new Upload();
                u.filename = filename;
                u.data = data;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) u.contentType = line.substring(13).trim();
                }
                r.files.put(name, u);
            } else if (name != null) {
                r.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 4;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ================================================================ replies

    static Map<String, Object> error(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("returnCode", code);
        m.put("message", message);
        return m;
    }

    /** A SUCCESS reply with {@code message} and the key/value pairs given. */
    static Map<String, Object> ok(String message, Object... kv) {
        Map<String, Object> m = error("SUCCESS", message);
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * One page of {@code all} ({@code page} from 1, {@code rows} 10 unless sent) as list, page, total
     * and totalPages; page is the one asked for, or the last page when asked past it.
     */
    static Map<String, Object> paged(String message, List<?> all, Req r) {
        int rows = Math.max(1, r.i("rows", 10));
        int page = Math.max(1, r.i("page", 1));
        int total = all.size();
        int totalPages = (total + rows - 1) / rows;
        int from = Math.min(total, (page - 1) * rows);
        return ok(message, "page", Math.min(page, totalPages), "total", total, "totalPages", totalPages,
                "list", new ArrayList<>(all.subList(from, Math.min(total, from + rows))));
    }

    static <T> List<T> filter(List<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (p.test(t)) out.add(t);
        return out;
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** The shipper making the request (header user_code, else a user code among the params). */
    private Store.User me(Req r) {
        String code = r.userCode != null && !r.userCode.trim().isEmpty() ? r.userCode.trim()
                : r.s("userCode", "shipmentCode", "q_userCode");
        Store.User u = store.user(code);
        if (u == null) throw new ApiError("NOT_LOGIN", "请先登录");
        return u;
    }

    private Store.Order myOrder(Store.User u, String code) {
        Store.Order o = code == null ? null : store.order(code);
        if (o == null || !u.code.equals(o.shipment_code)) throw new ApiError("NOT_FOUND", "订单不存在");
        return o;
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static double positive(String value, String message) {
        double v = Store.num(value);
        if (v <= 0) throw new ApiError("PARAM_ERROR", message);
        return v;
    }

    private String saveFile(Req r) {
        Upload u = r.files.get("file");
        if (u == null) {
            for (Upload any : r.files.values()) u = any;
        }
        if (u == null || u.data.length == 0) throw new ApiError("PARAM_ERROR", "请选择要上传的图片");
        String ext = u.filename != null && u.filename.lastIndexOf('.') > 0
                ? u.filename.substring(u.filename.lastIndexOf('.')).toLowerCase() : ".png";
        String name = store.nextCode("up") + ext;
        store.files.put(name, u.data);
        return root + "files/" + name;
    }

    // ================================================================ routes

    private void on(String path, Handler h) {
        routes.put(path, h);
    }

    private void routes() {
        // ---------------- user and account
        on("sms/verifyCodeSend", this::smsSend);
        on("user/register", this::register);
        on("user/login", this::login);
        on("user/retrievePassword", this::retrievePassword);
        on("uc/shipmentInfo", r -> ok("查询成功", "obj", userInfo(me(r))));
        on("uc/getShipmentMessage", r -> ok("查询成功", "obj", authInfo(me(r))));
        on("uc/shipment/info/update", this::authSubmit);
        on("imgUpload", r -> {
            me(r);
            return ok("上传成功", "obj", saveFile(r));
        });
        on("uc/updateImageByCode", r -> {
            Store.User u = me(r);
            u.head_img = saveFile(r);
            return ok("头像修改成功", "obj", u.head_img);
        });
        on("uc/updateNameByCode", r -> {
            Store.User u = me(r);
            u.name = r.need("name", "姓名不能为空");
            return ok("修改成功");
        });
        on("uc/updatePwdByCode", r -> {
            Store.User u = me(r);
            if (!u.password.equals(r.s("oldPwd"))) throw new ApiError("PASSWORD_ERROR", "旧密码不正确");
            u.password = r.need("newPwd", "新密码不能为空");
            return ok("密码修改成功");
        });
        on("uc/cancellationUser", r -> {
            Store.User u = me(r);
            store.users.remove(u);
            return ok("注销成功");
        });
        on("uc/feedback", r -> {
            Store.User u = me(r);
            Store.Feedback f = new Store.Feedback();
            f.code = store.nextCode("FB");
            f.user_code = u.code;
            f.app = r.s("app");
            f.content = r.need("content", "反馈内容不能为空");
            f.create_time = Store.now();
            store.feedbacks.add(f);
            return ok("提交成功，感谢您的反馈");
        });
        on("uc/paidRecord", r -> {
            Store.User u = me(r);
            Map<String, Object> m = paged("查询成功", newestFirst(filter(store.records, x -> u.code.equals(x.user_code))), r);
            m.put("obj", u.amount);
            return m;
        });
        on("uc/driver/searchDriverComment", this::driverComments);

        // ---------------- branch
        on("branch/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.Branch b : store.branches) {
                list.add(map("id", String.valueOf(b.id), "code", b.code, "name", b.name, "address", b.address,
                        "phone", b.phone, "create_time", b.create_time, "del_flag", "0"));
            }
            return paged("查询成功", list, r);
        });
        on("branch/branchSite", r -> {
            Store.Branch b = branchOf(r);
            return ok("查询成功", "obj", map("id", b.id, "code", b.code, "branchCode", b.code, "name", b.name,
                    "address", b.address, "city", b.city, "phone", b.phone, "telephone", b.telephone, "delFlag", 0,
                    "shipmentServiceAgreement", b.shipmentServiceAgreement,
                    "driverServiceAgreement", b.driverServiceAgreement, "shipperUrl", b.shipperUrl,
                    "wwwUrl", b.wwwUrl, "logoImg", b.logoImg));
        });
        on("common/vehicleType", r -> {
            branchOf(r);
            return ok("查询成功", "list", store.vehicleTypes);
        });

        // ---------------- prices
        on("priceStructure/calMainPriceByDistance", this::mainPrice);
        on("priceStructure/calDetailPriceByDistance", this::detailPrice);
        on("order/allDistance", r -> ok("计算成功", "obj", String.valueOf(Store.routeKm(points(r.s("distance"))))));

        // ---------------- orders
        on("order/saveOrderAndDetailAndCargoTotal", r -> placeOrder(r, 0));
        on("order/saveOrderAndDetailAndCargo", r -> placeOrder(r, 1));
        on("order/orderList", this::orderList);
        on("order/orderDetailList", this::orderDetails);
        on("order/orderCargoDetailList", r -> {
            Store.User u = me(r);
            String code = r.need("code", "订单号不能为空");
            Store.Detail d = store.detail(code);
            Store.Order o = myOrder(u, d != null ? d.main_order_code : code);
            return ok("查询成功", "list", store.cargosOf(d != null ? d.code : o.code));
        });
        on("order/cancelOrder", this::cancelOrder);
        on("order/driverInfo", this::driverInfo);
        on("order/orderTraceList", r -> {
            Store.User u = me(r);
            String code = r.need("search_order_code", "订单号不能为空");
            Store.Detail d = store.detail(code);
            Store.Order o = myOrder(u, d != null ? d.main_order_code : code);
            String key = d != null ? d.code : o.code;
            List<Store.Trace> list = filter(store.traces, t -> key.equals(t.order_code));
            list.sort((a, b) -> a.create_time.equals(b.create_time) ? b.id - a.id : b.create_time.compareTo(a.create_time));
            return ok("查询成功", "page", 1, "total", list.size(), "totalPages", 1, "list", list);
        });
        on("order/comment", this::comment);
        on("order/orderAbnormalList", r -> ok("查询成功", "list", abnormals(r)));
        on("order/otherFee", this::otherFee);
        on("order/main/payOnline", r -> payMain(r));
        on("order/detail/shipperPayOnline", r -> payDetails(r));

        // ---------------- orders for the pay SDKs
        on("branch/alipay/payed", r -> aliPay(r, true));
        on("branch/chongzhi/alipay/payed", r -> aliPay(r, false));
        on("branch/wechat/pay", r -> weChatPay(r, true));
        on("branch/chongzhi/wechat/pay", r -> weChatPay(r, false));

        // ---------------- saved addresses, routes, cards, logistics, drivers
        on("order/commonSendList", r -> sites(r, store.sendSites));
        on("order/commonArriveList", r -> sites(r, store.arriveSites));
        on("order/saveSendInfo", r -> saveSite(r, store.sendSites, "SS"));
        on("order/saveArriveInfo", r -> saveSite(r, store.arriveSites, "AS"));
        on("order/deleteSendInfo", r -> deleteSite(r, store.sendSites));
        on("order/deleteArriveInfo", r -> deleteSite(r, store.arriveSites));
        on("commonRountelineInfo/selectRoutelineList", r -> {
            Store.User u = me(r);
            return paged("查询成功", newestFirst(filter(store.routes, x -> u.code.equals(x.user_code))), r);
        });
        on("commonRountelineInfo/save", this::saveRoute);
        on("commonBankCardInfo", r -> {
            Store.User u = me(r);
            return paged("查询成功", newestFirst(filter(store.cards, x -> u.code.equals(x.userCode))), r);
        });
        on("commonBankCardInfo/save", this::saveCard);
        on("commonBankCardInfo/delete", r -> {
            Store.User u = me(r);
            String code = r.need("code", "银行卡不能为空");
            if (!store.cards.removeIf(x -> code.equals(x.code) && u.code.equals(x.userCode))) {
                throw new ApiError("NOT_FOUND", "银行卡不存在");
            }
            return ok("删除成功");
        });
        on("commonLogisticsInfo", r -> {
            Store.User u = me(r);
            String name = r.s("name", "logisticsName");
            return paged("查询成功", filter(store.logistics, x -> u.code.equals(x.user_code)
                    && (name == null || x.logisticsName.contains(name))), r);
        });
        on("commonLogisticsInfo/trunkLogisticsList", r -> {
            me(r);
            String name = r.s("name", "logisticsName");
            return paged("查询成功", filter(store.stations, x -> name == null || x.logisticsName.contains(name)), r);
        });
        on("driver/driverSignList", this::signList);
        on("driver/save", this::saveSign);
        on("driver/delete", r -> {
            Store.User u = me(r);
            String code = r.need("code", "司机不能为空");
            if (!store.signs.removeIf(x -> code.equals(x.code) && u.code.equals(x.user_code))) {
                throw new ApiError("NOT_FOUND", "该司机不在列表中");
            }
            return ok("删除成功");
        });
    }

    // ================================================================ user and account

    private Map<String, Object> smsSend(Req r) {
        String phone = r.s("phone");
        if (!isPhone(phone)) throw new ApiError("PARAM_ERROR", "请输入正确手机号");
        String from = r.s("from") == null ? "register" : r.s("from");
        boolean known = store.userByPhone(phone) != null;
        if ("register".equals(from) && known) throw new ApiError("PHONE_EXISTS", "该手机号已注册");
        if ("findpwd".equals(from) && !known) throw new ApiError("PHONE_NOT_FOUND", "该手机号未注册");
        store.sms.removeIf(s -> s.phone.equals(phone) && s.from.equals(from));
        Store.Sms s = new Store.Sms();
        s.phone = phone;
        s.from = from;
        s.verifyCode = String.format("%06d", random.nextInt(1000000));
        s.sessionId = UUID.randomUUID().toString().replace("-", "");
        s.create_time = Store.now();
        store.sms.add(s);
        return ok("验证码已发送", "obj", map("verifyCode", s.verifyCode, "sessionId", s.sessionId));
    }

    private Store.Sms sms(String phone, String from, String code) {
        for (Store.Sms s : store.sms) {
            if (s.phone.equals(phone) && s.from.equals(from) && s.verifyCode.equals(code)) return s;
        }
        throw new ApiError("VERIFY_CODE_ERROR", "验证码不正确");
    }

    private Map<String, Object> register(Req r) {
        String phone = r.s("phone");
        if (!isPhone(phone)) throw new ApiError("PARAM_ERROR", "请输入正确手机号");
        if (store.userByPhone(phone) != null) throw new ApiError("PHONE_EXISTS", "该手机号已注册");
        String pwd = r.need("newPwd", "密码不能为空");
        if (!pwd.equals(r.s("confirmPwd"))) throw new ApiError("PARAM_ERROR", "两次密码输入不一致");
        store.sms.remove(sms(phone, "register", r.s("verifyCode")));
        Store.User u = new Store.User();
        for (Store.User x : store.users) u.id = Math.max(u.id, x.id);
        u.id++;
        u.code = "U" + (10000 + u.id);
        u.account_sid = "AS" + (10000 + u.id);
        u.phone = phone;
        u.password = pwd;
        u.name = phone;
        u.head_img = "";
        Store.Branch b = store.branch(r.s("branchCode") == null ? "" : r.s("branchCode"));
        u.branch_code = b != null ? b.code : Store.MAIN_BRANCH;
        u.branch_name = store.branch(u.branch_code).name;
        u.recommended_man = r.s("recommendedMan");
        u.create_time = Store.now();
        store.users.add(u);
        return ok("注册成功");
    }

    private Map<String, Object> login(Req r) {
        Store.User u = store.userByPhone(r.s("username") == null ? "" : r.s("username"));
        if (u == null) throw new ApiError("USER_NOT_FOUND", "该账号未注册");
        if (!u.password.equals(r.s("password"))) throw new ApiError("PASSWORD_ERROR", "账号或密码错误");
        Store.Branch b = store.branch(u.branch_code);
        Map<String, Object> branch = map("id", b.id, "code", b.code, "name", b.name, "phone", b.phone,
                "address", b.address, "city", b.city, "webchatAppid", b.webchatAppid,
                "webchatSecret", b.webchatSecret, "alipayAccount", b.alipayAccount, "alipayPid", b.alipayPid,
                "alipayPrivateKey", b.alipayPrivateKey, "delFlag", "0");
        return ok("登录成功", "obj", map("code", u.code, "name", u.name, "nickName", u.name, "phone", u.phone,
                "headImg", u.head_img, "status", "0", "isShipment", "1", "branchCode", u.branch_code,
                "jpushAlias", u.code, "jpushTag", u.branch_code, "createTime", u.create_time, "branch", branch));
    }

    private Map<String, Object> retrievePassword(Req r) {
        String phone = r.s("phone");
        Store.User u = store.userByPhone(phone == null ? "" : phone);
        if (u == null) throw new ApiError("PHONE_NOT_FOUND", "该手机号未注册");
        Store.Sms s = sms(phone, "findpwd", r.s("verifyCode"));
        if (!s.sessionId.equals(r.s("sessionId"))) throw new ApiError("VERIFY_CODE_ERROR", "验证码已失效，请重新获取");
        u.password = r.need("newPwd", "密码不能为空");
        store.sms.remove(s);
        return ok("密码重置成功");
    }

    private Map<String, Object> userInfo(Store.User u) {
        int cards = filter(store.cards, c -> u.code.equals(c.userCode)).size();
        int signs = filter(store.signs, s -> u.code.equals(s.user_code)).size();
        return map("user_code", u.code, "code", u.code, "name", u.name, "phone", u.phone,
                "type", String.valueOf(u.type), "head_img", u.head_img, "business_img", u.business_img,
                "door_or_business_img", u.door_or_business_img, "identification_img", u.identification_img,
                "hand_identification_img", u.hand_identification_img,
                "identification_number", u.identification_number, "auth_time", u.auth_time,
                "branch_code", u.branch_code, "auth_status", String.valueOf(u.auth_status),
                "score", String.valueOf(u.score), "sign_drivers", String.valueOf(signs),
                "amount", Store.money(u.amount), "bankCount", String.valueOf(cards), "company_name", u.company_name);
    }

    private Map<String, Object> authInfo(Store.User u) {
        Store.Branch b = store.branch(u.branch_code);
        return map("id", u.id, "code", u.code, "userCode", u.code, "name", u.name, "amount", u.amount,
                "authStatus", u.auth_status, "authTime", u.auth_time, "branchCode", u.branch_code,
                "branchName", u.branch_name != null ? u.branch_name : b == null ? null : b.name,
                "businessImg", u.business_img, "businessNumber", u.business_number,
                "companyAddress", u.company_address, "companyName", u.company_name,
                "doorOrBusinessImg", u.door_or_business_img, "handIdentificationImg", u.hand_identification_img,
                "identificationImg", u.identification_img, "identificationNumber", u.identification_number,
                "type", u.type, "score", u.score, "delFlag", 0, "createTime", u.create_time);
    }

    private Map<String, Object> authSubmit(Req r) {
        Store.User u = me(r);
        String name = r.need("name", "姓名不能为空");
        String idNumber = r.need("identificationNumber", "身份证号不能为空");
        String img1 = r.need("identificationImg", "请上传身份证照片");
        String img2 = r.need("handIdentificationImg", "请上传手持身份证照片");
        Store.Branch b = store.branch(r.need("branch_code", "请选择机构"));
        if (b == null) throw new ApiError("NOT_FOUND", "机构不存在");
        int type = r.i("type", 0);
        u.name = name;
        u.identification_number = idNumber;
        u.identification_img = img1;
        u.hand_identification_img = img2;
        u.type = type;
        u.business_img = type == 0 ? null : r.s("businessImg");
        u.door_or_business_img = type == 0 ? null : r.s("doorOrBusinessImg");
        u.company_name = type == 0 ? null : r.s("companyName");
        u.business_number = type == 0 ? null : r.s("businessNumber");
        u.company_address = type == 0 ? null : r.s("companyAddress");
        u.branch_code = b.code;
        u.branch_name = r.s("branchName") != null ? r.s("branchName") : b.name;
        u.auth_status = Store.AUTH_SUBMITTED;
        u.auth_time = Store.now();
        return ok("认证信息已提交，请等待审核");
    }

    private Map<String, Object> driverComments(Req r) {
        Store.User u = me(r);
        int type = r.i("commentType", 1);
        List<Object> list = new ArrayList<>();
        for (Store.Comment c : newestFirst(store.comments)) {
            if (!u.code.equals(c.user_code) || c.comment_type != type) continue;
            Store.Driver d = store.driver(c.driver_code);
            Store.Order o = store.order(c.order_code);
            list.add(map("code", c.code, "name", d == null ? "" : d.name, "driver_head_img", d == null ? "" : d.head_img,
                    "license_number", d == null ? "" : d.vehicle_number, "service_grade", c.service_grade,
                    "avg_service_grade", avgGrade(c.driver_code), "comment_content", c.comment_content,
                    "create_time", c.create_time, "main_order_number", o == null ? "" : o.main_order_number,
                    "location_name", o == null ? "" : o.location_name, "location", o == null ? "" : o.location,
                    "destination", o == null ? "" : o.destination, "cargo_name", o == null ? "" : o.cargo_name));
        }
        return paged("查询成功", list, r);
    }

    private String avgGrade(String driverCode) {
        Store.Driver d = store.driver(driverCode);
        double sum = 0;
        int n = 0;
        for (Store.Comment c : store.comments) {
            if (driverCode.equals(c.driver_code)) {
                sum += c.service_grade;
                n++;
            }
        }
        return String.valueOf(n == 0 ? (d == null ? 0 : d.grade) : Store.round(sum / n, 1));
    }

    // ================================================================ branch and prices

    private Store.Branch branchOf(Req r) {
        String code = r.s("branchCode", "branch_code");
        Store.Branch b = store.branch(code == null ? Store.MAIN_BRANCH : code);
        if (b == null) throw new ApiError("NOT_FOUND", "网点不存在");
        return b;
    }

    private static List<double[]> points(String json) {
        if (json == null) throw new ApiError("PARAM_ERROR", "请选择始发地和目的地");
        try {
            List<double[]> list = Store.points(json);
            if (list.size() < 2) throw new ApiError("PARAM_ERROR", "请选择始发地和目的地");
            return list;
        } catch (RuntimeException e) {
            if (e instanceof ApiError) throw e;
            throw new ApiError("PARAM_ERROR", "坐标格式不正确");
        }
    }

    private Map<String, Object> mainPrice(Req r) {
        Store.VehicleType v = store.vehicle(r.s("priceType") == null ? "" : r.s("priceType"));
        if (v == null) throw new ApiError("NOT_FOUND", "未找到该车型的价格");
        String distance = r.s("distance");
        double km;
        int stops;
        if (distance != null && distance.matches("[0-9.]+")) {
            km = Store.round(Double.parseDouble(distance), 1);
            stops = r.i("points", 1);
        } else {
            List<double[]> pts = points(distance);
            km = Store.routeKm(pts);
            stops = r.i("points", pts.size() - 1);
        }
        return ok("获取运费成功", "obj", map("fee", Store.money(Store.mainFee(v, km, stops)), "distance", String.valueOf(km)));
    }

    private Map<String, Object> detailPrice(Req r) {
        String type = r.s("priceType");
        if (!"重量".equals(type) && !"体积".equals(type) && !"里程".equals(type)) {
            throw new ApiError("PARAM_ERROR", "不支持的计价方式");
        }
        double value = "里程".equals(type) ? Store.routeKm(points(r.s("distance")))
                : positive(r.s("distance"), "请输入正确的" + type);
        return ok("获取运费成功", "obj", map("fee", Store.money(store.lessFee(type, value)), "distance", String.valueOf(value)));
    }

    // ================================================================ orders

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String str(JsonObject o, String key, String def) {
        String v = str(o, key);
        return v == null || v.isEmpty() ? def : v;
    }

    private Map<String, Object> placeOrder(Req r, int transportType) {
        Store.User u = me(r);
        String text = r.need("orderList", "订单信息不能为空");
        JsonObject bean;
        try {
            bean = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError("PARAM_ERROR", "订单信息格式不正确");
        }
        if (!String.valueOf(transportType).equals(str(bean, "transportType", "0"))) {
            throw new ApiError("PARAM_ERROR", "运输方式不正确");
        }
        if (str(bean, "locationName") == null) throw new ApiError("PARAM_ERROR", "请选择始发地");
        JsonArray rows = bean.has("detailList") && bean.get("detailList").isJsonArray()
                ? bean.getAsJsonArray("detailList") : new JsonArray();
        List<JsonObject> stops = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "deliveryAddressName") != null) stops.add(s);
        }
        if (stops.isEmpty()) throw new ApiError("PARAM_ERROR", "请选择目的地");
        Store.VehicleType vehicle = null;
        if (transportType == 0) {
            vehicle = store.vehicle(str(bean, "vehicleType", ""));
            if (vehicle == null) throw new ApiError("NOT_FOUND", "未找到该车型");
            if (str(bean, "payType") == null) throw new ApiError("PARAM_ERROR", "请选择付款方式");
        }

        Store.Order o = new Store.Order();
        o.code = store.nextCode("M");
        o.main_order_number = "FQ" + Store.today() + o.code.substring(1);
        o.create_time = Store.now();
        o.shipment_code = u.code;
        o.branch_code = str(bean, "branchCode", u.branch_code);
        o.transport_type = transportType;
        o.location_name = str(bean, "locationName");
        o.location = str(bean, "location", "");
        o.longitude = str(bean, "longitude", "0");
        o.latitude = str(bean, "latitude", "0");
        o.link_name = str(bean, "linkName", u.name);
        o.link_phone = str(bean, "linkPhone", u.phone);
        o.reserve_time = str(bean, "reserveTime", o.create_time);
        o.is_reserve = (int) Store.num(str(bean, "isReserve"));
        o.is_real_time = str(bean, "isRealTime", "0");
        o.precise_model = str(bean, "preciseModel", "0");
        o.vehicle_type = transportType == 0 ? vehicle.name : str(bean, "vehicleType", "");
        o.pay_type = str(bean, "payType", "0");
        o.payment_type = str(bean, "paymentType");
        o.remark = str(bean, "remark", "");
        o.sign_driver_code = str(bean, "signDriverCode", "");
        o.driver_info = str(bean, "driverInfo", "");
        o.collection_delivery = str(bean, "collectionDelivery", "0");
        o.weight = str(bean, "weight", "0");
        o.volume = str(bean, "volume", "0");
        o.destination = str(stops.get(stops.size() - 1), "deliveryAddressName");
        o.over_time_fee = "0";
        o.other_fee = "0";
        o.is_arrive = "0";
        o.shipment_comment = "0";
        o.receive_driver_code = "";
        o.is_dispatch = "0";
        o.is_receive = 1;
        o.order_list_text = text;

        double[] origin = {Store.num(o.longitude), Store.num(o.latitude)};
        List<double[]> route = new ArrayList<>();
        route.add(origin);
        List<Store.Detail> made = new ArrayList<>();
        List<Store.Cargo> cargo = new ArrayList<>();
        double total = 0;
        for (int i = 0; i < stops.size(); i++) {
            JsonObject s = stops.get(i);
            Store.Detail d = new Store.Detail();
            d.seq = i + 1;
            d.code = o.code + "-" + d.seq;
            d.order_code = o.main_order_number + "-" + d.seq;
            d.main_order_code = o.code;
            d.delivery_address_name = str(s, "deliveryAddressName");
            d.delivery_address = str(s, "deliveryAddress", "");
            d.consignee_name = str(s, "consigneeName", "");
            d.consignee_phone = str(s, "consigneePhone", "");
            d.longitude = str(s, "longitude", "0");
            d.latitude = str(s, "latitude", "0");
            d.remark = str(s, "remark", "");
            d.collection_pay = "0";
            d.collection_delivery = "0";
            route.add(new double[]{Store.num(d.longitude), Store.num(d.latitude)});
            if (transportType == 0) {
                d.delivery_fee_type = (int) Store.num(o.pay_type);
                d.upstream_cost = "0";
            } else {
                d.cargo_name = str(s, "cargoName", "");
                d.cargo_number = (int) Store.num(str(s, "cargoNumber"));
                d.weight = Store.num(str(s, "weight"));
                d.volume = Store.num(str(s, "volume"));
                d.charge_mode = (int) Store.num(str(s, "chargeMode"));
                double fee;
                if (d.charge_mode == 1) {
                    fee = store.lessFee("体积", d.volume);
                } else if (d.charge_mode == 2) {
                    List<double[]> leg = new ArrayList<>();
                    leg.add(origin);
                    leg.add(route.get(route.size() - 1));
                    fee = store.lessFee("里程", Store.routeKm(leg));
                } else {
                    fee = store.lessFee("重量", d.weight);
                }
                if (fee <= 0) throw new ApiError("PARAM_ERROR", d.delivery_address_name + "的运费为0，请重新计算运费");
                total += fee;
                d.upstream_cost = Store.money(fee);
                d.delivery_fee_type = (int) Store.num(str(s, "deliveryFeeType"));
                d.payment_type = str(s, "paymentType");
                d.collection_delivery = str(s, "collectionDelivery", "0");
                d.collection_pay = str(s, "collectionPay", "0");
                d.bank = str(s, "bank");
                d.account_name = str(s, "accountName");
                d.bank_account = str(s, "bankAccount");
                d.appoint_logistics = str(s, "appointLogistics");
                d.appoint_logistics_phone = str(s, "appointLogisticsPhone");
                d.appoint_logistics_address = str(s, "appointLogisticsAddress");
                d.appoint_logistics_longitude = str(s, "appointLogisticsLongitude");
                d.appoint_logistics_latitude = str(s, "appointLogisticsLatitude");
                d.appoint_logistics_token = str(s, "appointLogisticsToken");
                d.appoint_logistics_arrive = str(s, "appointLogisticsArrive");
                d.appoint_logistics_arrive_token = str(s, "appointLogisticsArriveToken");
                JsonArray dto = s.has("detailDtoList") && s.get("detailDtoList").isJsonArray()
                        ? s.getAsJsonArray("detailDtoList") : null;
                if (dto == null || dto.size() == 0) {
                    cargo.add(cargo(u, d.code, d.cargo_name, String.valueOf(d.cargo_number),
                            String.valueOf(d.weight), String.valueOf(d.volume), d.upstream_cost));
                } else {
                    for (JsonElement e : dto) cargo.add(cargo(u, d.code, e.getAsJsonObject(), null));
                }
            }
            made.add(d);
        }
        if (transportType == 0) {
            double km = Store.routeKm(route);
            total = Store.mainFee(vehicle, km, stops.size());
            o.all_distance = String.valueOf(km);
            JsonArray dto = bean.has("cargoDetailDtoList") && bean.get("cargoDetailDtoList").isJsonArray()
                    ? bean.getAsJsonArray("cargoDetailDtoList") : new JsonArray();
            for (JsonElement e : dto) cargo.add(cargo(u, o.code, e.getAsJsonObject(), null));
        } else {
            o.all_distance = str(bean, "allDistance", String.valueOf(Store.routeKm(route)));
        }
        o.upstream_cost = Store.money(total);
        o.upstream_cost_actual = o.upstream_cost;
        Map<String, Integer> perOwner = new HashMap<>();
        for (Store.Cargo c : cargo) c.code = c.main_code + "-C" + perOwner.merge(c.main_code, 1, Integer::sum);
        store.orders.add(o);
        store.details.addAll(made);
        store.cargos.addAll(cargo);
        store.refresh(o);
        store.trace(o.code, "订单已提交，等待司机接单");
        for (Store.Detail d : made) if (transportType != 0) store.trace(d.code, "零担子单已提交");

        List<Object> detailList = new ArrayList<>();
        for (Store.Detail d : made) {
            detailList.add(map("deliveryFeeType", String.valueOf(d.delivery_fee_type),
                    "upstreamCost", transportType == 0 ? o.upstream_cost : d.upstream_cost));
        }
        return ok("下单成功", "obj", map("transportType", String.valueOf(transportType), "code", o.code,
                "payType", o.pay_type, "upstreamCost", o.upstream_cost,
                "detailList", detailList));
    }

    private static Store.Cargo cargo(Store.User u, String owner, String name, String number, String weight,
                                     String volume, String price) {
        Store.Cargo c = new Store.Cargo();
        c.create_code = u.code;
        c.main_code = owner;
        c.cargo_name = name;
        c.cargo_number = number;
        c.weight = weight;
        c.volume = volume;
        c.price = price == null ? "" : price;
        return c;
    }

    private static Store.Cargo cargo(Store.User u, String owner, JsonObject row, String price) {
        return cargo(u, owner, str(row, "cargoName", ""), str(row, "cargoNumber", ""), str(row, "weight", ""),
                str(row, "volume", ""), price);
    }

    private Map<String, Object> orderList(Req r) {
        Store.User u = me(r);
        String cancel = r.s("isCancel"), finished = r.s("isFinished");
        List<Store.Order> list = filter(store.orders, o -> u.code.equals(o.shipment_code)
                && (cancel == null || String.valueOf(o.is_cancel).equals(cancel))
                && (finished == null || String.valueOf(o.is_finished).equals(finished)));
        list.sort((a, b) -> b.create_time.compareTo(a.create_time) != 0 ? b.create_time.compareTo(a.create_time)
                : b.code.compareTo(a.code));
        return paged("查询成功", list, r);
    }

    private Map<String, Object> orderDetails(Req r) {
        Store.User u = me(r);
        Store.Order o = myOrder(u, r.need("search_main_order_code", "订单号不能为空"));
        List<Store.Detail> list = store.detailsOf(o.code);
        List<Store.Cargo> content = new ArrayList<>(store.cargosOf(o.code));
        for (Store.Detail d : list) content.addAll(store.cargosOf(d.code));
        Map<String, Object> obj = map("content", content, "totalElements", content.size(), "totalPages", 1,
                "size", content.size(), "number", 0, "numberOfElements", content.size(), "firstPage", true,
                "lastPage", true);
        return ok("查询成功", "page", 1, "total", list.size(), "totalPages", "1", "obj", obj, "list", list);
    }

    private Map<String, Object> cancelOrder(Req r) {
        Store.User u = me(r);
        Store.Order o = myOrder(u, r.need("code", "订单号不能为空"));
        if (o.is_cancel != 0) throw new ApiError("ORDER_STATE_ERROR", "订单已取消");
        if (o.is_finished != 0) throw new ApiError("ORDER_STATE_ERROR", "订单已完成，无法取消");
        if (o.is_receive == 0) throw new ApiError("ORDER_STATE_ERROR", "司机已接单，无法取消");
        o.is_cancel = 1;
        o.is_receive = 0;
        if (o.paid_amount > 0) {
            store.book(u, o.paid_amount, true, "订单取消退款", o.main_order_number);
            o.paid_amount = 0;
        }
        store.trace(o.code, "订单已取消");
        return ok("订单已取消");
    }

    private Map<String, Object> driverInfo(Req r) {
        Store.Driver d = store.driver(r.s("driverCode") == null ? "" : r.s("driverCode"));
        if (d == null) throw new ApiError("NOT_FOUND", "司机不存在");
        int orders = filter(store.orders, o -> d.code.equals(o.receive_driver_code)).size();
        return ok("查询成功", "obj", map("headImg", d.head_img, "driverName", d.name,
                "avgBasicGrade", avgGrade(d.code), "orderCount", String.valueOf(orders),
                "vehicleNumber", d.vehicle_number, "driverPhone", d.phone));
    }

    private Map<String, Object> comment(Req r) {
        Store.User u = me(r);
        Store.Order o = myOrder(u, r.need("code", "订单号不能为空"));
        if (!"1".equals(o.is_arrive)) throw new ApiError("ORDER_STATE_ERROR", "订单未送达，暂不能评价");
        if ("1".equals(o.shipment_comment)) throw new ApiError("ORDER_STATE_ERROR", "该订单已评价");
        if (o.receive_driver_code == null || o.receive_driver_code.isEmpty()) {
            throw new ApiError("ORDER_STATE_ERROR", "该订单没有承运司机");
        }
        double grade = Store.num(r.s("service_grade", "serviceGrade"));
        if (grade < 1 || grade > 5) throw new ApiError("PARAM_ERROR", "请为司机评分");
        Store.Comment c = new Store.Comment();
        c.code = store.nextCode("C");
        c.order_code = o.code;
        c.user_code = u.code;
        c.driver_code = o.receive_driver_code;
        c.comment_type = 1;
        c.service_grade = grade;
        c.comment_content = r.s("comment_content", "commentContent", "content") == null ? ""
                : r.s("comment_content", "commentContent", "content");
        c.create_time = Store.now();
        store.comments.add(c);
        o.shipment_comment = "1";
        return ok("评价成功");
    }

    private List<Store.Abnormal> abnormals(Req r) {
        Store.User u = me(r);
        String code = r.need("code", "订单号不能为空");
        List<Store.Abnormal> list;
        if ("1".equals(r.s("type"))) {
            Store.Detail d = store.detail(code);
            if (d == null) throw new ApiError("NOT_FOUND", "订单不存在");
            myOrder(u, d.main_order_code);
            list = filter(store.abnormals, a -> d.code.equals(a.sub_order_code));
        } else {
            Store.Order o = myOrder(u, code);
            list = filter(store.abnormals, a -> o.code.equals(a.main_order_code));
        }
        return newestFirst(list);
    }

    private Map<String, Object> otherFee(Req r) {
        Store.User u = me(r);
        String code = r.need("code", "订单号不能为空");
        Store.Detail d = store.detail(code);
        Store.Order o = myOrder(u, d != null ? d.main_order_code : code);
        if (o.is_cancel != 0) throw new ApiError("ORDER_STATE_ERROR", "订单已取消");
        double fee = positive(r.s("otherFee"), "费用格式不正确");
        o.other_fee = Store.money(Store.num(o.other_fee) + fee);
        o.other_fee_remark = r.s("otherFeeRemark");
        store.trace(o.code, "货主添加其他费用 ¥" + Store.money(fee) + (o.other_fee_remark == null ? "" : "（" + o.other_fee_remark + "）"));
        return ok("其他费用已添加");
    }

    /** Freight still due on a 整车 order: actual freight + overtime + other fees. */
    static double due(Store.Order o) {
        return Store.round(Store.num(o.upstream_cost_actual) + Store.num(o.over_time_fee) + Store.num(o.other_fee), 2);
    }

    private void pay(Store.User u, Store.Order o, double amount) {
        if (amount <= 0) throw new ApiError("PARAM_ERROR", "支付金额不正确");
        if (u.amount + 1e-9 < amount) throw new ApiError("BALANCE_NOT_ENOUGH", "余额不足，请先充值");
        store.book(u, amount, false, "余额支付", o.main_order_number);
        o.paid_amount = Store.round(o.paid_amount + amount, 2);
        store.trace(o.code, "货主已使用余额支付运费 ¥" + Store.money(amount));
    }

    private Map<String, Object> payMain(Req r) {
        Store.User u = me(r);
        Store.Order o = myOrder(u, r.need("code", "订单号不能为空"));
        if (o.is_cancel != 0) throw new ApiError("ORDER_STATE_ERROR", "订单已取消");
        int how = r.i("isPayed", 2);
        if (!Store.unpaid(o.is_payed)) throw new ApiError("ORDER_STATE_ERROR", "订单已支付");
        if (how == 2) {
            pay(u, o, r.s("amount") != null ? Store.round(Store.num(r.s("amount")), 2) : due(o));
        } else if (how != 1 && how != 4) {
            throw new ApiError("PARAM_ERROR", "不支持的支付方式");
        }
        o.is_payed = how;
        return ok(how == 2 ? "支付成功" : "操作成功");
    }

    private Map<String, Object> payDetails(Req r) {
        Store.User u = me(r);
        String code = r.need("code", "订单号不能为空");
        Store.Detail one = store.detail(code);
        Store.Order o = myOrder(u, one != null ? one.main_order_code : code);
        if (o.is_cancel != 0) throw new ApiError("ORDER_STATE_ERROR", "订单已取消");
        List<Store.Detail> toPay = new ArrayList<>();
        double sum = 0;
        for (Store.Detail d : one != null ? Collections.singletonList(one) : store.detailsOf(o.code)) {
            if (Store.payNow(d) && Store.unpaid(d.pay_status)) {
                toPay.add(d);
                sum += Store.num(d.upstream_cost);
            }
        }
        if (toPay.isEmpty()) throw new ApiError("ORDER_STATE_ERROR", "没有需要支付的运费");
        int how = r.i("isPayed", 2);
        if (how == 2) {
            pay(u, o, r.s("amount") != null ? Store.round(Store.num(r.s("amount")), 2) : Store.round(sum, 2));
        } else if (how != 1 && how != 4) {
            throw new ApiError("PARAM_ERROR", "不支持的支付方式");
        }
        for (Store.Detail d : toPay) d.pay_status = how;
        store.refresh(o);
        if ("0".equals(o.orderDetailPaidCount) && how != 4) o.is_payed = how;
        return ok(how == 2 ? "支付成功" : "操作成功");
    }

    // ================================================================ orders for the pay SDKs

    private Store.Payment payment(Req r, boolean forOrder, String channel) {
        Store.User u = me(r);
        double money = positive(r.s("money"), "金额不正确");
        String orderCode = null;
        if (forOrder) {
            String code = r.need("code", "订单号不能为空");
            Store.Detail d = store.detail(code);
            Store.Order o = myOrder(u, d != null ? d.main_order_code : code);
            if (o.is_cancel != 0) throw new ApiError("ORDER_STATE_ERROR", "订单已取消");
            if (o.transport_type == 0 ? !Store.unpaid(o.is_payed) : "0".equals(o.orderDetailPaidCount)) {
                throw new ApiError("ORDER_STATE_ERROR", "订单已支付");
            }
            orderCode = o.code;
        }
        Store.Payment p = new Store.Payment();
        p.out_trade_no = Store.today() + store.nextCode("P");
        p.user_code = u.code;
        p.order_code = orderCode;
        p.channel = channel;
        p.purpose = forOrder ? "运费" : "充值";
        p.money = Store.money(money);
        p.status = "WAIT_PAY";
        p.create_time = Store.now();
        store.payments.add(p);
        return p;
    }

    private Map<String, Object> aliPay(Req r, boolean forOrder) throws Exception {
        Store.Payment p = payment(r, forOrder, "alipay");
        Store.Branch b = store.branch(store.user(p.user_code).branch_code);
        String biz = Store.GSON.toJson(map("out_trade_no", p.out_trade_no, "total_amount", p.money,
                "subject", p.purpose, "product_code", "QUICK_MSECURITY_PAY"));
        String content = "app_id=" + enc(b.alipayPid) + "&biz_content=" + enc(biz) + "&charset=utf-8"
                + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(p.create_time) + "&version=1.0";
        return ok("下单成功", "obj", content);
    }

    private Map<String, Object> weChatPay(Req r, boolean forOrder) {
        Store.Payment p = payment(r, forOrder, "wechat");
        Store.Branch b = store.branch(store.user(p.user_code).branch_code);
        return ok("下单成功", "obj", map("appid", b.webchatAppid, "mch_id", b.webchatMchId,
                "prepay_id", "wx" + p.out_trade_no, "nonce_str", UUID.randomUUID().toString().replace("-", "")));
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    // ================================================================ saved things

    private Map<String, Object> sites(Req r, List<Store.Site> sites) {
        Store.User u = me(r);
        return paged("查询成功", newestFirst(filter(sites, s -> u.code.equals(s.user_code))), r);
    }

    private Map<String, Object> saveSite(Req r, List<Store.Site> sites, String prefix) {
        Store.User u = me(r);
        Store.Site s = new Store.Site();
        s.destination = r.need("destination", "地点名称不能为空");
        s.address = r.s("address") == null ? "" : r.s("address");
        s.link_man = r.s("link_man", "linkMan") == null ? "" : r.s("link_man", "linkMan");
        s.link_phone = r.s("link_phone", "linkPhone") == null ? "" : r.s("link_phone", "linkPhone");
        s.longitude = r.need("longitude", "请选择地点坐标");
        s.latitude = r.need("latitude", "请选择地点坐标");
        if (!s.longitude.matches("-?[0-9.]+") || !s.latitude.matches("-?[0-9.]+")) {
            throw new ApiError("PARAM_ERROR", "坐标格式不正确");
        }
        s.city = r.s("city");
        s.district = r.s("district");
        for (Store.Site x : sites) s.id = Math.max(s.id, x.id);
        s.id++;
        s.code = store.nextCode(prefix);
        s.user_code = u.code;
        s.is_default = "0";
        s.del_flag = "0";
        s.create_time = Store.now();
        sites.add(s);
        return ok("保存成功");
    }

    private Map<String, Object> deleteSite(Req r, List<Store.Site> sites) {
        Store.User u = me(r);
        String code = r.need("code", "地址不能为空");
        if (!sites.removeIf(s -> code.equals(s.code) && u.code.equals(s.user_code))) {
            throw new ApiError("NOT_FOUND", "地址不存在");
        }
        return ok("删除成功");
    }

    private Map<String, Object> saveRoute(Req r) {
        Store.User u = me(r);
        JsonArray list;
        try {
            list = JsonParser.parseString(r.need("routelineList", "路线不能为空")).getAsJsonArray();
        } catch (IllegalStateException | com.google.gson.JsonParseException e) {
            throw new ApiError("PARAM_ERROR", "路线格式不正确");
        }
        if (list.size() < 2) throw new ApiError("PARAM_ERROR", "路线至少需要始发地和一个目的地");
        Store.Route route = new Store.Route();
        route.routelineList = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject p = e.getAsJsonObject();
            if (route.routelineName == null) route.routelineName = str(p, "routelineName");
            Store.RoutePoint rp = new Store.RoutePoint();
            rp.addressName = str(p, "addressName", "");
            rp.address = str(p, "address", "");
            rp.linkMan = str(p, "linkMan", "");
            rp.linkPhone = str(p, "linkPhone", "");
            rp.longitude = str(p, "longitude", "0");
            rp.latitude = str(p, "latitude", "0");
            route.routelineList.add(rp);
        }
        if (r.s("routelineName") != null) route.routelineName = r.s("routelineName");
        if (route.routelineName == null) throw new ApiError("PARAM_ERROR", "路线名称不能为空");
        route.code = store.nextCode("RT");
        route.user_code = u.code;
        route.createTime = Store.now();
        store.routes.add(route);
        return ok("路线收藏成功");
    }

    private Map<String, Object> saveCard(Req r) {
        Store.User u = me(r);
        String account = r.need("bankAccount", "银行卡号不能为空").replace(" ", "");
        if (!account.matches("\\d{12,19}")) throw new ApiError("PARAM_ERROR", "银行卡号不正确");
        Store.Card c = new Store.Card();
        for (Store.Card x : store.cards) {
            c.id = Math.max(c.id, x.id);
            if (u.code.equals(x.userCode) && account.equals(x.bankAccount)) {
                throw new ApiError("CARD_EXISTS", "该银行卡已添加");
            }
        }
        c.id++;
        c.code = store.nextCode("BC");
        c.userCode = u.code;
        c.bank = r.need("bank", "请选择银行");
        c.bankNo = r.s("bankNo") == null ? "" : r.s("bankNo");
        c.bankAccount = account;
        c.starBankAccount = "**** **** **** " + account.substring(account.length() - 4);
        c.accountName = r.need("accountName", "持卡人不能为空");
        c.branchCode = u.branch_code;
        c.createTime = Store.now();
        store.cards.add(c);
        return ok("添加成功");
    }

    private Map<String, Object> driverRow(String code, Store.Driver d) {
        return map("code", code, "driver_code", d.code, "name", d.name, "phone", d.phone, "head_img", d.head_img,
                "home_address", d.home_address, "driverCount", d.driver_type == 1 ? d.driverCount : null,
                "is_freeze", d.is_freeze, "work_status", d.work_status);
    }

    private Map<String, Object> signList(Req r) {
        Store.User u = me(r);
        int type = r.i("driverType", 0);
        String name = r.s("name");
        List<Object> list = new ArrayList<>();
        for (Store.Sign s : store.signs) {
            Store.Driver d = store.driver(s.driver_code);
            if (u.code.equals(s.user_code) && d != null && d.driver_type == type
                    && (name == null || d.name.contains(name))) {
                list.add(driverRow(s.code, d));
            }
        }
        return paged("查询成功", list, r);
    }

    private Map<String, Object> saveSign(Req r) {
        Store.User u = me(r);
        String phone = r.s("phone");
        if (!isPhone(phone)) throw new ApiError("PARAM_ERROR", "请输入正确的手机号");
        int type = r.i("driverType", -1);
        String kind = type == 1 ? "车队" : "司机";
        Store.Driver found = null;
        for (Store.Driver d : store.drivers) {
            if (d.phone.equals(phone) && (type < 0 || d.driver_type == type)) found = d;
        }
        if (found == null) throw new ApiError("NOT_FOUND", "未找到该手机号的" + kind);
        for (Store.Sign s : store.signs) {
            if (u.code.equals(s.user_code) && found.code.equals(s.driver_code)) {
                throw new ApiError("DRIVER_EXISTS", "该" + kind + "已在列表中");
            }
        }
        Store.Sign s = new Store.Sign();
        s.code = store.nextCode("S");
        s.user_code = u.code;
        s.driver_code = found.code;
        s.create_time = Store.now();
        store.signs.add(s);
        return ok("添加成功");
    }
}
