package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The game's role and pay logs reach the AppsFlyer, Facebook and Firebase SDKs with the game's values. */
@RunWith(RobolectricTestRunner.class)
public class GameLogsThirdPartyJobTest {
    private static final String[] SDKS = {"AppsFlyerEvents", "FacebookAppEvents", "FirebaseAnalytics"};

    @Before
    public void start() {
        GameHarness.boot();
        ShadowLog.clear();
    }

    @Test
    public void logCreateRoleReachesTheThreeSdks() throws Exception {
        GameHarness.send("logCreateRole", "{\"roleId\":\"r77\",\"roleName\":\"hero77\",\"serverId\":\"s9\",\"serverName\":\"nine\"}");
        assertEquals(List.of("Create_Role {role_id=r77, role_name=hero77}", "Create_Role {role_id=r77, role_name=hero77}",
                "CreateRole {role_id=r77, role_name=hero77}"), logged());
    }

    @Test
    public void logRoleLevelReachesTheThreeSdksOnlyForTheGamesLevels() throws Exception {
        GameHarness.send("logRoleLevel", "{\"roleLevel\":\"9\",\"serverId\":\"s9\"}");
        GameHarness.send("logRoleLevel", "{\"roleLevel\":\"10\",\"serverId\":\"s9\"}");
        assertEquals(List.of("achieve_level_10 {}", "achieve_level_10 {}", "achievelevel10 {}"), logged());
    }

    @Test
    public void logPaySuccessReachesTheThreeSdksWithTheAmount() throws Exception {
        FNParam p = new FNParam();
        p.put("hw_param_log_money", "4.99");
        p.put("hw_param_order_id", "order-5");
        FNSDK.invoke("hw_api_logPaySuccess", p, (code, msg, back) -> { });
        List<String> got = logged();
        assertEquals(3, got.size());
        assertEquals("Purchase {af_currency=USD, af_order_id=order-5, af_revenue=4.99}", got.get(0));
        assertTrue(got.get(1), got.get(1).startsWith("fb_mobile_purchase 4.99 USD "));
        assertEquals("Purchase {currency=USD, price=4.99, value=4.99}", got.get(2));
    }

    /** What the three SDK stand-ins were given, in SDK order. */
    private static List<String> logged() {
        GameHarness.await("never", 300);
        List<String> out = new ArrayList<>();
        for (String tag : SDKS) {
            for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) {
                out.add(i.msg);
            }
        }
        return out;
    }
}
