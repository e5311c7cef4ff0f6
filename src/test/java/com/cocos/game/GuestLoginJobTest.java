package com.cocos.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.server.AccountRoutes;

/** The script's `login` on a first start, with the game's default settings: a guest account. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginJobTest {
    @Test
    public void guestLoginOnAFirstStartGivesTheScriptAGuestUid() throws Exception {
        String uid = loginAsGuest();
        assertTrue(AccountRoutes.account(uid + "@tmp").temp);
    }

    /** Boots the game as a new start and logs in with the script's `login`; returns the guest's uid. */
    static String loginAsGuest() throws Exception {
        // a new start: the SDK's singletons go with the old process
        for (Class<?> c : new Class<?>[] {BaseLoginAdapterImpl.class, com.welvaren.base.plugin.base.SdkManager.class,
                com.welvaren.net.Welvaren.class}) {
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        GameHarness.boot();
        GameHarness.send("login", "");
        String back = GameHarness.await("SdkLoginBack", 15_000);
        assertNotNull(back);
        String uid = new JSONObject(back).getString("uid");
        assertFalse(uid.isEmpty());
        return uid;
    }
}
