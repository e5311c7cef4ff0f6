/*
 * Fetches the HF game list from a remote endpoint into a static map keyed by game id. It then
 * opens a chosen game in a web activity and relays the game's lifecycle events to the caller's
 * listener as numeric codes. loadHFGameInfo must have succeeded before openGame, because startGame
 * looks the id up in that map and reports an unknown id as a web error. The map, the current game
 * id and the active HFGameFunc listener are static, so every caller shares them and each new open
 * replaces them. getGameListener hands out the listener stored by the last successful open.
 */
package com.welvaren.base.plugin.base.extension.hf;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.extension.hf.webview.HFGameFunc;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HF 游戏主类
 */
public class HFGameCenter {

    /**
     * Id from the most recent startGame call with a non-empty id; it is added to the log (104) and
     * exit (109) callbacks.
     */
    private static String currentGameId;
    /**
     * Set only when a game actually opens, so a failed open keeps the previous listener.
     */
    private static HFGameFunc.HFGameListener gameListener;
    /**
     * Cleared and refilled on each response whose body parses as a JSON array; a later entry with
     * the same id overwrites an earlier one.
     */
    private static final Map<String, HFGameInfo> hfGames = new HashMap<>();

    /**
     * 远程加载 HF 游戏信息
     */
    public static void loadHFGameInfo(Context context, final SsjjHaiWaiListener callback) {
        // Common headers and params from AppInfo are merged with a uid taken from the suid of the
        // login adapter's current user info, and sent as a POST.
        RequestParams2 requestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(ApiEndpoints.sGetHFGameInfoUrl)
                .addHeaders(requestInfo.getHeaders())
                .addParams(requestInfo.getParams())
                .addParam("uid", BaseLoginAdapterImpl.getInstance().getUserInfo().suid)
                .setMethod(HttpRequest.HttpMethod.POST)
                .build();
        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                // A transport success still goes through ResultParser; its failure and exception
                // branches, like an HTTP failure, report code 1 with null params.
                ResultParser.parseStringResult(response.getMessage(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The callback receives the raw JSON string after the map is rebuilt, so
                        // a listener may open a game immediately.
                        handleHFGameInfo((String) result);
                    }

                    public void handleHFGameInfo(String result) {
                        Ut.logBaseI("HFGameCenter", "get hf game info request successful");
                        // An empty body yields code 1; any other body yields code 0, with the raw
                        // string under hFGameInfo.
                        if (!Ut.isStringEmpty(result)) {
                            // A parse failure is swallowed and code 0 is still delivered below;
                            // entries parsed before the bad element stay, because the map was
                            // cleared first.
                            try {
                                JSONArray array = new JSONArray(result);
                                hfGames.clear();
                                Ut.logBaseI("HFGameCenter", "clear hfGameMap");

                                for (int i = 0; i < array.length(); i++) {
                                    HFGameInfo info = HFGameInfo.parse(array.getJSONObject(i));
                                    // Entries with an empty id are skipped, since startGame
                                    // rejects an empty id and could never look them up.
                                    if (!Ut.isStringEmpty(info.getId())) {
                                        hfGames.put(info.getId(), info);
                                        Ut.logBaseI("HFGameCenter", "add game id: " + info.getId() + ", game link: " + info.getLink());
                                    }
                                }
                            } catch (Exception e) {
                            }

                            if (callback != null) {
                                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                                params.add("hFGameInfo", result);
                                callback.onCallback(0, "get hf game info successful", params);
                            }
                        } else {
                            if (callback != null) {
                                callback.onCallback(1, "get hf game info failed: content is null", null);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg, JSONObject content) {
                        Ut.logBaseE("HFGameCenter", "get hf game info request failed: " + msg);
                        if (callback != null) {
                            callback.onCallback(1, "get hf game info failed\uff1a" + msg, null);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if (callback != null) {
                            callback.onCallback(1, "get hf game info failed: " + e.getMessage(), null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpErrorException e) {
                if (callback != null) {
                    callback.onCallback(1, "get hf game info failed: " + e.getMessage(), null);
                }
            }
        });
    }

    /**
     * Opens the game named by hFGameId, hFGameChapter and hFGameMode and maps each HFGameFunc
     * event to a listener code: 101 to 103 for resource loading, 104 log data, 105 enter with the
     * role id, 106 stop, 107 restart, 108 game error, 109 exit, and 1 when the game cannot open.
     * Every branch checks listener for null, so passing null opens the game with no callbacks.
     */
    public static void openGame(Context context, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {

        startGame(context, params, new HFGameFunc.HFGameListener() {
            @Override
            public void onResLoadStart(String rid) {
                if (listener != null) {
                    listener.onCallback(101, "hfgame load res start", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onResLoadFinish(String rid) {
                if (listener != null) {
                    listener.onCallback(102, "hfgame load res finish", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onResLoadError(String rid, String error) {
                if (listener != null) {
                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    // The resource id rid is what is sent under hFGameErrorCode.
                    params.add("hFGameErrorCode", rid);
                    params.add("hFGameErrorMsg", error);
                    listener.onCallback(103, "hfgame loads res error", params);
                }
            }

            @Override
            public void onLogData(String data) {
                if (listener != null) {
                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    params.add("data", data);
                    params.add("hFGameId", currentGameId);
                    listener.onCallback(104, "log data", params);
                }
            }

            @Override
            public void onEnter(String data) {
                if (listener != null) {
                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    params.add("hfGameRoleId", data);
                    listener.onCallback(105, "enter game", params);
                }
            }

            @Override
            public void onStop(String data) {
                if (listener != null) {
                    listener.onCallback(106, "stop game", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onReStart(String data) {
                if (listener != null) {
                    listener.onCallback(107, "stop game", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onGameError(String error) {
                if (listener != null) {
                    listener.onCallback(108, "game error", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onExit(String ret) {
                // The exit payload is parsed as a JSON object and hFGameId is added to it; a null
                // or non-object payload still yields a single 109 callback, with empty params.
                if (ret != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(ret);
                        jsonObject.put("hFGameId", currentGameId);
                        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                        params.add("hFGameExitInfo", jsonObject.toString());
                        if (listener != null) {
                            listener.onCallback(109, "onHFGameExit", params);
                        }
                        // Returning here stops the fallback 109 below from firing a second time.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onCallback(109, "onHFGameExit", new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onWebError(String msg) {
                // Both open failures from startGame arrive here as code 1; msg is not passed on.
                if (listener != null) {
                    listener.onCallback(1, "open failed", new SsjjHaiWaiParams());
                }
            }
        });
    }

    /**
     * Returns the listener stored by the last successful startGame, or null if no game has opened
     * yet.
     */
    public static HFGameFunc.HFGameListener getGameListener() {
        return HFGameCenter.gameListener;
    }

    /**
     * 启动 HF 游戏
     * */
    private static void startGame(Context context, SsjjHaiWaiParams params, HFGameFunc.HFGameListener gameListener) {
        String gameId = params.get("hFGameId");
        String chapter = params.get("hFGameChapter");
        String mode = params.get("hFGameMode");
        // An empty id stops here, before currentGameId is touched.
        if (Ut.isStringEmpty(gameId)) {
            if (gameListener != null) {
                gameListener.onWebError("hf gameId cannot be empty");
            }
            return;
        }

        // currentGameId changes even if the id then turns out to be unknown.
        currentGameId = gameId;
        String url = buildGameUrl(gameId, chapter, mode);
        // An empty URL means the id is not in hfGames or its link is empty, as happens when
        // loadHFGameInfo has not yet filled the map.
        if (Ut.isStringEmpty(url)) {
            if (gameListener != null) {
                gameListener.onWebError("hf game id does not exist");
            }
        } else {
            HFGameCenter.gameListener = gameListener;
            // The lookup cannot be null here, because a non-empty URL implies a map entry; context
            // must be an Activity for this cast.
            HFGameWebActivity.open((Activity) context, url, hfGames.get(currentGameId).getHorizontal());
        }
    }

    /**
     * 内部方法 构造游戏地址
     * */
    private static String buildGameUrl(String gameId, String chapter, String mode) {
        String url = "";
        // Returns empty for an empty or unknown id, otherwise the entry's own buildUrl result.
        if (!Ut.isStringEmpty(gameId) && hfGames.get(gameId) != null) {
            url = hfGames.get(gameId).buildUrl(chapter, mode);
        }
        return url;
    }


}
