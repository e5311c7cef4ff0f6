package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanvelor.fnsdk.cocos.sdk.FNSDKCocos;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.WebRoutes;

/** The web (HF) game keys: the game list from the platform, and a game of it opened by id. */
@RunWith(RobolectricTestRunner.class)
public class HFGameKeysTest {

    @Test
    public void gameListFromThePlatformOpensAGameByItsId() throws Exception {
        GuestLoginJobTest.loginAsGuest();
        WebRoutes.setHFGames(new JSONArray().put(new JSONObject().put("hg_id", "7").put("hg_name", "Tower")
                .put("hg_link", "https://hg.example/tower?x=1").put("is_horizontal", "2")));
        FNSDKCocos.init(new FNParam(), (code, msg, p) -> { });
        FNSDKCocos.invoke(new JSONObject().put("_api_", "hw_api_getHFGameInfo").toString());
        JSONObject info = SpecialKeysAfterLoginTest.answer("hw_api_getHFGameInfo", 0);
        String games = info.getJSONObject("param").getString("hw_param_hFGameInfo");
        assertEquals("7", new JSONArray(games).getJSONObject(0).getString("hg_id"));

        FNSDKCocos.invoke(new JSONObject().put("_api_", "hw_api_showHFGame").put("hw_param_hFGameId", "8").toString());
        assertEquals("open failed", SpecialKeysAfterLoginTest.answer("hw_api_showHFGame", 0).getString("msg"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        FNSDKCocos.invoke(new JSONObject().put("_api_", "hw_api_showHFGame").put("hw_param_hFGameId", "7")
                .put("hw_param_hFGameChapter", "3").put("hw_param_hFGameMode", "duel").toString());
        GameHarness.idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertTrue(String.valueOf(started.getExtras()), String.valueOf(started.getExtras()).contains("HFWebViewActivity"));
    }

    @Test
    public void aGameOpensFromTheListsOwnAnswer() throws Exception {
        GuestLoginJobTest.loginAsGuest();
        WebRoutes.setHFGames(new JSONArray().put(new JSONObject().put("hg_id", "9").put("hg_name", "Maze")
                .put("hg_link", "https://hg.example/maze").put("is_horizontal", "2")));
        AppActivity game = GameHarness.controller.get();
        List<String> answers = new ArrayList<>();
        Welvaren.getInstance().getHFGameInfo(game, (code, msg, p) -> {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.add("hFGameId", "9");
            Welvaren.getInstance().showHFGame(game, params, (c, m, r) -> answers.add(m));
            answers.add(msg);
        });
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            GameHarness.step();
        }
        assertEquals("[get hf game info successful]", answers.toString());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
