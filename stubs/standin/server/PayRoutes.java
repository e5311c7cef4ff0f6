// Stand-in for the platform's pay server: channels, coupons and prices per region as a test sets them; orders, pay notices and purchase checks kept in memory, built from what the SDK sends.
package standin.server;

import com.android.billingclient.api.PlayStoreStandIn;
import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PayRoutes {

    /** One order as the SDK made it. */
    public static final class Order {
        public String billingNo;
        /** "google" for a Play order, else the path's pay channel (center, paypal, ...) */
        public String channel;
        public String uuid;
        public String productId;
        public String money;
        public String currency;
        public String couponCode;
        public String uid;
        public String serverId;
        public String roleId;
        public String callbackInfo;
        /** "0" unpaid, "1" paid */
        public volatile String status = "0";
        /** the Play order id and token once a purchase was noticed */
        public String storeOrderId;
        public String purchaseToken;
    }

    /** region -> its pay channels, each as the config's channel item (pw_id, name, ...). */
    private static final Map<String, JSONArray> CHANNELS = new ConcurrentHashMap<>();
    /** region -> its coupons (coupon_code, coupon_name, discount_rate, status, ...). */
    private static final Map<String, JSONArray> COUPONS = new ConcurrentHashMap<>();
    /** product id -> price in the default currency */
    private static final Map<String, BigDecimal> PRICES = new ConcurrentHashMap<>();
    /** "FROM>TO" -> rate */
    private static final Map<String, BigDecimal> RATES = new ConcurrentHashMap<>();
    /** currency -> game coins per unit of it */
    private static final Map<String, BigDecimal> GOLD_RATES = new ConcurrentHashMap<>();
    /** the smart-event configs per event channel (channel, event, amount_config, interval_config) */
    private static volatile JSONArray smartEventConfigs = new JSONArray();
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static final AtomicLong NEXT_BILLING = new AtomicLong(880001);

    private PayRoutes() {
    }

    public static void register(PlatformServer s) {
        s.route("/pay/util/nc_v2", PayRoutes::config);
        s.route("/pay/coupons/coupons_list", PayRoutes::coupons);
        s.route("/pay/coupons/prepaid_info", PayRoutes::prepaidInfo);
        s.route("/pay/coupons/confirm_product", PayRoutes::prepaidInfo);
        s.route("/pay/util/currency_exchange", PayRoutes::exchange);
        s.route("/pay/util/amount_to_gold", PayRoutes::amountToGold);
        s.route("/pay/util/rbi_ecc", r -> reply("1", smartEventConfigs.toString()));
        s.route("/pay/gwallet/pay", PayRoutes::googlePrePay);
        s.route("/pay/gwallet/sdk_order_success", PayRoutes::googleOrder);
        s.route("/pay/gwallet/promo_success", PayRoutes::googlePromo);
        s.route("/pay/util/sdk_check_order", PayRoutes::checkOrder);
        // the app check: passes when the device sent an integrity token
        s.route("/pay/util/apckiehcaso", r -> reply("1", empty(p(r, "wjtcaohsiek")) ? "false" : "1"));
        s.route("/pay/web/page", PayRoutes::payPage);
        // pay channels answering {pay_url, id} (json, api-url and string-url flows read it so)
        for (String path : new String[] {"/pay/center/pay", "/pay/naverpay/sdk_pay", "/pay/welcomepay/sdk_pay",
                "/pay/alipay/sdk_pay", "/pay/airwallexpay/show"}) {
            s.route(path, r -> webOrder(r, path, true));
        }
        // pay channels answering the page url as content and billing_no beside it
        for (String path : new String[] {"/pay/paypal/pay", "/pay/easy2pay/new_pay", "/pay/gmol/pay",
                "/pay/travellet/sdk_pay", "/pay/xsollapay/sdk_pay", "/pay/mycard520/billing_get_pay_url/",
                "/pay/mycard520/kou_dian_get_pay_url/", "/pay/upay/sdk_card_pay", "/pay/funtap/sdk_pay"}) {
            s.route(path, r -> webOrder(r, path, false));
        }
    }

    // ---- what a test sets on the server ----

    /** The pay channels the server offers in a region (items as the pay config carries them). */
    public static void setChannels(String region, JSONArray channels) {
        CHANNELS.put(region, channels);
    }

    /** The coupons the server holds for the users of a region. */
    public static void setCoupons(String region, JSONArray coupons) {
        COUPONS.put(region, coupons);
    }

    /** The price of a product in the default currency. */
    public static void setPrice(String productId, String amount) {
        PRICES.put(productId, new BigDecimal(amount));
    }

    public static void setRate(String from, String to, String rate) {
        RATES.put(from + ">" + to, new BigDecimal(rate));
    }

    /** How many game coins one unit of a currency buys. */
    public static void setGoldRate(String currency, String coins) {
        GOLD_RATES.put(currency, new BigDecimal(coins));
    }

    /** The smart-event configs the server holds for the game, one item per event channel. */
    public static void setSmartEventConfigs(JSONArray configs) {
        smartEventConfigs = configs;
    }

    public static synchronized List<Order> orders() {
        return new ArrayList<>(ORDERS.values());
    }

    public static synchronized void reset() {
        CHANNELS.clear();
        COUPONS.clear();
        PRICES.clear();
        RATES.clear();
        GOLD_RATES.clear();
        smartEventConfigs = new JSONArray();
        ORDERS.clear();
    }

    // ---- routes ----

    private static PlatformServer.Response config(PlatformServer.Request r) throws Exception {
        JSONObject content = new JSONObject();
        JSONObject channelList = new JSONObject();
        JSONObject pmtSwitch = new JSONObject();
        for (Map.Entry<String, JSONArray> e : CHANNELS.entrySet()) {
            channelList.put(e.getKey(), e.getValue());
            // where the server offers channels it opens them directly
            JSONObject rule = new JSONObject();
            rule.put("rule_scope", "j_t_tp_p");
            rule.put("o_3_p", e.getValue().length() > 0);
            pmtSwitch.put(e.getKey(), new JSONArray().put(rule));
        }
        content.put("channel_list", channelList);
        content.put("pmt_switch", pmtSwitch);
        content.put("o_official_p", "yes");
        // coupons need the growth (V) system
        content.put("open_v_sys", !COUPONS.isEmpty());
        return reply("1", content.toString());
    }

    private static PlatformServer.Response coupons(PlatformServer.Request r) throws Exception {
        JSONArray coupons = COUPONS.get(region(r));
        JSONObject content = new JSONObject();
        content.put("data", coupons == null ? new JSONArray() : coupons);
        return reply("1", content.toString());
    }

    /** The price of a product, in the default and the area's currency, before and after a coupon. */
    private static PlatformServer.Response prepaidInfo(PlatformServer.Request r) throws Exception {
        String productId = p(r, "product_id");
        BigDecimal price = PRICES.get(productId);
        if (price == null) {
            return reply("-1", "unknown product " + productId);
        }
        String couponCode = p(r, "coupon_code");
        JSONObject coupon = couponOf(region(r), couponCode);
        BigDecimal rate = coupon == null ? BigDecimal.ONE : new BigDecimal(coupon.optString("discount_rate", "1"));
        BigDecimal couponPrice = price.multiply(rate).setScale(2, RoundingMode.HALF_UP);
        BigDecimal exchange = rate(p(r, "from_currency_code"), p(r, "to_currency_code"));
        JSONObject content = new JSONObject();
        content.put("original_price", plain(price));
        content.put("coupon_price", plain(couponPrice));
        content.put("local_original_price", exchange == null ? "" : plain(price.multiply(exchange).setScale(2, RoundingMode.HALF_UP)));
        content.put("local_coupon_price", exchange == null ? "" : plain(couponPrice.multiply(exchange).setScale(2, RoundingMode.HALF_UP)));
        content.put("points", plain(couponPrice.setScale(0, RoundingMode.DOWN)));
        content.put("coupons_status", COUPONS.containsKey(region(r)));
        return reply("1", content.toString());
    }

    /** amount_list "a;b" converted from one currency to another, keyed by each amount as sent. */
    private static PlatformServer.Response exchange(PlatformServer.Request r) throws Exception {
        BigDecimal rate = rate(p(r, "from_currency_code"), p(r, "to_currency_code"));
        if (rate == null) {
            return reply("-1", "no rate");
        }
        JSONObject content = new JSONObject();
        for (String amount : p(r, "amount_list").split(";")) {
            if (!amount.isEmpty()) {
                content.put(amount, plain(new BigDecimal(amount).multiply(rate).setScale(2, RoundingMode.HALF_UP)));
            }
        }
        return reply("1", content.toString());
    }

    /** amount_list "a;b" in currency_code turned into game coins, keyed by each amount as sent. */
    private static PlatformServer.Response amountToGold(PlatformServer.Request r) throws Exception {
        BigDecimal rate = GOLD_RATES.get(p(r, "currency_code"));
        if (rate == null) {
            return reply("-1", "no game coin rate for " + p(r, "currency_code"));
        }
        JSONObject content = new JSONObject();
        for (String amount : p(r, "amount_list").split(";")) {
            if (!amount.isEmpty()) {
                content.put(amount, plain(new BigDecimal(amount).multiply(rate).setScale(0, RoundingMode.DOWN)));
            }
        }
        return reply("1", content.toString());
    }

    /** Play's pre-order: kept under the uuid the purchase will carry. */
    private static PlatformServer.Response googlePrePay(PlatformServer.Request r) {
        if (empty(p(r, "uuid")) || empty(p(r, "product_id"))) {
            return reply("-1", "uuid and product_id required");
        }
        Order o = newOrder(r, "google");
        o.uuid = p(r, "uuid");
        return reply("1", o.billingNo);
    }

    /** Play's purchase notice: the purchase must carry the store's signature and match its pre-order. */
    private static PlatformServer.Response googleOrder(PlatformServer.Request r) throws Exception {
        String data = p(r, "originalData");
        if (!verified(data, p(r, "signature"))) {
            return reply("-1", "signature verification failed");
        }
        JSONObject purchase = new JSONObject(data);
        String token = purchase.optString("purchaseToken");
        String uuid = purchase.optString("obfuscatedProfileId");
        synchronized (PayRoutes.class) {
            for (Order o : ORDERS.values()) {
                if (token.equals(o.purchaseToken)) {
                    return reply("1", o.billingNo);
                }
            }
            Order order = null;
            for (Order o : ORDERS.values()) {
                if ("google".equals(o.channel) && uuid.equals(o.uuid) && "0".equals(o.status)) {
                    order = o;
                }
            }
            if (order == null) {
                // a purchase with no pre-order (a replenished one) makes its order from what it carries
                order = newOrder(r, "google");
                order.uuid = uuid;
            }
            if (!purchase.optString("productId").equals(order.productId) && !empty(order.productId)) {
                return reply("-1", "product mismatch");
            }
            order.productId = purchase.optString("productId");
            order.storeOrderId = purchase.optString("orderId");
            order.purchaseToken = token;
            order.status = "1";
            return reply("1", order.billingNo);
        }
    }

    private static PlatformServer.Response googlePromo(PlatformServer.Request r) {
        return verified(p(r, "originalData"), p(r, "signature")) ? reply("1", "ok") : reply("-1", "signature verification failed");
    }

    private static PlatformServer.Response checkOrder(PlatformServer.Request r) throws Exception {
        Order o;
        synchronized (PayRoutes.class) {
            o = ORDERS.get(p(r, "billing_no"));
        }
        if (o == null) {
            return reply("-1", "no such order");
        }
        JSONObject content = new JSONObject();
        content.put("status", "1".equals(o.status) ? "1" : "-2");
        content.put("error_msg", "1".equals(o.status) ? "" : "unpaid");
        return reply("1", content.toString());
    }

    /** A web pay channel's order; its page is the stand-in's pay page. */
    private static PlatformServer.Response webOrder(PlatformServer.Request r, String path, boolean jsonContent) throws Exception {
        if (empty(p(r, "product_id")) && empty(p(r, "productId")) && empty(p(r, "money"))) {
            return reply("-1", "product required");
        }
        String[] parts = path.split("/");
        Order o = newOrder(r, parts.length > 2 ? parts[2] : path);
        String url = r.scheme + "://" + r.host + "/pay/web/page?billing_no=" + o.billingNo;
        if (jsonContent) {
            JSONObject content = new JSONObject();
            content.put("pay_url", url);
            content.put("id", o.billingNo);
            content.put("billing_no", o.billingNo);
            JSONObject body = new JSONObject();
            body.put("code", "1");
            body.put("content", Ut.randomBase64Encrypt(content.toString()));
            body.put("billing_no", o.billingNo);
            return PlatformServer.Response.json(body);
        }
        JSONObject body = new JSONObject();
        body.put("code", "1");
        body.put("content", Ut.randomBase64Encrypt(url));
        body.put("billing_no", o.billingNo);
        return PlatformServer.Response.json(body);
    }

    /** The provider's page for an order: what is bought and for how much, and the way back to the game; nobody pays on it. */
    private static PlatformServer.Response payPage(PlatformServer.Request r) {
        Order o;
        synchronized (PayRoutes.class) {
            o = ORDERS.get(p(r, "billing_no"));
        }
        if (o == null) {
            return PlatformServer.Response.status(404, "no such order");
        }
        String html = "<html><head><title>Pay " + esc(o.billingNo) + "</title></head><body>"
                + "<h3>Order " + esc(o.billingNo) + "</h3><p>" + esc(o.productId) + "</p><p>"
                + esc(o.money) + " " + esc(o.currency) + "</p><p>" + ("1".equals(o.status) ? "paid" : "unpaid")
                + "</p><a href=\"welvaren://czjg?billing_no=" + esc(o.billingNo) + "\">Back to the game</a></body></html>";
        return PlatformServer.Response.html(html);
    }

    // ---- helpers ----

    private static synchronized Order newOrder(PlatformServer.Request r, String channel) {
        Order o = new Order();
        o.billingNo = String.valueOf(NEXT_BILLING.getAndIncrement());
        o.channel = channel;
        o.productId = first(p(r, "product_id"), p(r, "productId"));
        o.money = first(p(r, "money"), p(r, "amount"));
        o.currency = first(p(r, "currency"), p(r, "currency_code"));
        o.couponCode = p(r, "coupon_code");
        o.uid = p(r, "uid");
        o.serverId = first(p(r, "server_id"), p(r, "serverId"));
        o.roleId = p(r, "role_id");
        o.callbackInfo = p(r, "callback_info");
        ORDERS.put(o.billingNo, o);
        return o;
    }

    /** SHA1withRSA over the purchase JSON with the store's public key. */
    private static boolean verified(String data, String signature) {
        if (empty(data) || empty(signature)) {
            return false;
        }
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.getDecoder().decode(PlayStoreStandIn.publicKey()));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(spec));
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    private static JSONObject couponOf(String region, String code) {
        JSONArray coupons = COUPONS.get(region);
        if (coupons == null || empty(code)) {
            return null;
        }
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.optJSONObject(i);
            if (c != null && code.equals(c.optString("coupon_code")) && "unused".equals(c.optString("status"))) {
                return c;
            }
        }
        return null;
    }

    /** The region of the request: the country of its language tag (rawlog10) if the server has it, else Global. */
    private static String region(PlatformServer.Request r) {
        String tag = p(r, "rawlog10");
        int cut = Math.max(tag.lastIndexOf('_'), tag.lastIndexOf('-'));
        String country = cut < 0 ? "" : tag.substring(cut + 1).toUpperCase();
        if (CHANNELS.containsKey(country) || COUPONS.containsKey(country)) {
            return country;
        }
        return "Global";
    }

    private static BigDecimal rate(String from, String to) {
        if (empty(from) || empty(to) || from.equals(to)) {
            return BigDecimal.ONE;
        }
        return RATES.get(from + ">" + to);
    }

    private static String plain(BigDecimal d) {
        return d.stripTrailingZeros().toPlainString();
    }

    /** A request field (plain or inside the signed request's JSON), "" when not sent. */
    private static String p(PlatformServer.Request r, String name) {
        String v = r.field(name);
        return v == null ? "" : v;
    }

    private static String first(String a, String b) {
        return empty(a) ? b : a;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static PlatformServer.Response reply(String code, String content) {
        try {
            JSONObject o = new JSONObject();
            o.put("code", code);
            o.put("content", Ut.randomBase64Encrypt(content));
            return PlatformServer.Response.json(o);
        } catch (Exception e) {
            return PlatformServer.Response.status(500, "");
        }
    }
}
