/*
 * Keeps the backend's data as public lists and maps of plain entity classes, which stay null until
 * load reads the seed JSON resource with Gson, copies every non-static, non-transient field across
 * by reflection (a missing list or map becomes empty) and then builds the seed images as
 * one-colour PNG files. Look-ups scan the lists in order and return the first match, and nextCode
 * numbers new codes per prefix from the shared seqs counters. refresh fills order and stop fields
 * derived from the stops, cargo rows and assigned driver. trace, book and the fee and distance
 * helpers let callers append traces and balance records and work out freight.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * In-memory data of the backend stand-in, loaded from the seed {@code backend/seed.json} on the class
 * path. Field names of the entities are the JSON keys of the replies that return them whole (a
 * {@code transient} field is kept here and in the seed, but left out of replies). Tests read these
 * lists to check what was stored; {@link #load(String)} puts the seed back.
 */
public class Store {

    /** The branch the app logs in with (UrlContent.BRANCH). */
    public static final String MAIN_BRANCH = "1f012e0d7f954949ab71336d70ae6fb9";
    /** auth_status a submitted authentication gets: 待认证 as AuthenticationActivity labels it. */
    public static final int AUTH_SUBMITTED = 3;

    /** Gson for the seed: keeps transient fields. */
    static final Gson SEED_GSON = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
    /** Gson for replies and stored order texts. */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public static class User {
        public int id;
        public String code, account_sid, phone, password, name, head_img, branch_code, branch_name;
        public int auth_status;
        public double amount;
        public int type;
        public String identification_number, identification_img, hand_identification_img, business_img,
                door_or_business_img, company_name, business_number, company_address, auth_time, create_time,
                recommended_man;
        public int score;
    }

    public static class Branch {
        public int id;
        public String code, name, address, phone, city, create_time, webchatAppid, webchatSecret, webchatMchId,
                alipayPid, alipayAccount, alipayPrivateKey, shipmentServiceAgreement, driverServiceAgreement,
                shipperUrl, wwwUrl, logoImg, telephone;
    }

    public static class VehicleType {
        public String name, loadWeight, loadVolume, length, vehicleImg;
        public transient double pricePerKm, stopFee;
    }

    /** A driver (driver_type 0) or a fleet (1) of the platform. */
    public static class Driver {
        public String code, name, phone, home_address, vehicle_number, work_status, is_freeze, head_img, driverCount;
        public int driver_type;
        public double grade;
    }

    /** A driver or fleet a shipper has added to the list it designates from. */
    public static class Sign {
        public String code, user_code, driver_code, create_time;
    }

    /** Main order; the fields are those of the order list rows. */
    public static class Order {
        public String code, main_order_number, create_time, reserve_time, is_real_time, location_name, location,
                longitude, latitude, link_name, link_phone, destination, vehicle_type, pay_type, remark,
                is_arrive, shipment_comment, receive_driver_code, upstream_cost, upstream_cost_actual,
                over_time_fee, other_fee, collection_delivery, is_dispatch, weight, volume, cargo_name,
                cargo_number, order_list_text, orderDetailPaidCount;
        public int is_reserve, transport_type, is_cancel, is_finished, is_receive, is_payed, orderDetailCount;
        public transient String shipment_code, branch_code, all_distance, precise_model, sign_driver_code,
                driver_info, payment_type, other_fee_remark;
        public transient double paid_amount;
    }

    /** A stop of a 整车 order or a sub-order of a 零担 order (fields of the order detail rows). */
    public static class Detail {
        public String code, order_code, main_order_code, delivery_address_name, delivery_address, consignee_name,
                consignee_phone, longitude, latitude, receive_address_name, receive_address, shipments_name,
                shipments_phone, cargo_name, upstream_cost, payment_type, collection_delivery, collection_pay,
                bank, bank_account, account_name, appoint_logistics, appoint_logistics_phone,
                appoint_logistics_address, appoint_logistics_arrive, appoint_logistics_longitude,
                appoint_logistics_latitude, fill_image_url, sign_image_url, ticket_image_url, remark,
                create_time, sign_time, vehicle_type, driver_code, driver_name, driver_phone;
        public int cargo_number, delivery_fee_type, pay_status, status, is_arrive, is_sign, transport_type;
        public double weight, volume;
        public transient int seq, charge_mode;
        public transient String appoint_logistics_token, appoint_logistics_arrive_token;
    }

    /** A cargo row; main_code is the main order (整车) or the sub-order (零担) it belongs to. */
    public static class Cargo {
        public String create_code, code, main_code, cargo_name, cargo_number, weight, volume, price;
    }

    public static class Trace {
        public int id, del_flag;
        public String order_code, code, content, create_code, create_time, update_code, update_time, branch_code;
    }

    public static class Abnormal {
        public String code, order_code, abnormal_type, content, create_time;
        public transient String main_order_code, sub_order_code;
    }

    public static class Comment {
        public String code, order_code, user_code, driver_code, comment_content, create_time;
        public int comment_type;
        public double service_grade;
    }

    public static class Record {
        public String code, user_code, create_time, paid_line_type, paid_fee_type, paid_item, business_person,
                order_code, order_count;
        public double paid_amout, account_amount;
    }

    public static class Site {
        public int id;
        public String code, user_code, destination, address, longitude, latitude, city, district, link_man,
                link_phone, is_default, create_time, del_flag;
    }

    public static class RoutePoint {
        public String linkMan, linkPhone, addressName, address, longitude, latitude;
    }

    public static class Route {
        public String code, routelineName;
        public List<RoutePoint> routelineList;
        public transient String user_code, createTime;
    }

    public static class Card {
        public int id, isDefault, delFlag;
        public String code, userCode, bank, bankNo, bankAccount, starBankAccount, accountName, branchCode,
                createTime;
    }

    public static class Logistics {
        public String code, logisticsName, linkPhone, address, longitude, latitude;
        public transient String user_code;
    }

    public static class Station {
        public String logisticsName, logisticsPhone, logisticsAddress, logisticsToken;
    }

    public static class Feedback {
        public String code, user_code, app, content, create_time;
    }

    /** An order handed to a pay SDK; it stays WAIT_PAY, as no SDK answers paid here. */
    public static class Payment {
        public String out_trade_no, user_code, order_code, channel, purpose, money, status, create_time;
    }

    public static class Sms {
        public String phone, from, verifyCode, sessionId, create_time;
    }

    /** Last number handed out per code prefix (codes made here start after 3000). */
    public Map<String, Integer> seqs;
    public Map<String, Double> lessPrices;
    public Map<String, String> seedImages;
    public List<Branch> branches;
    public List<VehicleType> vehicleTypes;
    public List<User> users;
    public List<Driver> drivers;
    public List<Sign> signs;
    public List<Order> orders;
    public List<Detail> details;
    public List<Cargo> cargos;
    public List<Trace> traces;
    public List<Abnormal> abnormals;
    public List<Comment> comments;
    public List<Record> records;
    public List<Site> sendSites;
    public List<Site> arriveSites;
    public List<Route> routes;
    public List<Card> cards;
    public List<Logistics> logistics;
    public List<Station> stations;
    public List<Feedback> feedbacks;
    public List<Payment> payments;
    public List<Sms> sms;
    /** Stored files by name, served under {@code <root>files/<name>}. */
    public Map<String, byte[]> files;
    /** Server root, e.g. http://127.0.0.1:PORT/ */
    public transient String root;

    /** Replaces every list with the seed's, with ${ROOT} in it read as {@code root}. */
    public synchronized void load(String root) {
        String text;
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("backend/seed.json")) {
            if (in == null) throw new IllegalStateException("backend/seed.json not on the class path");
            text = new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Store fresh = SEED_GSON.fromJson(text.replace("${ROOT}", root), Store.class);
        try {
            for (Field f : Store.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                Object v = f.get(fresh);
                if (v == null && f.getType() == List.class) v = new ArrayList<>();
                if (v == null && f.getType() == Map.class) v = new LinkedHashMap<>();
                f.set(this, v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        this.root = root;
        for (Map.Entry<String, String> e : seedImages.entrySet()) {
            files.put(e.getKey(), png(Integer.parseInt(e.getValue().substring(1), 16)));
        }
        for (Order o : orders) refresh(o);
    }

    // ---------------------------------------------------------------- look-ups

    public User user(String code) {
        if (code == null || code.isEmpty()) return null;
        for (User u : users) if (code.equals(u.code)) return u;
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    public Branch branch(String code) {
        for (Branch b : branches) if (b.code.equals(code)) return b;
        return null;
    }

    public VehicleType vehicle(String name) {
        for (VehicleType v : vehicleTypes) if (v.name.equals(name)) return v;
        return null;
    }

    public Driver driver(String code) {
        for (Driver d : drivers) if (d.code.equals(code)) return d;
        return null;
    }

    public Order order(String code) {
        for (Order o : orders) if (o.code.equals(code) || o.main_order_number.equals(code)) return o;
        return null;
    }

    public Detail detail(String code) {
        for (Detail d : details) if (d.code.equals(code) || code.equals(d.order_code)) return d;
        return null;
    }

    public List<Detail> detailsOf(String mainCode) {
        List<Detail> list = new ArrayList<>();
        for (Detail d : details) if (d.main_order_code.equals(mainCode)) list.add(d);
        list.sort((a, b) -> a.seq - b.seq);
        return list;
    }

    public List<Cargo> cargosOf(String code) {
        List<Cargo> list = new ArrayList<>();
        for (Cargo c : cargos) if (c.main_code.equals(code)) list.add(c);
        return list;
    }

    public String nextCode(String prefix) {
        return prefix + (3000 + seqs.merge(prefix, 1, Integer::sum));
    }

    // ---------------------------------------------------------------- derived order fields

    /** Fills what the order rows derive from the stops and cargo (and the re-order text of seed orders). */
    public void refresh(Order o) {
        List<Detail> stops = detailsOf(o.code);
        o.orderDetailCount = Math.max(0, stops.size() - 1);
        int toPay = 0;
        for (Detail d : stops) {
            if (o.transport_type != 0 && payNow(d) && unpaid(d.pay_status)) toPay++;
            if (d.receive_address_name == null) d.receive_address_name = o.location_name;
            if (d.receive_address == null) d.receive_address = o.location;
            if (d.shipments_name == null) d.shipments_name = o.link_name;
            if (d.shipments_phone == null) d.shipments_phone = o.link_phone;
            if (d.create_time == null) d.create_time = o.create_time;
            if (d.collection_pay == null) d.collection_pay = "0";
            if (d.remark == null) d.remark = "";
            d.transport_type = o.transport_type;
            d.vehicle_type = o.vehicle_type;
            Driver drv = driver(o.receive_driver_code == null ? "" : o.receive_driver_code);
            d.driver_code = drv == null ? null : drv.code;
            d.driver_name = drv == null ? null : drv.name;
            d.driver_phone = drv == null ? null : drv.phone;
        }
        o.orderDetailPaidCount = String.valueOf(toPay);
        if (o.cargo_name == null) {
            List<String> names = new ArrayList<>();
            int count = 0;
            for (Cargo c : cargos) {
                if (c.main_code.equals(o.code) || c.main_code.startsWith(o.code + "-")) {
                    names.add(c.cargo_name);
                    count += (int) num(c.cargo_number);
                }
            }
            o.cargo_name = String.join("，", names);
            o.cargo_number = String.valueOf(count);
        }
        if (o.order_list_text == null) o.order_list_text = GSON.toJson(placeOrderText(o, stops));
    }

    /** The order as the app's order form (PlaceOrderBean) would have posted it, for re-order. */
    private Map<String, Object> placeOrderText(Order o, List<Detail> stops) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("transportType", String.valueOf(o.transport_type));
        m.put("branchCode", o.branch_code);
        m.put("preciseModel", o.precise_model == null ? "0" : o.precise_model);
        m.put("vehicleType", o.vehicle_type);
        m.put("upstreamCost", o.upstream_cost);
        m.put("allDistance", o.all_distance);
        m.put("longitude", num(o.longitude));
        m.put("latitude", num(o.latitude));
        m.put("locationName", o.location_name);
        m.put("location", o.location);
        m.put("linkName", o.link_name);
        m.put("linkPhone", o.link_phone);
        m.put("reserveTime", o.reserve_time);
        m.put("isRealTime", o.is_real_time);
        m.put("isReserve", String.valueOf(o.is_reserve));
        m.put("collectionDelivery", o.collection_delivery);
        m.put("destination", o.destination);
        m.put("payType", o.transport_type == 0 ? o.pay_type : null);
        m.put("remark", o.remark);
        m.put("weight", o.weight);
        m.put("volume", o.volume);
        m.put("cargoDetailDtoList", o.transport_type == 0 ? cargoRows(o.code) : new ArrayList<>());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Detail d : stops) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("deliveryAddressName", d.delivery_address_name);
            r.put("deliveryAddress", d.delivery_address);
            r.put("consigneeName", d.consignee_name);
            r.put("consigneePhone", d.consignee_phone);
            r.put("longitude", num(d.longitude));
            r.put("latitude", num(d.latitude));
            r.put("isInfo", 1);
            r.put("chargeMode", d.charge_mode);
            r.put("upstreamCost", d.upstream_cost);
            if (o.transport_type != 0) {
                r.put("cargoName", d.cargo_name);
                r.put("cargoNumber", String.valueOf(d.cargo_number));
                r.put("weight", String.valueOf(d.weight));
                r.put("volume", String.valueOf(d.volume));
                r.put("detailDtoList", cargoRows(d.code));
                r.put("deliveryFeeType", String.valueOf(d.delivery_fee_type));
                r.put("paymentType", d.payment_type);
                r.put("collectionDelivery", d.collection_delivery);
                r.put("collectionPay", d.collection_pay);
                r.put("bank", d.bank);
                r.put("accountName", d.account_name);
                r.put("bankAccount", d.bank_account);
                r.put("appointLogistics", d.appoint_logistics);
                r.put("appointLogisticsPhone", d.appoint_logistics_phone);
                r.put("appointLogisticsAddress", d.appoint_logistics_address);
                r.put("appointLogisticsToken", d.appoint_logistics_token);
                r.put("appointLogisticsArrive", d.appoint_logistics_arrive);
                r.put("appointLogisticsArriveToken", d.appoint_logistics_arrive_token);
                r.put("remark", d.remark);
                r.put("branchCode", o.branch_code);
            }
            rows.add(r);
        }
        m.put("detailList", rows);
        return m;
    }

    private List<Map<String, Object>> cargoRows(String owner) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Cargo c : cargosOf(owner)) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("cargoName", c.cargo_name);
            r.put("cargoNumber", c.cargo_number);
            r.put("weight", c.weight);
            r.put("volume", c.volume);
            list.add(r);
        }
        return list;
    }

    /** A sub-order whose freight is paid when ordering (现付: delivery_fee_type 0 or 2). */
    static boolean payNow(Detail d) {
        return d.delivery_fee_type == 0 || d.delivery_fee_type == 2;
    }

    /** is_payed / pay_status values the app reads as unpaid. */
    static boolean unpaid(int status) {
        return status == 0 || status == 4;
    }

    // ---------------------------------------------------------------- prices

    /** Length in km (one decimal) of the route through the points, each {longitude, latitude}. */
    public static double routeKm(List<double[]> points) {
        double km = 0;
        for (int i = 1; i < points.size(); i++) {
            km += haversineKm(points.get(i - 1)[1], points.get(i - 1)[0], points.get(i)[1], points.get(i)[0]);
        }
        return round(km, 1);
    }

    public static double haversineKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }

    /** 整车 freight: km × the type's price per km + stops × its per-stop fee. */
    public static double mainFee(VehicleType v, double km, int stops) {
        return round(km * v.pricePerKm + stops * v.stopFee, 2);
    }

    /** 零担 freight by 重量 (kg), 体积 (方) or 里程 (km); null for another price type. */
    public Double lessFee(String priceType, double value) {
        Double price = lessPrices.get(priceType);
        return price == null ? null : round(value * price, 2);
    }

    /** Points of a posted JSON list of {longitude, latitude} (strings or numbers). */
    public static List<double[]> points(String json) {
        List<double[]> list = new ArrayList<>();
        JsonElement e = JsonParser.parseString(json);
        JsonArray array = e.getAsJsonArray();
        for (JsonElement p : array) {
            JsonObject o = p.getAsJsonObject();
            list.add(new double[]{o.get("longitude").getAsDouble(), o.get("latitude").getAsDouble()});
        }
        return list;
    }

    // ---------------------------------------------------------------- helpers

    public static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }

    public static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** A number in a string, 0 when empty or not a number. */
    public static double num(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }

    public void trace(String orderCode, String content) {
        Trace t = new Trace();
        int id = 0;
        for (Trace x : traces) id = Math.max(id, x.id);
        t.id = id + 1;
        t.code = nextCode("T");
        t.order_code = orderCode;
        t.content = content;
        t.create_code = "SYS";
        t.create_time = now();
        traces.add(t);
    }

    /** Changes a user's balance and writes the transaction record. */
    public void book(User u, double amount, boolean income, String item, String orderCode) {
        u.amount = round(u.amount + (income ? amount : -amount), 2);
        Record r = new Record();
        r.code = nextCode("R");
        r.user_code = u.code;
        r.create_time = now();
        r.paid_line_type = income ? "1" : "0";
        r.paid_amout = round(amount, 2);
        r.account_amount = u.amount;
        r.paid_fee_type = income ? "0" : "1";
        r.paid_item = item;
        r.business_person = u.name;
        r.order_code = orderCode == null ? "" : orderCode;
        r.order_count = orderCode == null ? "0" : "1";
        records.add(r);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A 96×64 PNG of one colour (the seed's placeholder pictures). */
    static byte[] png(int rgb) {
        int w = 96, h = 64;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
