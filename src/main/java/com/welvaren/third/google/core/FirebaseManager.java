/*
 * A process-wide helper around Firebase, created through an enum holder. It handles one-time app
 * initialization, the shared analytics instance, and event logging with normalized names. It also
 * turns Remote Config values into prediction events, sets consent, and fetches messaging tokens.
 * initAnalytics must run before logEvent, setConsent, prediction or getFirebaseData can use
 * analytics. logEvent and the prediction listener skip logging while analytics is null, while
 * setConsent and getFirebaseData catch and log the resulting exception. getFirebaseData stores the
 * token and app instance id in fields, so later calls can return values cached by earlier ones.
 */
package com.welvaren.third.google.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * google Firebase初始化器
 */
public class FirebaseManager {
    /**
     * Set only after initializeApp returns without throwing, so a failed attempt can be retried by
     * calling initFirebase again.
     */
    private boolean initialized;
    private FirebaseAnalytics analytics;
    private String firebaseAppId = "";
    /**
     * Both start empty and are filled by getFirebaseData's listeners; the callback receives "" for
     * any value that has never arrived.
     */
    private String appInstanceId = "";
    private String firebaseToken = "";

    /**
     * Only the Singleton enum calls this, so one manager exists per process.
     */
    private FirebaseManager() {
        initialized = false;
    }

    public static FirebaseManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * Repeat calls return true right away without touching Firebase; an exception is logged, and
     * the method returns false.
     */
    public boolean initFirebase(Context context) {
        if (initialized) {
            Ut.logCommonI("FirebaseManager", "FirebaseManager has been init...");
            return true;
        }
        try {
            FirebaseApp.initializeApp(context);
            Ut.logCommonI("FirebaseManager", "firebase init successful...");
            initialized = true;
            return true;
        } catch (Exception e) {
            Ut.logBaseE("FirebaseManager", "FirebaseManager init failed: " + e.getMessage());
        }
        return false;
    }

    /**
     * Creates analytics once; if getInstance throws, analytics stays null and the next call
     * retries. The method returns true on every path, so the analytics field shows whether
     * creation worked.
     */
    public boolean initAnalytics(Context context) {
        if (analytics == null) {
            try {
                analytics = FirebaseAnalytics.getInstance(context);
            } catch (Exception e) {
                Ut.logBaseE("FirebaseManager", "FirebaseManager initFirebaseAnalytics failed: " + e.getMessage());
            }
        }
        return true;
    }

    /**
     * 用于灵活设置Firebase的事件名称
     *
     * @param context   context
     * @param eventName 事件名称
     * @param params    扩展数据
     */
    public void logEvent(Context context, String eventName, Params params) {
        // Nothing is logged when the name is null or initAnalytics has not created analytics.
        if (eventName != null && analytics != null) {
            // Example: "1day" starts with a digit, so it becomes "sy_1day" before the separators
            // are removed.
            if (startsWithDigit(eventName)) {
                // 如果firebase事件名称以数字开头，则需要在其前面加上字符串
                eventName = "sy_" + eventName;
            }
            // 去除特殊字符 "_" "-" "空格" "制表符"
            String fbEvent_name = removeSeparators(eventName);
            Bundle bundle = toBundle(params);
            analytics.logEvent(fbEvent_name, bundle);
            Ut.logCommonI("FirebaseManager", "Firebase 事件名称：" + fbEvent_name);
        }
    }


    /**
     * 初始化Firebase预测，需传入activity
     *
     * @param activity activity
     */
    public void initPredict(Activity activity) {
        try {
            // A probe that throws ClassNotFoundException when Remote Config is not packaged, so
            // the catch logs a failure instead of crashing.
            Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfig");

            Ut.logCommonI("FirebaseManager", "初始化google预测");

            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // A 3600-second minimum fetch interval means fetched values are reused for up to one
            // hour before Firebase asks the backend again.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // The Activity-scoped listener is removed when that Activity stops, so a fetch that
            // finishes later does not fire prediction events.
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activity, new PredictListener(mFirebaseRemoteConfig));

            Ut.logCommonI("FirebaseManager", "初始化remote config 成功");
        } catch (Exception e) {
            Ut.logCommonE("FirebaseManager", "初始化remote config 失败");
            Ut.logCommonException(e);
        }
    }




    /**
     * For each Remote Config key whose value reads as true, logs an analytics event named key +
     * "_result" with an empty bundle. Example: key "churn" set to true logs "churn_result", while
     * false logs nothing.
     */
    private class PredictListener implements OnCompleteListener<Boolean> {
        FirebaseRemoteConfig remoteConfig;

        PredictListener(FirebaseRemoteConfig config) {
            remoteConfig = config;
        }

        @Override
        public void onComplete(Task<Boolean> task) {
            // An unsuccessful fetch falls through without logging or firing any event.
            if (task.isSuccessful()) {
                Ut.logCommonI("FirebaseManager", "Firebase Remote Config update:" + task.getResult().booleanValue());

                try {
                    if (remoteConfig != null) {
                        Map<String, FirebaseRemoteConfigValue> map = remoteConfig.getAll();
                        if (map != null && map.size() > 0) {
                            Set<String> events = map.keySet();
                            for (Object key : events) {
                                // The per-key try lets a value that asBoolean cannot convert throw
                                // for that key alone, while the remaining keys are still
                                // processed.
                                try {
                                    if (key != null && key instanceof String) {
                                        String eventName = (String) key;
                                        FirebaseRemoteConfigValue configValue = map.get(key);

                                        Ut.logCommonI("FirebaseManager", "预测事件名：" + eventName);
                                        if (configValue != null) {
                                            boolean result = configValue.asBoolean();
                                            Ut.logCommonI("FirebaseManager", "result:" + result);

                                            // This name bypasses the prefix and separator rules
                                            // used by logEvent, so its underscore is kept.
                                            String key_result = eventName + "_result";
                                            if (result) {
                                                Bundle bundle = new Bundle();
                                                if (analytics != null) {
                                                    analytics.logEvent(key_result, bundle);
                                                    Ut.logCommonI("FirebaseManager", "用户预测成功,发送预测成功事件：" + key_result);
                                                }

                                            }
                                        } else {
                                            Ut.logCommonI("FirebaseManager", "预测时间值为空");
                                        }
                                    }
                                } catch (Exception e) {
                                    Ut.logCommonException(e);
                                }
                            }

                        }
                    } else {
                        Ut.logBaseE("FirebaseManager", "Firebase Remote Config Failed");
                    }
                } catch (Exception e) {
                    Ut.logCommonException(e);
                }


            }
        }
    }

    /**
     * 设置Firebase数据收集授权
     *
     * @param isOpenPrivacy boolean
     */
    public void setConsent(boolean isOpenPrivacy) {
        try {
            // A probe that throws when the Analytics SDK lacks the consent API. A null analytics
            // makes setConsent throw NullPointerException, which lands in the same catch, and only
            // the failure is logged.
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics$ConsentType");
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);

            // All four consent types always get the same status, either all granted or all denied.
            if (isOpenPrivacy) {
                Ut.logBaseI("设置打开收集");
                consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
                consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
                consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
                consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
            } else {
                Ut.logBaseI("设置关闭收集");
                consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
                consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
                consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
                consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);
            }
            analytics.setConsent(consentMap);
        } catch (Exception e) {
            Ut.logCommonE("FirebaseManager", "设置firebase收集失败");
        }
    }

    /**
     * Reports code 2 on cancel and code 1 on failure, each with null Params, and code 0 with
     * "firebaseToken" on success. The complete listener fires for every outcome but acts only on
     * success, so a non-null callback is called once.
     */
    public void getFirebaseToken(final ThirdCallback callback) {
        Task<String> task = FirebaseMessaging.getInstance().getToken();
        task.addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                if (callback != null) {
                    callback.onCallback(2, "get firebase token cancel", null);
                }
                Ut.logCommonI("FirebaseManager", "get firebase token cancel");
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onCallback(1, "get firebase token failed", null);
                }
                Ut.logCommonI("FirebaseManager", "get firebase token failed: " + e.getMessage());
            }

        }).addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task != null && task.isSuccessful()) {
                    String token = task.getResult();
                    Ut.logCommonI("FirebaseManager", "getFirebaseToken result = " + token);
                    if (callback != null) {
                        Params params = new Params();
                        params.putString("firebaseToken", token);
                        callback.onCallback(0, "successful", params);
                    }
                }
            }
        });
    }

    /**
     * Runs on a new thread, so the callback is invoked off the caller's thread. Token and app
     * instance id requests run in parallel, and the thread waits at most 3 seconds for both. Each
     * request counts the latch down once, whether it succeeds, fails, is cancelled or throws
     * during setup.
     */
    public void getFirebaseData(final ThirdCallback callback) {
        // The count of 2 matches the two requests; the await returns early once both have counted
        // down.
        final CountDownLatch latch = new CountDownLatch(2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {

                    try {
                        Task<String> task = FirebaseMessaging.getInstance().getToken();
                        task.addOnCanceledListener(new OnCanceledListener() {
                            @Override
                            public void onCanceled() {
                                latch.countDown();
                            }

                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                latch.countDown();
                            }

                        }).addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (task != null && task.isSuccessful()) {
                                    firebaseToken = task.getResult();
                                    Ut.logCommonI("FirebaseManager", "fireBase token " + firebaseToken);
                                    latch.countDown();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A request that could not even start still counts down, so the wait is
                        // not held for the full timeout.
                        latch.countDown();
                        Ut.logCommonException("FirebaseManager", e);
                    }
                    try {
                        // If analytics was never created, this call throws NullPointerException,
                        // and the catch below counts down for this request.
                        analytics.getAppInstanceId().addOnCanceledListener(new OnCanceledListener() {

                            @Override
                            public void onCanceled() {
                                Ut.logCommonI("FirebaseManager", "get firebase data cancel");
                                latch.countDown();
                            }

                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                latch.countDown();
                            }
                        }).addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (task != null && task.isSuccessful()) {
                                    appInstanceId = task.getResult();
                                    Ut.logCommonI("FirebaseManager", "fireBase appId=" + appInstanceId);
                                    latch.countDown();
                                }
                            }
                        });
                    } catch (Exception e) {
                        latch.countDown();
                        Ut.logCommonException("FirebaseManager", e);
                    }

                    try {
                        // The await result is ignored, so after 3 seconds the method carries on
                        // even if a request is still pending; an interrupt is only logged.
                        latch.await(3, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        Ut.logCommonException("FirebaseManager", e);
                    }

                    // Reports code 0 whether or not both values arrived; a missing one is "" or
                    // the value cached by an earlier call.
                    if (callback != null) {
                        Ut.logCommonI("FirebaseManager", "get firebase data successful");
                        Params params = new Params();
                        params.putString("appInstanceId", appInstanceId);
                        params.putString("firebaseAppId", appInstanceId);
                        params.putString("firebaseToken", firebaseToken);
                        callback.onCallback(0, "successful", params);
                    }
                }
            }
        }).start();
    }

    /**
     * 判断字符串的第一个字符串是否为数字
     *
     * @param str 字符串
     * @return true 为数字， false不为数字
     */
    private static boolean startsWithDigit(String str) {
        // The pattern is tested against the first character alone, so it matches only when that
        // character is 0 to 9. Example: "7x" gives true, "x7" gives false, and null or "" gives
        // false.
        if (str != null && str.length() > 0) {
            Pattern p = Pattern.compile("[0-9]*");
            Matcher m = p.matcher(("" + str.charAt(0)));
            return m.matches();
        }
        return false;
    }


    /**
     * 去除特殊字符
     */
    private static String removeSeparators(String str) {
        // Deletes underscores, hyphens and whitespace; \s already covers tab, carriage return and
        // newline. Example: "a_b-c d" becomes "abcd".
        String regEx = "_|-|\\s*|\t|\r|\n";
        if (str != null) {
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            return m.replaceAll("");
        } else {
            return "";
        }
    }

    /**
     * 将Params转成bundle
     *
     * @param args Params数据
     * @return bundle
     */
    private Bundle toBundle(Params args) {
        Bundle bundle = new Bundle();
        // A null Params yields an empty bundle, so the event is still logged, just with no
        // parameters.
        if (args == null) {
            return bundle;
        }
        try {
            for (Map.Entry<String, String> stringEntry : args.getStringMap().entrySet()) {
                // Entries with null values are skipped, so Bundle never holds a null string here.
                if (stringEntry.getValue() != null) {
                    bundle.putString(stringEntry.getKey(), String.valueOf(stringEntry.getValue()));
                }
            }

            // Object values are kept only as String, Double, Float or Boolean; a Float is widened
            // to double (2.5f becomes 2.5), and other types such as Integer are left out.
            for (Map.Entry<String, Object> objectEntry : args.getObjectMap().entrySet()) {
                if (objectEntry.getValue() != null) {
                    if (objectEntry.getValue() instanceof String) {
                        bundle.putString(objectEntry.getKey(), (String) objectEntry.getValue());
                    }
                    if (objectEntry.getValue() instanceof Double) {
                        bundle.putDouble(objectEntry.getKey(), (Double) objectEntry.getValue());
                    }
                    if (objectEntry.getValue() instanceof Float) {
                        bundle.putDouble(objectEntry.getKey(), ((Float) objectEntry.getValue()).floatValue());
                    }
                    if (objectEntry.getValue() instanceof Boolean) {
                        bundle.putBoolean(objectEntry.getKey(), (Boolean) objectEntry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
        return bundle;
    }

    /**
     * The JVM initializes the enum constant once, on first access, which gives a lazily created,
     * thread-safe single FirebaseManager without explicit locking.
     */
    private enum Singleton {
        INSTANCE;
        private FirebaseManager instance = new FirebaseManager();

        public FirebaseManager getInstance() {
            return instance;
        }
    }
}
