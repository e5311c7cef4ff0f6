package com.lanvelor.fn.common.realname.core.config;

/**
 * The real-name settings the platform sends: the play limits the timers apply, where they report,
 * and the texts and switches of the real-name dialog.
 */
public class RealNameConfig {
    private static final RealNameConfig instance = new RealNameConfig();

    // 游客每日可玩小时数、游客数据保留天数、普通账号每日可玩分钟数
    public double guestLimitHours = 1.0;
    public long guestRetainDays = 15L;
    public long normalLimitMinutes = 90L;

    // 账号是否受防沉迷限制（未成年或未实名）
    public boolean limited = true;

    // 保存与上报的间隔（秒）
    public long saveInterval = 30L;
    public long reportInterval = 60L;

    // 在线时长上报地址
    public String reportUrl = "";
    public String userName = "";

    private final Config config = new Config();
    private final String[] tipTexts = {
            "实名信息仅用于身份验证，我们将严格保护你的信息安全。",
            "根据国家相关政策规定，需要完善你的身份信息，否则将影响正常游戏。"};

    public static class IdCardConfig {
        public String example = "110101199003071234";
    }

    public static class SwitchConfig {
        // 1 显示证件号示例
        public int showIdExample = 1;
    }

    public static class AwardConfig {
        public int show = 0;
        public String tips = "";
    }

    public static class Config {
        public IdCardConfig idCardConfig = new IdCardConfig();
        public SwitchConfig switchConfig = new SwitchConfig();
        public AwardConfig awardConfig = new AwardConfig();
    }

    public static RealNameConfig getInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * 0 the note under the title, 1 the notice above the inputs; other indexes give "".
     */
    public String getTipText(int index) {
        return index >= 0 && index < tipTexts.length ? tipTexts[index] : "";
    }
}
