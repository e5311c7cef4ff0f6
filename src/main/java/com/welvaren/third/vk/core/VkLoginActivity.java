/*
 * Runs VK ID authorization entirely through reflection, so the activity loads without the SDK at
 * compile time. onCreate reads the code challenge from the intent, builds a dynamic proxy for the
 * SDK's callback interface, and builds auth params with email and phone scopes. It then tries
 * three ways to reach authorize. The SDK calls back into the proxy, and each handler ends the
 * activity with a result: RESULT_OK with a token or an auth code, RESULT_CANCELED on user cancel
 * or setup failure, or RESULT_FIRST_USER with vkErrorMsg on failure. The callback must exist
 * before authorize is called, because it is passed as an argument.
 */
package com.welvaren.third.vk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * VK 登录 Activity，兼容旧版 VK SDK 和新 VK ID SDK
 * 使用反射动态获取 SDK 类
 */
public class VkLoginActivity extends ComponentActivity {

    private static final String TAG = "VkLoginActivity";

    /**
     * Used only for the legacy token map, joined into "friends,offline,groups,nohttps,wall,photos"
     * as its scope entry.
     */
    private static final String[] sMyScope = new String[] {"friends", "offline", "groups", "nohttps", "wall", "photos"};

    /**
     * Typed as Object because the callback interface is known only at runtime. It is set by
     * createAuthCallback and handed to authorize.
     */
    private Object authCallback;

    /**
     * Read when an auth code arrives and returned to the caller as vkAuthState.
     */
    private String mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any reflection failure lands here: a missing class or method, or all three authorize
        // routes failing. The activity then finishes with RESULT_CANCELED and vkErrorMsg, so the
        // caller still receives a result.
        try {
            initVkLogin();
        } catch (Exception e) {
            Ut.logCommonE(TAG, "VK login initialization failed: " + e.getMessage());
            e.printStackTrace();

            // 返回错误结果
            Intent intent = new Intent();
            intent.putExtra("vkErrorMsg", "VK login initialization failed: " + e.getMessage());
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * 初始化新版 VK ID SDK
     */
    private void initVkLogin() throws Exception {
        // 获取入参
        Intent intent = getIntent();
        if (intent != null) {
            String codeChallenge = intent.getStringExtra("vkCodeChallenge");
            // Must run before startAuthorization, which passes the authCallback field this sets. A
            // null challenge is allowed, and createAuthParams then skips it.
            createAuthCallback(codeChallenge);

            Object authParams = createAuthParams(codeChallenge);

            startAuthorization(authParams);
        }
    }

    /**
     * 创建 VKIDAuthCallback 接口实现
     * VKIDAuthCallback 是一个接口，需要使用动态代理来实现
     */
    private void createAuthCallback(final String codeChallenge) throws Exception {
        // Throws ClassNotFoundException when the VK ID SDK is absent, and that exception
        // propagates to onCreate's handler.
        Class<?> callbackClass = Class.forName("com.vk.id.auth.VKIDAuthCallback");

        // 使用动态代理创建接口实现
        authCallback = Proxy.newProxyInstance(
                callbackClass.getClassLoader(),
                new Class<?>[]{callbackClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String methodName = method.getName();

                        // 处理 Object 的默认方法
                        if ("hashCode".equals(methodName)) {
                            return System.identityHashCode(proxy);
                        }
                        if ("equals".equals(methodName)) {
                            return proxy == args[0];
                        }
                        if ("toString".equals(methodName)) {
                            return "VKIDAuthCallback_Proxy@" + Integer.toHexString(System.identityHashCode(proxy));
                        }

                        // 处理 VKIDAuthCallback 的回调方法
                        if ("onAuth".equals(methodName)) {
                            if (args != null && args.length > 0) {
                                try {
                                    Ut.logBaseI(TAG, "Received onAuth callback");
                                    handleAuthSuccess(args[0]);
                                } catch (Exception e) {
                                    Ut.logCommonE(TAG, "Error in handleAuthSuccess: " + e.getMessage());
                                    e.printStackTrace();
                                    // 返回错误结果
                                    Intent intent = new Intent();
                                    intent.putExtra("vkErrorMsg", "Login processing failed: " + e.getMessage());
                                    setResult(RESULT_FIRST_USER, intent);
                                    finish();
                                }
                            }
                        } else if ("onAuthCode".equals(methodName)) {
                            if (args != null && args.length >= 2) {
                                try {
                                    Ut.logBaseI(TAG, "Received onAuthCode callback");
                                    // args[1] must be a Boolean. Any other type throws
                                    // ClassCastException, which the catch below turns into a
                                    // RESULT_FIRST_USER result.
                                    Boolean isData = (Boolean) args[1];
                                    // codeChallenge is captured from the enclosing method's
                                    // parameter. mState is read from the field at the moment the
                                    // callback fires.
                                    handleAuthCodeSuc(args[0], codeChallenge, mState, isData);
                                } catch (Exception e) {
                                    Ut.logCommonE(TAG, "Error in handleAuthCode: " + e.getMessage());
                                    e.printStackTrace();
                                    Intent intent = new Intent();
                                    intent.putExtra("vkErrorMsg", "Error handling failed: " + e.getMessage());
                                    setResult(RESULT_FIRST_USER, intent);
                                    finish();
                                }
                            }
                        } else if ("onFail".equals(methodName)) {
                            if (args != null && args.length > 0) {
                                try {
                                    Ut.logBaseI(TAG, "Received onFail callback");
                                    handleAuthFail(args[0]);
                                } catch (Exception e) {
                                    Ut.logCommonE(TAG, "Error in handleAuthFail: " + e.getMessage());
                                    e.printStackTrace();
                                    Intent intent = new Intent();
                                    intent.putExtra("vkErrorMsg", "Error handling failed: " + e.getMessage());
                                    setResult(RESULT_FIRST_USER, intent);
                                    finish();
                                }
                            }
                        }

                        // 返回默认值
                        Class<?> returnType = method.getReturnType();
                        if (returnType == void.class) {
                            return null;
                        } else if (returnType == boolean.class) {
                            return false;
                        } else if (returnType == int.class) {
                            return 0;
                        } else if (returnType == long.class) {
                            return 0L;
                        } else if (returnType == double.class) {
                            return 0.0;
                        } else if (returnType == float.class) {
                            return 0.0f;
                        } else if (returnType == byte.class) {
                            return (byte) 0;
                        } else if (returnType == short.class) {
                            return (short) 0;
                        } else if (returnType == char.class) {
                            return (char) 0;
                        }
                        return null;
                    }
                }
        );
    }

    /**
     * 创建 VKIDAuthParams，设置要申请的权限/作用域
     * 使用 VKIDAuthParams.Builder 构建参数
     */
    private Object createAuthParams(String codeChallenge) throws Exception {
        Class<?> builderClass = Class.forName("com.vk.id.auth.VKIDAuthParams$Builder");
        // The builder needs a public no-argument constructor. Without one, getConstructor throws
        // and setup fails in onCreate.
        Object builder = builderClass.getConstructor().newInstance();

        // 设置权限作用域
        Set<String> scopes = new HashSet<>();
        scopes.add("email");
        scopes.add("phone");

        // The parameter type must be exactly Set, matching the builder's declared signature, or
        // getMethod throws.
        Method setScopesMethod = builderClass.getMethod("setScopes", Set.class);
        setScopesMethod.invoke(builder, scopes);

        // 设置 codeChallenge
        if (codeChallenge != null && !codeChallenge.isEmpty()) {
            try {
                Method setCodeChallengeMethod = builderClass.getMethod("setCodeChallenge", String.class);
                setCodeChallengeMethod.invoke(builder, codeChallenge);
                Ut.logBaseI(TAG, "Set codeChallenge: " + codeChallenge);
            } catch (Exception e) {
                Ut.logCommonE(TAG, "Failed to set codeChallenge: " + e.getMessage());
            }
        }

        // 构建并返回 VKIDAuthParams
        Method buildMethod = builderClass.getMethod("build");
        return buildMethod.invoke(builder);
    }

    /**
     * 启动授权流程
     * 使用 VKID.instance.authorize() 方法
     */
    private void startAuthorization(Object authParams) throws Exception {
        Class<?> vkidClass = Class.forName("com.vk.id.VKID");
        Class<?> callbackClass = Class.forName("com.vk.id.auth.VKIDAuthCallback");
        Class<?> paramsClass = Class.forName("com.vk.id.auth.VKIDAuthParams");

        // 方法1: 尝试使用 instance 字段
        try {
            // Route 1 reads a public static instance field with get(null). A null value falls
            // through to route 2. authorize is looked up on the instance's runtime class with
            // exact parameter types, and this activity serves as the LifecycleOwner.
            Field instanceField = vkidClass.getField("instance");
            Object vkidInstance = instanceField.get(null);

            if (vkidInstance != null) {
                Method authorizeMethod = vkidInstance.getClass().getMethod(
                        "authorize",
                        androidx.lifecycle.LifecycleOwner.class,
                        callbackClass,
                        paramsClass
                );
                authorizeMethod.invoke(vkidInstance, this, authCallback, authParams);
                Ut.logBaseI(TAG, "VK authorization started with VKID.instance.authorize()");
                return;
            }
        } catch (Exception e) {
            Ut.logCommonE(TAG, "Failed to authorize with VKID.instance: " + e.getMessage());
        }

        // 方法2: 尝试使用 Companion.getInstance()
        try {
            // Route 2 uses the companion-object pattern: a static Companion field whose
            // getInstance returns the singleton. A null companion or instance falls through to
            // route 3.
            Field companionField = vkidClass.getField("Companion");
            Object companion = companionField.get(null);

            if (companion != null) {
                Method getInstanceMethod = companion.getClass().getMethod("getInstance");
                Object vkidInstance = getInstanceMethod.invoke(companion);

                if (vkidInstance != null) {
                    Method authorizeMethod = vkidInstance.getClass().getMethod(
                            "authorize",
                            androidx.lifecycle.LifecycleOwner.class,
                            callbackClass,
                            paramsClass
                    );
                    authorizeMethod.invoke(vkidInstance, this, authCallback, authParams);
                    Ut.logBaseI(TAG, "VK authorization started with VKID.Companion.getInstance().authorize()");
                    return;
                }
            }
        } catch (Exception e) {
            Ut.logCommonE(TAG, "Failed to authorize with VKID.Companion.getInstance: " + e.getMessage());
        }

        // 方法3: 尝试静态调用 VKID.authorize()
        try {
            // Route 3 calls invoke(null, ...), which works only if authorize is static. Failing
            // here throws, wrapping the last cause, and that exception reaches onCreate's handler.
            Method authorizeMethod = vkidClass.getMethod(
                    "authorize",
                    androidx.lifecycle.LifecycleOwner.class,
                    callbackClass,
                    paramsClass
            );
            authorizeMethod.invoke(null, this, authCallback, authParams);
            Ut.logBaseI(TAG, "VK authorization started with static VKID.authorize()");
            return;
        } catch (Exception e) {
            Ut.logCommonE(TAG, "Failed to authorize with static VKID.authorize: " + e.getMessage());
            throw new Exception("All VK authorization methods failed", e);
        }
    }

    /**
     * 处理授权成功
     */
    private void handleAuthSuccess(Object authToken) throws Exception {
        Ut.logBaseI(TAG, "VK login successful");

        // The null check and getMethod failures throw to the proxy's catch, which finishes the
        // activity with RESULT_FIRST_USER.
        if (authToken == null) {
            throw new Exception("AccessToken is null");
        }

        // 使用反射获取 token 信息
        Class<?> tokenClass = authToken.getClass();
        Method getTokenMethod = tokenClass.getMethod("getToken");
        Method getUserIDMethod = tokenClass.getMethod("getUserID");
        Method getUserDataMethod = tokenClass.getMethod("getUserData");

        String token = (String) getTokenMethod.invoke(authToken);
        Object userIdObj = getUserIDMethod.invoke(authToken);
        Long userId = null;
        String email = "";
        String phone = "";
        String firstName = "";
        String lastName = "";
        String photo200 = "";

        // 处理 userId 类型转换（UserID 可能是 Long 类型）
        if (userIdObj instanceof Long) {
            userId = (Long) userIdObj;
        } else if (userIdObj instanceof Integer) {
            userId = ((Integer) userIdObj).longValue();
        } else if (userIdObj instanceof String) {
            try {
                userId = Long.parseLong((String) userIdObj);
            } catch (NumberFormatException e) {
                Ut.logCommonE(TAG, "Failed to parse userId: " + userIdObj);
            }
        }

        Object userData = getUserDataMethod.invoke(authToken);

        // 尝试从 UserData 获取 email 和 phone
        if (userData != null) {
            Class<?> userDataClass = userData.getClass();
            try {
                Method getEmailMethod = userDataClass.getMethod("getEmail");
                email = (String) getEmailMethod.invoke(userData);
            } catch (Exception e) {
                // Ignore
            }
            try {
                Method getPhoneMethod = userDataClass.getMethod("getPhone");
                phone = (String) getPhoneMethod.invoke(userData);
            } catch (Exception e) {
                // Ignore
            }
            try {
                Method getFirstNameMethod = userDataClass.getMethod("getFirstName");
                firstName = (String) getFirstNameMethod.invoke(userData);
            } catch (Exception e) {
                // Ignore
            }
            try {
                Method getLastNameMethod = userDataClass.getMethod("getLastName");
                lastName = (String) getLastNameMethod.invoke(userData);
            } catch (Exception e) {
                // Ignore
            }
            try {
                Method getPhotoMethod = userDataClass.getMethod("getPhoto200");
                photo200 = (String) getPhotoMethod.invoke(userData);
            } catch (Exception e) {
                // Ignore
            }
        }

        // 创建返回的数据
        Intent resultIntent = new Intent();
        resultIntent.putExtra("vkLoginToken", token);
        resultIntent.putExtra("vkUserId", String.valueOf(userId));

        // 保存 token 到 VkEntry
        VkEntry.getInstance().vkToken = token;
        VkEntry.getInstance().vkUserId = userId;

        // 尝试创建VKAccessToken对象（用于兼容性）
        try {
            // 尝试使用反射加载旧版SDK的VKAccessToken类
            Map<String, String> params = new HashMap<>();
            params.put("access_token", token);
            params.put("user_id", String.valueOf(userId));
            params.put("email", email);
            try {
                // expires_in is added only when getExpireTime exists and returns a Long. A null
                // Long becomes the text "null".
                Long expireTime = (Long) tokenClass.getMethod("getExpireTime").invoke(authToken);
                params.put("expires_in", String.valueOf(expireTime));
            } catch (Exception e) {
                // 忽略过期时间错误
            }
            params.put("scope", TextUtils.join(",", sMyScope));

            Class<?> vkAccessTokenClass = Class.forName("com.vk.sdk.VKAccessToken");
            Method tokenFromParametersMethod = vkAccessTokenClass.getMethod("tokenFromParameters", Map.class);
            Object vkAccessToken = tokenFromParametersMethod.invoke(null, params);
            Method replaceTokenMethod = vkAccessTokenClass.getMethod("replaceToken", Context.class, vkAccessTokenClass);
            replaceTokenMethod.invoke(null, getApplicationContext(), vkAccessToken);
        } catch (Exception e) {
            // 旧版SDK不存在，跳过兼容性创建
            Ut.logCommonI(TAG, "VKAccessToken not available, skipping token replacement");
        }

        Ut.logBaseI(TAG, "VK login completed - userId: " + userId + ", email: " + email + ", phone: " + phone + ", avatar: " + photo200);

        // The result is set before finish so the caller's onActivityResult receives it.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * 处理授权码成功
     */
    private void handleAuthCodeSuc(Object authCode, String codeChallenge, String state, Boolean isData) throws Exception {
        // Acts only when the flag is Boolean TRUE. When it is false or null, the method returns
        // without setting a result or finishing.
        if (isData != null && isData) {
            Method getCodeMethod = authCode.getClass().getMethod("getCode");
            Method getDeviceIdMethod = authCode.getClass().getMethod("getDeviceId");
            String codeString = (String) getCodeMethod.invoke(authCode);
            String deviceId = (String) getDeviceIdMethod.invoke(authCode);

            Ut.logBaseI(TAG, "VK auth code received, device:" +deviceId+",codeChallenge:"+codeChallenge+",mState:"+mState);

            Intent resultIntent = new Intent();
            // The code, device id, challenge and state are returned together, so the caller can
            // redeem the code with the matching challenge.
            resultIntent.putExtra("VK_AUTH_CODE", codeString);
            resultIntent.putExtra("VK_AUTH_DEVICE_ID", deviceId);
            resultIntent.putExtra("vkCodeChallenge", codeChallenge);
            resultIntent.putExtra("vkAuthState", state);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * 处理授权失败
     */
    private void handleAuthFail(Object authFail) throws Exception {
        Ut.logCommonE(TAG, "VK login failed");

        // A null failure object still ends the activity, with RESULT_FIRST_USER and a fixed
        // message.
        if (authFail == null) {
            Ut.logCommonE(TAG, "VKIDAuthFail object is null");
            Intent resultIntent = new Intent();
            resultIntent.putExtra("vkErrorMsg", "Auth fail object is null");
            setResult(RESULT_FIRST_USER, resultIntent);
            finish();
            return;
        }

        // 获取错误信息
        String errorMsg = "Unknown error";
        try {
            // 直接尝试调用 getDescription() 方法
            Method getDescriptionMethod = authFail.getClass().getMethod("getDescription");
            Object description = getDescriptionMethod.invoke(authFail);

            if (description != null) {
                errorMsg = description.toString();
            }

            Ut.logCommonE(TAG, "VK login failed with description: " + errorMsg);
            Ut.logCommonE(TAG, "VKIDAuthFail class: " + authFail.getClass().getName());
        } catch (Exception e) {
            Ut.logCommonE(TAG, "Failed to get description from VKIDAuthFail: " + e.getMessage());
            // 尝试获取其他信息
            try {
                Method getMessageMethod = authFail.getClass().getMethod("getMessage");
                Object message = getMessageMethod.invoke(authFail);
                if (message != null) {
                    errorMsg = message.toString();
                    Ut.logCommonE(TAG, "Got error message: " + errorMsg);
                }
            } catch (Exception e2) {

                try {
                    errorMsg = authFail.toString();
                    Ut.logCommonE(TAG, "Using toString for error: " + errorMsg);
                } catch (Exception e3) {
                    Ut.logCommonE(TAG, "All methods failed to get error description");
                }
            }
        }

        // 创建返回
        boolean isCancelled = false;
        try {
            // 检查错误类型 - 使用 VKIDAuthFail 的内部类 Canceled
            Class<?> canceledClass = Class.forName("com.vk.id.VKIDAuthFail$Canceled");
            if (canceledClass.isInstance(authFail)) {
                isCancelled = true;
                Ut.logBaseI(TAG, "User canceled VK login");
            }
        } catch (ClassNotFoundException e) {
            // 如果找不到类，使用默认值 false
            Ut.logCommonI(TAG, "VKIDAuthFail$Canceled class not found");
        }


        Intent resultIntent = new Intent();

        // 区分取消和失败场景
        if (isCancelled) {
            // 用户取消只返回 RESULT_CANCELED，不提供错误消息
            Ut.logBaseI(TAG, "Setting result as RESULT_CANCELED");
            setResult(RESULT_CANCELED, resultIntent);
        } else {
            // 授权失败才返回 RESULT_FIRST_USER 并提供错误消息
            Ut.logCommonE(TAG, "Setting result as RESULT_FIRST_USER with error: " + errorMsg);
            resultIntent.putExtra("vkErrorMsg", errorMsg);
            setResult(RESULT_FIRST_USER, resultIntent);
        }

        finish();
    }
}
