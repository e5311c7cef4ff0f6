// Stand-in for the Naver Game SDK's NNGLink (outside SDK, not served): the lounge home is a stand-in dialog naming the lounge it was set up with.
package com.navercorp.nng.android.sdk;

import android.app.Activity;

import standin.ui.StandInPrompt;

public class NNGLink {
    private static String lounge;
    private static String client;

    public static void initModule(Activity activity, String loungeId, String clientId, String clientSecret) {
        if (clientSecret == null || clientSecret.isEmpty()) {
            throw new IllegalArgumentException("client secret is empty");
        }
        lounge = loungeId;
        client = clientId;
    }

    public static void startHome(Activity activity) {
        if (lounge == null) {
            throw new IllegalStateException("NNGLink.initModule was not called");
        }
        StandInPrompt.show(activity, "NAVER Game Lounge", "Lounge " + lounge + " (client " + client + ")", null, "Close", answer -> {
        });
    }
}
