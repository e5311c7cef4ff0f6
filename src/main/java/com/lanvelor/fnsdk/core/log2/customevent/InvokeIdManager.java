/*
 * Builds and remembers per-operation invoke ids and maps event names to the operation they belong
 * to, so events can carry their operation's id. createInvokeId assembles a timestamped id from
 * random text, hashed fragments of the game id and the tag, and a two-character checksum, then
 * stores it under the tag. getInvokeIdByEvent maps an event name to an operation name through the
 * static table, then returns the id stored under that name. The static checksum routine also signs
 * the device id built by FNCustomEventMgr.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class InvokeIdManager {

    public static final String INIT = "init"; // 初始化
    public static final String LOGIN = "login"; // 登录
    public static final String PAY = "pay"; // 支付
    public static final String CHECKUPDATEW = "checkUpdate"; // 更新
    public static String KEY_INVOKE_ID = "invokeId";
    public static String KEY_INVOKE_NAME = "invokeName";

    private static InvokeIdManager instance;

    /**
     * Holds the latest id per tag; calling createInvokeId again with the same tag replaces the old
     * id.
     */
    private final Map<String, String> invokeIdMap = new HashMap<>();
    /**
     * Static, so all callers share one event-to-operation table; the static block fills it and
     * addInvokeNameFunc extends it.
     */
    private final static Map<String, String> invokeNameMap = new HashMap<>();

    private InvokeIdManager() {
    }

    public static InvokeIdManager getInstance() {
        if (instance == null) {
            synchronized (InvokeIdManager.class) {
                if (instance == null) {
                    instance = new InvokeIdManager();
                }
            }
        }
        return instance;
    }


    /**
     * Result layout: "IV", millisecond timestamp, 4 random characters, 3 from the game-id hash, 3
     * from the tag hash, a 2-character checksum, then 5 random characters.
     */
    public String createInvokeId(String valueTag) {
        StringBuilder sb = new StringBuilder("IV");
        long timestamp = System.currentTimeMillis();
        sb.append(timestamp);
        // 4位明文
        String rand4 = randomAlphaNum(4);
        sb.append(rand4);
        String fngid = md5Base62(ChannelEnv.fngid);
        // A hash shorter than three characters, such as "" or "0", is replaced by "000" so the
        // field width stays fixed.
        if (fngid.length() >= 3) {
            sb.append(fngid.charAt(0));
            sb.append(fngid.substring(fngid.length() - 2));
        } else {
            sb.append("000");
        }
        String fnpid = md5Base62(valueTag);
        if (fnpid.length() >= 3) {
            sb.append(fnpid.charAt(0));
            sb.append(fnpid.substring(fnpid.length() - 2));
        } else {
            sb.append("000");
        }
        String rand5 = randomAlphaNum(5);
        // 校验和：对已拼接内容加末尾随机串计算 2 位校验和
        String base = sb.toString() + rand5;
        // The checksum covers the trailing five random characters even though they are appended
        // after it, so recomputing it means moving them in front of the checksum.
        String md5 = genChecksum(base);
        sb.append(md5);
        // 末尾 5 位明文混淆
        sb.append(rand5);

        String invokeId = sb.toString();
        // Stored under the tag, so getInvokeIdByEvent finds it only when the tag equals an
        // operation name such as "pay".
        invokeIdMap.put(valueTag, invokeId);
        return invokeId;
    }

    public String getInvokeId(String invokeName) {
        if (TextUtils.isEmpty(invokeName)) {
            return "";
        }
        String invokeId = invokeIdMap.get(invokeName);
        if (!TextUtils.isEmpty(invokeId)) {
            return invokeId;
        }
        return "";
    }

    /**
     * After createInvokeId("pay"), the event "fn_pay_succ" maps to "pay" and returns that id; an
     * unmapped event or an operation with no id yields "".
     */
    public String getInvokeIdByEvent(String eventName) {
        String invokeName = lookupInvokeName(eventName);
        if (!TextUtils.isEmpty(invokeName)) {
            return getInvokeId(invokeName);
        }
        return "";
    }

    /**
     * Replaces any existing mapping for the same event name.
     */
    public void addInvokeNameFunc(String eventName, String invokeName) {
        invokeNameMap.put(eventName, invokeName);
    }

    private String lookupInvokeName(String eventName) {
        String invokeName = invokeNameMap.get(eventName);
        if (TextUtils.isEmpty(invokeName)) {
            return "";
        }
        return invokeName;
    }

    /**
     * 再添加新标识时，将对应的前缀Map方式添加到invokeNameMap中
     */
    static {
        // Events are grouped by operation, and the INIT group also holds many setup-step events
        // besides the init ones.
        invokeNameMap.put("sy_pay", PAY);
        invokeNameMap.put("fn_pay_start", PAY);
        invokeNameMap.put("fn_pay_succ", PAY);
        invokeNameMap.put("fn_pay_fail", PAY);
        invokeNameMap.put("fn_pay_cancel", PAY);

        invokeNameMap.put("sy_login", LOGIN);
        invokeNameMap.put("realname", LOGIN);
        invokeNameMap.put("fn_login_start", LOGIN);
        invokeNameMap.put("fn_login_succ", LOGIN);
        invokeNameMap.put("fn_login_fail", LOGIN);
        invokeNameMap.put("fn_login_cancel", LOGIN);

        invokeNameMap.put("fn_init_start", INIT);
        invokeNameMap.put("fn_init_succ", INIT);
        invokeNameMap.put("fn_init_fail", INIT);
        invokeNameMap.put("fn_cfg_req_start", INIT);
        invokeNameMap.put("fn_cfg_req_finish", INIT);
        invokeNameMap.put("initcfg_start", INIT);
        invokeNameMap.put("initcfg_succ", INIT);
        invokeNameMap.put("initcfg_fail", INIT);
        invokeNameMap.put("hegui_show", INIT);
        invokeNameMap.put("hegui_click_agree", INIT);
        invokeNameMap.put("hegui_click_reject", INIT);
        invokeNameMap.put("hegui_second_show", INIT);
        invokeNameMap.put("hegui_second_click_agree", INIT);
        invokeNameMap.put("hegui_second_click_reject", INIT);
        invokeNameMap.put("get_oaid_start", INIT);
        invokeNameMap.put("get_oaid_succ", INIT);
        invokeNameMap.put("get_oaid_fail", INIT);
        invokeNameMap.put("get_oaid_open_start", INIT);
        invokeNameMap.put("get_oaid_open_succ", INIT);
        invokeNameMap.put("get_oaid_open_fail", INIT);
        invokeNameMap.put("get_oaid_msa_start", INIT);
        invokeNameMap.put("get_oaid_msa_fail", INIT);
        invokeNameMap.put("get_oaid_msa_succ", INIT);
        invokeNameMap.put("api_login_config_start", INIT);
        invokeNameMap.put("api_login_config_succ", INIT);
        invokeNameMap.put("api_login_config_fail", INIT);
        invokeNameMap.put("phonequick_init_succ", INIT);
        invokeNameMap.put("phonequick_init_fail", INIT);
        invokeNameMap.put("syhot", INIT);

        invokeNameMap.put("fn_update", CHECKUPDATEW);
    }

    /**
     * 生成 2 位 Base62 校验和
     *
     * @param longId 包含校验和前的完整 invokeId 字符串
     * @param salt   盐值
     * @return 2 位校验和字符串
     */
    public static String genChecksum(String longId, String salt) {
        // 拼接 salt
        String full = longId + salt;

        // Polynomial hash with multiplier 131, kept below 2147483647. Each character is XORed with
        // the salt character at its position modulo the salt length, and because the salt is
        // appended to the input, it is mixed in twice. hash stays under 2^31, so hash*131 fits in
        // a long.
        long hash = 0;
        for (int i = 0; i < full.length(); i++) {
            hash = (hash * 131 + (full.charAt(i) ^ salt.charAt(i % salt.length()))) % 2147483647L;
        }

        // 映射为两位 Base62
        int val = (int) (Math.abs(hash) % (62 * 62));
        char a = Base62Chars.charAt(val / 62);
        char b = Base62Chars.charAt(val % 62);
        return "" + a + b;
    }

    // 默认盐值
    public static String genChecksum(String longIdWithoutChecksum) {
        // Used for both invoke ids and the device id in FNCustomEventMgr, so changing the default
        // salt changes both checksums.
        return genChecksum(longIdWithoutChecksum, "androidapp");
    }

    /**
     * Order is digits, uppercase, then lowercase; the checksum characters depend on it.
     */
    private static final String Base62Chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    // hex 转 Base62 使用的字符表（小写字母在前）
    private static final String Base62CharsLowerFirst = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Each character is drawn uniformly from the 62 alphanumerics.
     */
    private String randomAlphaNum(int len) {
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(Base62Chars.charAt(rnd.nextInt(62)));
        }
        return sb.toString();
    }

    /**
     * Any hashing error becomes "000", which the caller then uses as the three-character fragment.
     */
    private String md5Base62(String input) {
        try {
            String md5 = SsjjFNUtility.md5(input);
            return hexToBase62(md5);
        } catch (Throwable err) {
            return "000";
        }
    }

    /**
     * Returns "" for null, empty or non-hex input and "0" for zero; otherwise repeated division by
     * 62 yields digits, each inserted at the front.
     */
    private static String hexToBase62(String hex) {
        if (hex == null || hex.isEmpty()) {
            return "";
        }
        // 去除横线、冒号、逗号等常见分隔符
        hex = hex.replaceAll("[-:：,，]", "");

        // 去掉开头的 0x / 0X 前缀（如果有）
        hex = hex.replaceAll("^(0x|0X)", "");

        // 去除首尾空白
        hex = hex.trim();

        // 校验合法十六进制
        if (!hex.matches("^[0-9a-fA-F]+$")) {
            return "";
        }
        BigInteger value = new BigInteger(hex, 16);
        if (value.equals(BigInteger.ZERO)) {
            return "0";
        }

        StringBuilder sb = new StringBuilder();
        BigInteger base = BigInteger.valueOf(62);
        while (value.compareTo(BigInteger.ZERO) > 0) {
            BigInteger[] div = value.divideAndRemainder(base);
            // Uses the lowercase-first table, so 0x64 (100) becomes "1C" here, whereas the
            // checksum table would give "1c".
            sb.insert(0, Base62CharsLowerFirst.charAt(div[1].intValue()));
            value = div[0];
        }
        return sb.toString();
    }

}
