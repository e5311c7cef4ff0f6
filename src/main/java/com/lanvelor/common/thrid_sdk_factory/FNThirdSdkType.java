/*
 * Third-party store SDK types, each with a lowercase name for mapping to and from strings.
 */
package com.lanvelor.common.thrid_sdk_factory;

public enum FNThirdSdkType {

    HUAWEI("huawei"), // 华为
    OPPO("oppo"), // oppo
    ONESTORE("onestore"),
    SAMSUNG("samsung"), // 三星
    AMAZON("amazon"),
    CATAPPULT("catappult"),
    RUSTORE("rustore"),
    UNKNOWN("unknown"); // 未知的

    private String sdkName;

    FNThirdSdkType(String name) {
        this.sdkName = name;
    }

    public String value() {
        return sdkName;
    }

    /**
     * Exact, case-sensitive match on the names above: "Huawei" or "xiaomi" gives UNKNOWN. A null
     * name throws NullPointerException, as any switch on a null String does.
     */
    public static FNThirdSdkType obtain(String name) {
        switch (name) {
            case "huawei":
                return HUAWEI;
            case "oppo":
                return OPPO;
            case "onestore":
                return ONESTORE;
            case "samsung":
                return SAMSUNG;
            case "amazon":
                return AMAZON;
            case "catappult":
                return CATAPPULT;
            case "rustore":
                return RUSTORE;
        }
        return UNKNOWN;
    }
}
