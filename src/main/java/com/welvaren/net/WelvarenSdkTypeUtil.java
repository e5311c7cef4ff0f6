/*
 * Keeps the active sdk type in a static field that starts as YOF, and also saves its code under
 * type in the sdkType preferences. setSdkType turns a WelvarenRegion string into an SdkType, and
 * getSdkTypeSP reads the saved code back through SdkType.fromCode, so every saved code must be one
 * that fromCode recognizes.
 */
package com.welvaren.net;

import android.content.Context;

import com.welvaren.net.common.PrefsUtil;
import com.welvaren.net.common.StringUtil2;

public class WelvarenSdkTypeUtil {

    /**
     * getSdkType reads only this field, so it reports YOF until init or setSdkType runs in the
     * current process.
     */
    private static SdkType currentSdkType = SdkType.YOF;

    public static void init(Context context,String sdkType) {
        setSdkType(context, sdkType);
    }

    public static SdkType getSdkType() {
        return currentSdkType;
    }

    public static void setSdkType(Context context,String sdkType) {
        // Empty input counts as YOF, the same result as an unknown value in the default branch.
        if(StringUtil2.isEmpty(sdkType)){
            PrefsUtil.savePreference(context, "sdkType", "type", SdkType.YOF.getCode());
            currentSdkType = SdkType.YOF;
            return;
        }
        // The cases use the WelvarenRegion constants, so "hw1-hk" selects HK1, "4" HK2, "7" RU,
        // "8" JPN and "9" JPN2, while "5" and "6" fall to YOF.
        switch(sdkType){
            case WelvarenRegion.HK1://hw1-hk
                PrefsUtil.savePreference(context, "sdkType", "type", SdkType.HK1.getCode());
                currentSdkType = SdkType.HK1;
                break;
            case WelvarenRegion.HK2://4
                PrefsUtil.savePreference(context, "sdkType", "type", SdkType.HK2.getCode());
                currentSdkType = SdkType.HK2;
                break;
            case WelvarenRegion.RU://7
                PrefsUtil.savePreference(context, "sdkType", "type", SdkType.RU.getCode());
                currentSdkType = SdkType.RU;
                break;
            case WelvarenRegion.JPN:
                // The saved code here is the one fromCode maps back to JPN, so getSdkTypeSP
                // after a restart returns JPN for this type.
                PrefsUtil.savePreference(context, "sdkType", "type", "JA");
                currentSdkType = SdkType.JPN;
                break;
            case WelvarenRegion.JPN2:
                // JP is the code fromCode maps to JPN2, whereas JPN2's own code would read back as
                // YOF.
                PrefsUtil.savePreference(context, "sdkType", "type", "JP");
                currentSdkType = SdkType.JPN2;
                break;
            default:
                PrefsUtil.savePreference(context, "sdkType", "type", SdkType.YOF.getCode());
                currentSdkType = SdkType.YOF;
                break;
        }
    }

    /**
     * retrieve sdk type from shared preference
     * @param context
     * @return
     */
    public static SdkType getSdkTypeSP(Context context) {
        String codeSdk = PrefsUtil.loadPreference(context, "sdkType", "type", "");
        SdkType sdkType = SdkType.fromCode(codeSdk);
        return sdkType;
    }

    /**
     * True only for YOF, the type whose region WelvarenLanguage derives from the device locale.
     */
    public static boolean getIsAOFSdk(){
        if (SdkType.YOF == currentSdkType) {
            return true;
        } else {
            return false;
        }
    }

    public static enum SdkType {
        YOF("YOF"),
        HK1("HK1"),
        HK2("HK2"),
        RU("RU"),
        JPN("JPN"),
        JPN2("JPN2");

        private String code;

        SdkType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /**
         * Accepts JA and JP for the two Japanese types instead of their codes JPN and JPN2; any
         * other string, YOF included, yields YOF.
         */
        public static SdkType fromCode(String code) {
            switch (code) {
                case "HK1":
                    return SdkType.HK1;
                case "HK2":
                    return SdkType.HK2;
                case "RU":
                    return SdkType.RU;
                case "JA":
                    return SdkType.JPN;
                case "JP":
                    return SdkType.JPN2;
                default:
                    return SdkType.YOF;
            }
        }
    }
}
