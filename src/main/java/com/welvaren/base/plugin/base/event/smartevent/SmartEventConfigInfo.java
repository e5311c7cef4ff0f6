/*
 * Converts one smart-event reporting config between JSON text and objects, with a default amount
 * rule and optional amount-range rules. Parsing goes through fromJson, which uses org.json and Ut
 * helpers, fills defaults and sorts the ranges. Writing goes through toJson, which builds the text
 * by hand. writeEventConfig, appendAmountConfig and appendIntervalConfigs all call appendField,
 * which omits null values and leaves a trailing comma that removeTrailingComma then strips. The
 * nested AmountConfig and IntervalConfig types hold plain numbers that both directions read and
 * write.
 */
package com.welvaren.base.plugin.base.event.smartevent;

import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：智能事件配置信息类，用于解析和序列化 rbi ecc 智能事件配置
 */
public class SmartEventConfigInfo {
    private String channel; // 渠道
    private String event;   // 事件名称
    private AmountConfig amountConfig; // 默认收取费用配置
    /**
     * Holds the list in the order it was set; only fromJson sorts it by threshold, so a list set
     * directly is serialized as is.
     */
    private List<IntervalConfig> intervalConfigs; // 区间次数配置列表

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public AmountConfig getAmountConfig() {
        return amountConfig;
    }

    public void setAmountConfig(AmountConfig amountConfig) {
        this.amountConfig = amountConfig;
    }

    public List<IntervalConfig> getIntervalConfigs() {
        return intervalConfigs;
    }

    public void setIntervalConfigs(List<IntervalConfig> intervalConfigs) {
        this.intervalConfigs = intervalConfigs;
    }

    /**
     * 功能描述：将 SmartEventConfigInfo 对象转换为 JSON 字符串
     *
     * @param eventConfig 智能事件配置对象
     * @return JSON 格式字符串
     */
    public static String toJson(SmartEventConfigInfo eventConfig) {
        StringBuilder json = new StringBuilder();
        // Writes into one shared builder so nested objects and arrays append in place rather than
        // being joined afterwards.
        writeEventConfig(json, eventConfig);
        return json.toString();
    }

    /**
     * 功能描述：将 SmartEventConfigInfo 写入 JSON 构建器
     *
     * @param json JSON 构建器
     * @param info SmartEventConfigInfo 对象
     */
    private static void writeEventConfig(StringBuilder json, SmartEventConfigInfo info) {
        json.append('{');
        // Every field is appended with a comma except the last, and any field that is null is
        // skipped entirely. removeTrailingComma then clears a comma left by a skipped final field,
        // so the closing brace never follows a comma.
        appendField(json, "channel", info.getChannel(), true);
        appendField(json, "event", info.getEvent(), true);
        appendField(json, "amount_config", info.getAmountConfig(), true);
        appendField(json, "interval_config", info.getIntervalConfigs(), false);
        removeTrailingComma(json);
        json.append('}');
    }

    /**
     * 功能描述：追加 JSON 字段，值为 null 时跳过
     *
     * @param json       JSON 构建器
     * @param name       字段名
     * @param value      字段值
     * @param needComma  是否需要追加逗号
     */
    private static void appendField(StringBuilder json, String name, Object value, boolean needComma) {
        // A null value writes neither name nor comma. The double and int fields of the nested
        // configs are boxed on the way in, so they are never null and are always written.
        if (value == null) {
            return;
        }
        appendJsonString(json, name);
        json.append(':');
        if (value instanceof String) {
            appendJsonString(json, (String) value);
        } else if (value instanceof Double) {
            // Two decimals, then trailing zeros and a bare dot are stripped: 1.5 gives "1.50" then
            // "1.5"; 2.0 gives "2.00", "2." and finally "2"; 0.0 ends as "0". Locale.US keeps the
            // decimal separator a dot.
            json.append(String.format(Locale.US, "%.2f", value)
                    .replaceAll("0+$", "")
                    .replaceAll("\\.$", ""));
        } else if (value instanceof Number) {
            json.append(value);
        } else if (value instanceof AmountConfig) {
            appendAmountConfig(json, (AmountConfig) value);
        } else if (value instanceof List) {
            // Any List is cast to a list of IntervalConfig without checking its elements.
            appendIntervalConfigs(json, (List<IntervalConfig>) value);
        }
        if (needComma) {
            json.append(',');
        }
    }

    /**
     * 功能描述：序列化默认金额配置
     *
     * @param json               JSON 构建器
     * @param amountConfig       默认金额配置对象
     */
    private static void appendAmountConfig(StringBuilder json, AmountConfig amountConfig) {
        json.append('{');
        // The amount arrives as a boxed Double and takes the two-decimal branch; count arrives as
        // an Integer and is appended as is.
        appendField(json, "amount", amountConfig.getAmount(), true);
        appendField(json, "count", amountConfig.getCount(), false);
        removeTrailingComma(json);
        json.append('}');
    }

    /**
     * 功能描述：序列化区间配置列表
     *
     * @param json               JSON 构建器
     * @param intervalConfigs    区间配置列表
     */
    private static void appendIntervalConfigs(StringBuilder json, List<IntervalConfig> intervalConfigs) {
        // An empty list gives "[]", because removeTrailingComma then finds '[' rather than a
        // comma.
        json.append('[');
        for (IntervalConfig intervalConfig : intervalConfigs) {
            json.append('{');
            appendField(json, "threshold", intervalConfig.getThreshold(), true);
            appendField(json, "count", intervalConfig.getCount(), false);
            removeTrailingComma(json);
            // Each element gets a comma; the one after the last element is removed below before
            // the bracket closes.
            json.append('}').append(',');
        }
        removeTrailingComma(json);
        json.append(']');
    }

    /**
     * 功能描述：追加 JSON 字符串（带转义）
     *
     * @param json       JSON 构建器
     * @param value      字段值
     */
    private static void appendJsonString(StringBuilder json, String value) {
        // The backslash is doubled first, so the backslashes added for quotes and line breaks are
        // not doubled a second time.
        json.append('"')
                .append(value
                        .replace("\\", "\\\\")
                        .replace("\"", "\\\"")
                        .replace("\n", "\\n")
                        .replace("\r", "\\r"))
                .append('"');
    }

    /**
     * 功能描述：移除末尾逗号（如果存在）
     *
     * @param json JSON 构建器
     */
    private static void removeTrailingComma(StringBuilder json) {
        // The length check keeps an empty builder from being indexed at -1.
        if (json.length() > 0 && json.charAt(json.length() - 1) == ',') {
            json.deleteCharAt(json.length() - 1);
        }
    }

    /**
     * 功能描述：从 JSON 字符串解析为 SmartEventConfigInfo 对象
     *
     * @param json JSON 字符串
     * @return SmartEventConfigInfo 对象，解析失败返回 null
     */
    public static SmartEventConfigInfo fromJson(String json) {
        try {
            // Malformed text throws here and ends in the catch block, which returns null.
            JSONObject jsonObj = new JSONObject(json);
            SmartEventConfigInfo config = new SmartEventConfigInfo();
            // 解析 channel 和 event
            config.setChannel(Ut.getJsonString(jsonObj, "channel", ""));
            // A missing event name falls back to "purchase_smart_event"; a missing channel becomes
            // an empty string.
            config.setEvent(Ut.getJsonString(jsonObj, "event", "purchase_smart_event"));
            // 解析 amount_config
            JSONObject amountConfigJson = Ut.getJsonObject(jsonObj, "amount_config");
            // Without amount_config the field stays null, so callers must check for null before
            // reading amount or count.
            if (amountConfigJson != null) {
                AmountConfig amountConfig = new AmountConfig();
                amountConfig.setAmount(Ut.getJsonDouble(amountConfigJson, "amount", 0.0));
                amountConfig.setCount(Ut.getJsonInt(amountConfigJson, "count", 0));
                config.setAmountConfig(amountConfig);
            }
            // 解析 interval_config
            JSONArray intervalConfigJson = Ut.getJsonArray(jsonObj, "interval_config");
            // A missing or empty array leaves intervalConfigs null rather than an empty list.
            if (intervalConfigJson != null && intervalConfigJson.length() > 0) {
                List<IntervalConfig> intervalConfigs = new ArrayList<>();
                for (int i = 0; i < intervalConfigJson.length(); i++) {
                    JSONObject intervalConfigObj = Ut.getJsonObject(intervalConfigJson, i);
                    if (intervalConfigObj != null) {
                        IntervalConfig intervalConfig = new IntervalConfig();
                        intervalConfig.setThreshold(Ut.getJsonDouble(intervalConfigObj,
                                "threshold", 0.0));
                        intervalConfig.setCount(Ut.getJsonInt(intervalConfigObj,
                                "count", 0));
                        intervalConfigs.add(intervalConfig);
                    }
                }
                // 按 threshold 从小到大排序
                Collections.sort(intervalConfigs, new Comparator<IntervalConfig>() {
                    @Override
                    public int compare(IntervalConfig o1, IntervalConfig o2) {
                        // The ascending threshold order is what SmartEventManager relies on when
                        // it compares a price against each neighbouring pair of thresholds.
                        return Double.compare(o1.getThreshold(), o2.getThreshold());
                    }
                });
                config.setIntervalConfigs(intervalConfigs);
            }
            return config;
        } catch (Exception e) {
            Ut.logBaseE("SmartEventConfigInfo", "fromJson error:" + e.getMessage());
            Ut.logBaseException(e);
            // Callers receive null on any parse failure, after the message and exception are
            // logged.
            return null;
        }
    }

    /**
     * 功能描述：默认金额配置类
     */
    static class AmountConfig {
        /**
         * Parsed values default to 0.0 and 0 when the keys are missing.
         */
        private double amount; // 默认收取费用
        private int count;     // 次数

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * 功能描述：区间次数配置类
     */
    static class IntervalConfig {
        /**
         * Sorted ascending by threshold; each entry covers prices above the previous threshold and
         * up to this one.
         */
        private double threshold; // 金额阈值
        private int count;        // 次数

        public double getThreshold() {
            return threshold;
        }

        public void setThreshold(double threshold) {
            this.threshold = threshold;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
