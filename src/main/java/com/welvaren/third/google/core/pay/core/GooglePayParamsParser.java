package com.welvaren.third.google.core.pay.core;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.welvaren.third.google.core.pay.core.codec.PayCodec;
import com.welvaren.third.google.core.pay.core.db.GooglePaymentDatabase;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.client.model.HttpRequest;

public class GooglePayParamsParser {
    /**
     * It is static and reset at the start of each parse, and digits accumulate across parse and
     * fillPurchaseParams.
     */
    private static String parseStatus = "";

    /**
     * @param purchase   解析的对象
     * @param params     要填充的对象
     * @return 0 对应本地存储订单、2 未对应本地存储订单
     */
    public static int parse(Context context, Purchase purchase, String localOrderId, HttpRequest params, String gameUserId, String gameServerId, String oauthToken) {
        parseStatus = "";

        int updateRet = -1;
        // Both the return code and the fallback identity depend on whether this lookup finds a
        // record for localOrderId.
        GoogleProduct orderInfo = GooglePaymentDatabase.getInstance(context).queryOrder(localOrderId);
        if (orderInfo != null) {
            // 解析本地订单简单的参数
            Ut.logCommonI("GooglePayParamsParser", "存在本地缓存，解析本地数据");
            // updateRet becomes 0 even when fillLocalOrderParams rejects the record's signature
            // and writes nothing.
            fillLocalOrderParams(orderInfo, params);
            updateRet = 0;
        }

        // With a local record the fallbacks come from that record, otherwise from the caller's
        // arguments; in both cases purchase-supplied values written afterwards override the local
        // ones.
        if (updateRet == 0) {
            parseStatus += "1"; // 存在本地订单
            // 再解析Google订单返回的参数（obfuscatedAccountId()填的参数 >　obfuscatedProfileId()填的参数 ）
            fillPurchaseParams(context, purchase, params, orderInfo.getUid(), orderInfo.getServerId(), orderInfo.getOauthToken());
        } else {
            updateRet = 2;
            parseStatus += "2"; // 不存在本地订单
            // 再解析Google订单返回的参数（obfuscatedAccountId()填的参数 >　obfuscatedProfileId()填的参数 ）
            fillPurchaseParams(context, purchase, params, gameUserId, gameServerId, oauthToken);
        }

        return updateRet;
    }

    private static void fillLocalOrderParams(GoogleProduct product, HttpRequest params) {
        // 解析本地订单简单的参数
        String purchaseKey = PayCodec.decode(product.getPurchaseKey());
        // The key decoded from the stored record must verify against that record before any of its
        // fields are written; on failure the method returns with params unchanged.
        boolean valid = PayCodec.verifySignature(purchaseKey, product);
        if (!valid) {
            Ut.logBaseE("GooglePayParamsParser", "本地数据库参数校验失败！productId：" + product.getProductId());
            return;
        }

        params.getParams().put("uid", product.getUid());
        params.getParams().put("role_id", product.getRoleId());
        params.getParams().put("roleLevel", product.getRoleLevel());
        params.getParams().put("server_id", product.getServerId());
        params.getParams().put("serverId", product.getServerId());

        String callbackInfo = product.getCallbackInfo();
        // callback_info is stored encrypted and is decrypted with the same decoded purchase key
        // that passed the check.
        params.getParams().put("callback_info", Ut.decryptAES(callbackInfo, purchaseKey));

        params.getHeaders().put("Authorization", "OAuth " + product.getOauthToken());
    }

    private static void fillPurchaseParams(Context context, Purchase purchase, HttpRequest params, String gameUserId, String gameServerId, String oauthToken) {
        // With no account identifiers, status digit 2 is added and each non-empty fallback is
        // written, while empty ones leave existing values in place.
        if (purchase.getAccountIdentifiers() == null) {
            parseStatus += "2";
            //Purchase返回为空时，使用传入的参数
            if (!Ut.isStringEmpty(gameUserId)) {
                params.getParams().put("uid", gameUserId);
            }

            if (!Ut.isStringEmpty(gameServerId)) {
                params.getParams().put("server_id", gameServerId);
                params.getParams().put("serverId", gameServerId);
            }

            if (!Ut.isStringEmpty(oauthToken)) {
                params.getHeaders().put("Authorization", "OAuth " + oauthToken);
            }

        } else {
            parseStatus += "1";
            String obfuscatedAccountId = null;
            if (purchase.getAccountIdentifiers().getObfuscatedAccountId() != null) {
                // Only the account id is Base64-decoded; the profile id is used as received.
                obfuscatedAccountId = Ut.decodeBase64ToString(purchase.getAccountIdentifiers().getObfuscatedAccountId());
            }

            String obfuscatedProfileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();

            // When both ids are empty the case is handled like missing identifiers: digits 12 are
            // added and the same fallback writes run.
            if (Ut.isStringEmpty(obfuscatedAccountId) && Ut.isStringEmpty(obfuscatedProfileId)) {
                parseStatus += "2";
                //Purchase返回为空时，使用传入的参数
                if (!Ut.isStringEmpty(gameUserId)) {
                    params.getParams().put("uid", gameUserId);
                }

                if (!Ut.isStringEmpty(gameServerId)) {
                    params.getParams().put("server_id", gameServerId);
                    params.getParams().put("serverId", gameServerId);
                }

                if (!Ut.isStringEmpty(oauthToken)) {
                    params.getHeaders().put("Authorization", "OAuth " + oauthToken);
                }
            } else {
                parseStatus += "1";
                Ut.logCommonI("GooglePayParamsParser", "Purchase obfuscatedAccountId() = " + obfuscatedAccountId);
                Ut.logCommonI("GooglePayParamsParser", "Purchase ObfuscatedProfileId() = " + obfuscatedProfileId);

                if (!Ut.isStringEmpty(obfuscatedAccountId)) {
                    parseStatus += "3";
                    if (obfuscatedAccountId.contains("__")) {
                        parseStatus +="1";
                        // Example: a decoded value u__12345s__88 splits into [u, 12345s, 88]. Part
                        // 0 ends with u, so uid is part 1 minus its last char, 12345; part 1 ends
                        // with s, so server_id is 88. With a local record, the trail so far is
                        // 1113111.
                        String[] obfuscatedAccountIds = obfuscatedAccountId.split("__");
                        int maxIndex = obfuscatedAccountIds.length - 1;
                        // With a single part, as when the value ends in __ and split drops
                        // trailing empties, neither check runs and no digit is added.
                        if (maxIndex >= 1) {
                            String uidOrServerId = obfuscatedAccountIds[1 - 1];
                            if (uidOrServerId.endsWith("u")) {
                                parseStatus += "1";
                                String uid = obfuscatedAccountIds[2 - 1].substring(0, (obfuscatedAccountIds[2 - 1].length() - 1));
                                params.getParams().put("uid", uid);
                                Ut.logCommonI("GooglePayParamsParser", "uid = " + uid);
                            } else {
                                parseStatus +="2";
                            }
                        }

                        if (maxIndex >= 2) {
                            String uidOrServerId = obfuscatedAccountIds[2 - 1];
                            if (uidOrServerId.endsWith("s")) {
                                parseStatus += "1";
                                String server_id = obfuscatedAccountIds[3 - 1];
                                params.getParams().put("server_id", server_id);
                                params.getParams().put("serverId", server_id);
                                Ut.logCommonI("GooglePayParamsParser", "server_id = " + server_id);
                            } else {
                                parseStatus +="2";
                            }
                        }
                    } else {
                        parseStatus += "2";
                    }
                } else {
                    // When the account id is empty but the profile id is present, digit 4 is added
                    // and the uid and server fallbacks are written; the token fallback is decided
                    // in the profile branch below.
                    parseStatus += "4";
                    //obfuscatedAccountId为空时，使用传入的参数
                    if (!Ut.isStringEmpty(gameUserId)) {
                        params.getParams().put("uid", gameUserId);
                    }

                    if (!Ut.isStringEmpty(gameServerId)) {
                        params.getParams().put("server_id", gameServerId);
                        params.getParams().put("serverId", gameServerId);
                    }
                }

                if (!Ut.isStringEmpty(obfuscatedProfileId)) {
                    parseStatus += "3";
                    // UUID-shaped profile ids add 33 and change nothing, so any Authorization
                    // header set earlier stays.
                    if (Ut.isUuidFormat(obfuscatedProfileId)) { // UUID格式的值不做处理
                        parseStatus += "3";
                    } else {
                        parseStatus += "1";
                        // The first 32 characters become the OAuth token and the rest becomes
                        // callback_info: a 40-character value gives an 8-character callback_info,
                        // and exactly 32 characters gives an empty one.
                        if (obfuscatedProfileId.length() >= 32) {
                            parseStatus += "1";
                            String ot = obfuscatedProfileId.substring(0, 32);
                            String ci = obfuscatedProfileId.substring(32);

                            params.getHeaders().put("Authorization", "OAuth " + ot);
                            params.getParams().put("callback_info", ci);

                            Ut.logCommonI("GooglePayParamsParser", "callback_info = " + ci);
                        } else {
                            // Shorter values are used whole as the token, and callback_info is
                            // left as it was.
                            parseStatus += "2";
                            Ut.logBaseE("GooglePayParamsParser", "obfuscatedProfileId解析异常，值为：" + obfuscatedProfileId);
                            params.getHeaders().put("Authorization", "OAuth " + obfuscatedProfileId);
                        }
                    }

                } else {
                    // When the profile id is empty, digit 4 is added and only the token fallback
                    // applies.
                    parseStatus += "4";
                    //obfuscatedProfileId为空时，使用传入的参数
                    if (!Ut.isStringEmpty(oauthToken)) {
                        params.getHeaders().put("Authorization", "OAuth " + oauthToken);
                    }
                }
            }
        }

        // Every path reaches this write, so the server receives the full trail built during this
        // parse.
        params.getParams().put("parseStatus", parseStatus);
    }
}
