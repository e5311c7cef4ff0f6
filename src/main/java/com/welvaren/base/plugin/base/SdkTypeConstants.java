/*
 * Public string constants naming SDK types: groups sharing the hw1, hw2 and dl prefixes plus one
 * global value. They hold the kind of string that PlatSdkTypeProvider.getSdkType returns.
 */
package com.welvaren.base.plugin.base;

/**
 * 用于区分sdk类型
 */
public class SdkTypeConstants {

    public static final String TYPE_HW1_EN = "hw1-en";
    public static final String TYPE_HW1_JP = "hw1-jp";
    public static final String TYPE_HW1_KR = "hw1-kr";
    public static final String TYPE_HW1_HK = "hw1-hk";
    public static final String TYPE_HW2_HK = "hw2-hk";
    public static final String TYPE_HW2_JP = "hw2-jp";
    public static final String TYPE_HW2_RU = "hw2-ru";

    public static final String TYPE_DL_HK = "dl-hk";
    public static final String TYPE_DL_EN = "dl-en";


    public static final String TYPE_GLOBAL = "global";

}
