/*
 * Starts the Naver game lounge SDK at most once per process and opens its home screen. One static
 * initialized flag links the two, so opening works only after a successful start.
 */
package com.welvaren.third.naver;

import android.app.Activity;

import com.navercorp.nng.android.sdk.NNGLink;
import com.welvaren.utils.Ut;

class NaverGameWrapper {
    private static boolean initialized = false;

    public static void initNaverSdk(Activity activity) {
        if (initialized) return;
        // Missing or unreadable string resources leave these values empty. The empty check then
        // returns without setting initialized, so a later call tries again.
        String clientId = "", clientSecret = "", loungeId = "";
        try {
            clientId = Ut.getResString(activity, "hw_kr_naver_game_client_id");
            clientSecret = Ut.getResString(activity, "hw_kr_naver_game_client_secret");
            loungeId = Ut.getResString(activity, "hw_kr_naver_game_lounge_id");
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
        if (Ut.isStringEmpty(clientId) || Ut.isStringEmpty(clientSecret) || Ut.isStringEmpty(loungeId)) {
            Ut.logCommonI("NaverGameWrapper", "NAVER SDK 参数没有配置");
            return;
        }
        // The explicit class lookup turns a missing SDK class into a logged ClassNotFoundException
        // instead of marking the SDK started.
        try {
            Class.forName("com.navercorp.nng.android.sdk.NNGLink");
            NNGLink.initModule(activity, loungeId, clientId, clientSecret);
            initialized = true;
        } catch (ClassNotFoundException e) {
            Ut.logCommonException(e);

        }

    }

    public static void openGameHome(Activity activity) {
        if (initialized) {
            // Errors thrown by the SDK while opening home are logged and swallowed, so the caller
            // never sees them.
            try {
                NNGLink.startHome(activity);
            } catch (Throwable error) {
                Ut.logCommonException(error);
            }

        }


    }
}
