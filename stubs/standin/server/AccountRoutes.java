// Stand-in for the platform's account server: accounts kept in memory, built from what the SDK sends (login, register, guest, third-party, bind, mail codes, password, cancel, head images).
package standin.server;

import com.welvaren.base.plugin.base.utils.SaltedBase64Utils;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountRoutes {

    /** One account of the stand-in. */
    public static final class Account {
        public String suid;
        public String username;
        public String password;
        /** REGISTER, TMP, TMP2REGISTER, GOOGLE, TMP2GOOGLE ... as the SDK reads user_type */
        public String type;
        public boolean temp;
        public String email = "";
        public String token;
        public boolean cancelPending;
        boolean newUser = true;
    }

    private static final Map<String, Account> BY_NAME = new ConcurrentHashMap<>();
    private static final Map<String, Account> BY_TOKEN = new ConcurrentHashMap<>();
    private static final Map<String, Account> GUEST_BY_DEVICE = new ConcurrentHashMap<>();
    /** the last mail sent to each address (a verification code or a reset notice) */
    private static final Map<String, String> MAILBOX = new ConcurrentHashMap<>();
    private static final Map<String, String> MAIL_CODES = new ConcurrentHashMap<>();
    /** head images uploaded by players, by image id */
    private static final Map<String, byte[]> HEAD_IMAGES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_UID = new AtomicLong(100001);
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    public static void register(PlatformServer s) {
        s.route("/user/entryglo/login", AccountRoutes::login);
        s.route("/user/entryglo/register", AccountRoutes::registerAccount);
        // the platform's own paths (WelvarenPlatUrlConfig)
        s.route("/user/entry/login", AccountRoutes::login);
        s.route("/user/entry/register", AccountRoutes::registerAccount);
        s.route("/user/entry/direct_login", AccountRoutes::guest);
        s.route("/service/user/auto_login", AccountRoutes::autoLogin);
        s.route("/user/google/login_with_token", r -> third(r, "google", "GOOGLE", r.field("id_token")));
        s.route("/user/fb/login_with_token", r -> third(r, "facebook", "FACEBOOK", r.field("fb_access_token")));
        s.route("/user/apple/login_with_token", r -> third(r, "apple", "APPLE", r.field("identityToken")));
        s.route("/user/huawei/login_with_token", r -> third(r, "huawei", "HUAWEI", r.field("authorizationCode")));
        s.route("/user/vk/sdk_login", r -> third(r, "vk", "VK", r.field("vk_uid")));
        s.route("/user/vk/v2_sdk_login", r -> third(r, "vk", "VK", r.field("authorization_code")));
        s.route("/user/vk/get_authorization_param", AccountRoutes::vkBegin);
        s.route("/user/twitter/initiate_login_with_twitter", r -> okText("https://api.twitter.com/oauth/authenticate?oauth_token=" + randomDigits(12)));
        s.route("/user/twitter/login_with_token", r -> third(r, "twitter", "TWITTER", r.field("twitter_oauth_token")));
        s.route("/user/password/get_back_by_mail_result", AccountRoutes::findPassword);
        s.route("/user/password/new_change_password", AccountRoutes::changePassword);
        s.route("/user/util/send_verify_code", AccountRoutes::sendCode);
        s.route("/user/util/bind_email", AccountRoutes::bindEmail);
        s.route("/user/util/cancel_user", AccountRoutes::cancelUser);
        s.route("/user/util/revoke_cancel_user", AccountRoutes::revokeCancel);
        s.route("/api/user/check_user_pay", AccountRoutes::loginLimit);
        s.route("/sdk/game/upload_img", AccountRoutes::uploadHeadImage);
        s.route("/sdk/game/head_img/", AccountRoutes::headImage);
    }

    /** The last mail the stand-in "sent" to this address, or null. */
    public static String mailTo(String address) {
        return MAILBOX.get(address);
    }

    public static Account account(String username) {
        return BY_NAME.get(username);
    }

    /** A mail account that signed up earlier (elsewhere), as the register route makes it. */
    public static Account signedUp(String username, String password) {
        Account a = newAccount("REGISTER", false);
        a.username = username;
        a.password = password;
        a.email = username;
        BY_NAME.put(username, a);
        return a;
    }

    // ---- routes ----

    private static PlatformServer.Response login(PlatformServer.Request r) {
        String name = r.field("user_name");
        String pwd = r.field("user_pwd");
        if (empty(name) || empty(pwd)) {
            return fail("1003", "請輸入帳號和密碼");
        }
        Account a = BY_NAME.get(name);
        if (a == null || a.temp || !pwd.equals(a.password)) {
            return fail("1001", "帳號或密碼錯誤");
        }
        if (a.cancelPending) {
            return revokePending(a);
        }
        return ok(a);
    }

    private static PlatformServer.Response registerAccount(PlatformServer.Request r) {
        String name = r.field("user_name");
        String pwd = r.field("user_pwd");
        String confirm = r.field("confirm_user_pwd");
        if (empty(name) || empty(pwd)) {
            return fail("1003", "請輸入帳號和密碼");
        }
        if (!empty(confirm) && !pwd.equals(confirm)) {
            return fail("1004", "兩次輸入的密碼不一致");
        }
        String code = r.field("verify_code");
        if (!empty(code) && !code.equals(MAIL_CODES.get(name))) {
            return fail("1005", "驗證碼錯誤");
        }
        if (BY_NAME.containsKey(name)) {
            return fail("1002", "該帳號已被註冊");
        }
        String tmpName = field(r, "tmp_user_name");
        Account a;
        if (!empty(tmpName)) {
            a = BY_NAME.get(tmpName);
            if (a == null || !a.temp) {
                return fail("1006", "遊客帳號不存在");
            }
            BY_NAME.remove(tmpName);
            a.type = "TMP2REGISTER";
            a.temp = false;
        } else {
            a = newAccount("REGISTER", false);
        }
        a.username = name;
        a.password = pwd;
        if (name.contains("@")) {
            a.email = name;
        }
        BY_NAME.put(name, a);
        return ok(a);
    }

    private static PlatformServer.Response guest(PlatformServer.Request r) {
        String device = r.field("device_id");
        if (empty(device)) {
            device = r.field("did");
        }
        if (empty(device)) {
            return fail("1007", "設備號為空");
        }
        Account a = GUEST_BY_DEVICE.get(device);
        if (a != null && !a.temp && !a.cancelPending) {
            // the device's guest was bound to a formal account: the SDK is told which one to use
            String via = a.type.replace("TMP2", "");
            String code = "FACEBOOK".equals(via) ? "2003" : "GOOGLE".equals(via) ? "2004" : "VK".equals(via) ? "2005"
                    : "TWITTER".equals(via) ? "2006" : "APPLE".equals(via) ? "2007" : "HUAWEI".equals(via) ? "2008" : "2002";
            return fail(code, "該遊客帳號已綁定 " + a.username + "，請使用綁定的帳號登入");
        }
        if (a == null || !a.temp) {
            a = newAccount("TMP", true);
            a.username = a.suid + "@tmp";
            GUEST_BY_DEVICE.put(device, a);
            BY_NAME.put(a.username, a);
        }
        return ok(a);
    }

    private static PlatformServer.Response autoLogin(PlatformServer.Request r) {
        Account a = byAuth(r);
        if (a == null) {
            return fail("1001", "登入已過期，請重新登入");
        }
        if (a.cancelPending) {
            return revokePending(a);
        }
        return ok(a);
    }

    private static PlatformServer.Response third(PlatformServer.Request r, String site, String type, String id) {
        if (empty(id)) {
            return fail("2001", "授權失敗");
        }
        String name = id.replaceAll("[^A-Za-z0-9._-]", "");
        if (name.length() > 32) {
            name = name.substring(0, 32);
        }
        name = name + "@" + site;
        Account a = BY_NAME.get(name);
        if ("yes".equals(field(r, "bind_tmp_user"))) {
            Account tmp = byAuth(r);
            if (tmp == null || !tmp.temp) {
                return fail("1001", "登入已過期，請重新登入");
            }
            if (a != null) {
                return fail("2009", "該第三方帳號已綁定其他帳號");
            }
            BY_NAME.remove(tmp.username);
            tmp.username = name;
            tmp.temp = false;
            tmp.type = "TMP2" + type;
            BY_NAME.put(name, tmp);
            return ok(tmp);
        }
        if (a == null) {
            a = newAccount(type, false);
            a.username = name;
            BY_NAME.put(name, a);
        }
        if (a.cancelPending) {
            return revokePending(a);
        }
        return ok(a);
    }

    private static PlatformServer.Response vkBegin(PlatformServer.Request r) throws Exception {
        JSONObject o = new JSONObject();
        o.put("code_challenge", randomDigits(16));
        o.put("code_challenge_method", "S256");
        return okText(o.toString());
    }

    private static PlatformServer.Response findPassword(PlatformServer.Request r) {
        String name = r.field("email");
        Account a = empty(name) ? null : BY_NAME.get(name);
        if (a == null || a.temp) {
            return fail("1008", "該帳號不存在");
        }
        String to = empty(a.email) ? a.username : a.email;
        String code = randomDigits(6);
        MAIL_CODES.put(a.username, code);
        MAILBOX.put(to, code);
        return okText("重設密碼的郵件已發送至 " + to);
    }

    private static PlatformServer.Response changePassword(PlatformServer.Request r) {
        String name = salted(r.field("user_name"));
        String pwd = salted(r.field("user_pwd"));
        Account a = empty(name) ? null : BY_NAME.get(name);
        if (a == null) {
            return fail("1008", "該帳號不存在");
        }
        if (empty(pwd) || !pwd.equals(salted(r.field("confirm_user_pwd")))) {
            return fail("1004", "兩次輸入的密碼不一致");
        }
        if (!String.valueOf(r.field("verify_code")).equals(MAIL_CODES.get(a.username))) {
            return fail("1005", "驗證碼錯誤");
        }
        MAIL_CODES.remove(a.username);
        a.password = pwd;
        return okText("密碼修改成功");
    }

    private static PlatformServer.Response sendCode(PlatformServer.Request r) {
        String to = salted(r.field("user_name"));
        if (empty(to)) {
            return fail("1003", "輸入用戶名不能為空");
        }
        String code = randomDigits(6);
        MAIL_CODES.put(to, code);
        MAILBOX.put(to, code);
        return okText("驗證碼已發送");
    }

    private static PlatformServer.Response bindEmail(PlatformServer.Request r) {
        Account a = byAuth(r);
        if (a == null) {
            return fail("1001", "登入已過期，請重新登入");
        }
        String mail = salted(r.field("user_name"));
        if (empty(mail) || !String.valueOf(r.field("verify_code")).equals(MAIL_CODES.get(mail))) {
            return fail("1005", "驗證碼錯誤");
        }
        MAIL_CODES.remove(mail);
        a.email = mail;
        return okText("綁定成功");
    }

    private static PlatformServer.Response cancelUser(PlatformServer.Request r) {
        Account a = byAuth(r);
        if (a == null) {
            return fail("1001", "登入已過期，請重新登入");
        }
        String pwd = r.field("user_pwd");
        if (("REGISTER".equals(a.type) || "TMP2REGISTER".equals(a.type))
                && (empty(pwd) || !salted(pwd).equals(a.password))) {
            return fail("1001", "密碼錯誤");
        }
        a.cancelPending = true;
        BY_TOKEN.remove(a.token);
        return okText("註銷申請已提交");
    }

    private static PlatformServer.Response revokeCancel(PlatformServer.Request r) {
        Account a = byAuth(r);
        if (a == null || !a.cancelPending) {
            return fail("1009", "沒有待處理的註銷申請");
        }
        a.cancelPending = false;
        return okText("註銷申請已取消");
    }

    /** A limit record is answered only for a limited account (the SDK shows a warning for any record); none here is. */
    private static PlatformServer.Response loginLimit(PlatformServer.Request r) {
        return fail("0", "no limit for user " + r.field("user_id"));
    }

    // ---- helpers ----

    private static Account newAccount(String type, boolean temp) {
        Account a = new Account();
        a.suid = String.valueOf(NEXT_UID.getAndIncrement());
        a.type = type;
        a.temp = temp;
        return a;
    }

    /** A signed-in player's head image upload (the file under the field that file_key names): kept, answered with its id and link. */
    static PlatformServer.Response uploadHeadImage(PlatformServer.Request r) throws Exception {
        Account a = byAuth(r);
        PlatformServer.Part file = r.files.get(empty(r.param("file_key")) ? "input_upload_file" : r.param("file_key"));
        if (a == null || file == null || file.bytes.length == 0) {
            return PlatformServer.Response.json(new JSONObject().put("code", "-1").put("content", a == null ? "not signed in" : "no image"));
        }
        String id = a.suid + "_" + HEAD_IMAGES.size();
        HEAD_IMAGES.put(id, file.bytes);
        return PlatformServer.Response.json(new JSONObject().put("code", "1").put("content", new JSONObject()
                .put("user_img_id", id).put("url", "https://" + r.host + "/sdk/game/head_img/" + id + ".png")));
    }

    /** A head image by the link its upload was answered with. */
    static PlatformServer.Response headImage(PlatformServer.Request r) {
        String name = r.path.substring("/sdk/game/head_img/".length());
        byte[] image = HEAD_IMAGES.get(name.endsWith(".png") ? name.substring(0, name.length() - 4) : name);
        return image == null ? PlatformServer.Response.notFound() : PlatformServer.Response.bytes(image, "image/png");
    }

    /** The account of the OAuth token in the Authorization header (or the oauth_token field). */
    private static Account byAuth(PlatformServer.Request r) {
        String auth = r.header("Authorization");
        String token = auth != null && auth.startsWith("OAuth ") ? auth.substring(6).trim() : r.field("oauth_token");
        return empty(token) ? null : BY_TOKEN.get(token);
    }

    private static PlatformServer.Response revokePending(Account a) {
        issueToken(a);
        try {
            JSONObject o = new JSONObject();
            o.put("code", "206");
            o.put("content", Ut.randomBase64Encrypt("該帳號已申請註銷，是否撤銷註銷申請並繼續登入？"));
            o.put("oauth_token", a.token);
            return PlatformServer.Response.json(o);
        } catch (Exception e) {
            return PlatformServer.Response.status(500, "");
        }
    }

    private static void issueToken(Account a) {
        if (a.token != null) {
            BY_TOKEN.remove(a.token);
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        BY_TOKEN.put(a.token, a);
    }

    private static PlatformServer.Response ok(Account a) {
        issueToken(a);
        try {
            long now = System.currentTimeMillis() / 1000;
            JSONObject o = new JSONObject();
            o.put("suid", a.suid);
            o.put("username", a.username);
            o.put("access_token", a.token);
            o.put("autoStr", a.token);
            o.put("timestamp", String.valueOf(now));
            o.put("expires_in", "2592000");
            o.put("signStr", Ut.md5(a.suid + now));
            o.put("suidSignStr", Ut.md5(a.suid));
            o.put("is_tmp_account", a.temp ? "yes" : "no");
            o.put("user_type", a.type);
            o.put("is_new_game_user", a.newUser ? "1" : "0");
            o.put("mail_status", empty(a.email) ? "0" : "1");
            o.put("rns_status", "0");
            a.newUser = false;
            return okJson(o);
        } catch (Exception e) {
            return PlatformServer.Response.status(500, "");
        }
    }

    private static PlatformServer.Response okJson(JSONObject content) {
        return okText(content.toString());
    }

    private static PlatformServer.Response okText(String content) {
        return reply("1", content);
    }

    private static PlatformServer.Response fail(String code, String message) {
        return reply(code, message);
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

    /**
     * A request field; a signed request carries all its fields as one JSON object in a single
     * field, which is looked into when the field is not found plain.
     */
    /** A field that the SDK sends either as a body field or as a header. */
    private static String field(PlatformServer.Request r, String name) {
        String v = r.field(name);
        return empty(v) ? r.header(name) : v;
    }

    /** A field that the SDK salts with SaltedBase64Utils (password change, mail code, mail bind, cancel). */
    private static String salted(String v) {
        return v == null || v.isEmpty() ? v : SaltedBase64Utils.decode(v);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }
}
