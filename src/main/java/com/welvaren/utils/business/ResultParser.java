/*
 * Turns a server reply string into a callback. The reply is parsed as a JSON object, its status is
 * read from code or else error_code, and that status is compared case-insensitively with the
 * caller's success codes, or with "0" and "1" when none are given. The five parse methods share
 * that path and differ only in what they hand to onSuccess: decrypted content text, that text plus
 * copied top-level fields, an embedded JSON object, or a decrypted JSON object or array. A
 * mismatch calls onFailed with a message and the whole JSON, an empty reply calls onFailed with
 * null JSON, a parse error calls onException, and a null callback returns silently.
 */
package com.welvaren.utils.business;

import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultParser {

    /**
     * Each array is tried in order and the first non-empty or non-null hit wins, so code beats
     * error_code, and content beats result, which beats error.
     */
    private static final String[] CODE_KEYS = new String[]{"code", "error_code"};
    private static final String[] CONTENT_KEYS = new String[]{"content", "result", "error"};
    private static final String[] SUCCESS_CODES = new String[]{"0", "1"};

    /**
     * One of these methods is called per parse, but an exception thrown from onSuccess or onFailed
     * inside a parse method's try block is also passed to onException.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailed(String errorMessage, JSONObject json);

        void onException(Exception exception);
    }

    public static class ParsedResult {

        private String content;
        private JSONObject data;

        public ParsedResult(String content, JSONObject data) {
            this.content = content;
            // data is never null after construction, so the null check in getDataString does not
            // fire for objects built here.
            this.data = data == null ? new JSONObject() : data;
        }

        public String getContent() {
            return content;
        }

        public String getDataString(String key, String defaultValue) {
            if (data == null) {
                return defaultValue;
            }
            return Ut.getJsonString(data, key, defaultValue);
        }
    }

    public static void parseStringResult(String result, ResultCallback<String> callback,
                                         String... successCodes) {
        if (callback == null) {
            return;
        }

        if (Ut.isStringEmpty(result)) {
            callback.onFailed("result is empty", null);
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            String code = getCode(json);
            String content = getDecryptedContent(json);
            // Reassigning the varargs parameter changes only the local reference. Example:
            // {"code":"1"} succeeds with the defaults, while {"code":"200"} fails unless "200" is
            // passed as a success code.
            if (successCodes == null || successCodes.length == 0) {
                successCodes = SUCCESS_CODES;
            }
            for (String s : successCodes) {
                if (s.equalsIgnoreCase(code)) {
                    callback.onSuccess(content);
                    return;
                }
            }
            // On failure the decrypted content also serves as the error message.
            callback.onFailed(content, json);
        } catch (Exception e) {
            callback.onException(e);
        }
    }

    public static void parseResultWithData(String result, ResultCallback<ParsedResult> callback,
                                           String[] dataKeys, String... successCodes) {
        if (callback == null) {
            return;
        }

        if (Ut.isStringEmpty(result)) {
            callback.onFailed("result is empty", null);
            return;
        }

        try {
            JSONObject json = new JSONObject(result);

            String code = getCode(json);
            String content = getDecryptedContent(json);

            // Data fields are copied from the top level of the raw reply, not from the decrypted
            // content, and only when they are non-empty. Example: dataKeys {"uid","token"} on
            // {"code":"0","uid":"42","token":""} yields data {"uid":"42"}.
            JSONObject dataJson = copyKeys(json, dataKeys);

            if (successCodes == null || successCodes.length == 0) {
                successCodes = SUCCESS_CODES;
            }
            for (String s : successCodes) {
                if (s.equalsIgnoreCase(code)) {
                    callback.onSuccess(new ParsedResult(content, dataJson));
                    return;
                }
            }
            callback.onFailed(content, json);
        } catch (Exception e) {
            callback.onException(e);
        }
    }

    public static void parseJsonObjectResult(String result, ResultCallback<JSONObject> callback,
                                             String... successCodes) {
        if (callback == null) {
            return;
        }

        if (Ut.isStringEmpty(result)) {
            callback.onFailed("result is empty", null);
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            String code = getCode(json);
            if (successCodes == null || successCodes.length == 0) {
                successCodes = SUCCESS_CODES;
            }
            for (String s : successCodes) {
                if (s.equalsIgnoreCase(code)) {
                    // getContentObject returns null when no content key holds a JSON object, so
                    // onSuccess can receive null.
                    callback.onSuccess(getContentObject(json));
                    return;
                }
            }
            // Unlike the other failure paths, the message here is read raw, without decryption.
            callback.onFailed(getErrorMessage(json), json);
        } catch (Exception e) {
            callback.onException(e);
        }
    }

    public static void parseContentObjectResult(String result, ResultCallback<JSONObject> callback,
                                                String... successCodes) {
        if (callback == null) {
            return;
        }

        if (Ut.isStringEmpty(result)) {
            callback.onFailed("result is empty", null);
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            String code = getCode(json);
            if (successCodes == null || successCodes.length == 0) {
                successCodes = SUCCESS_CODES;
            }
            for (String s : successCodes) {
                if (s.equalsIgnoreCase(code)) {
                    // Here content is a string that is decrypted and then parsed as an object;
                    // null reaches onSuccess if no key yields one.
                    callback.onSuccess(getDecryptedJsonObject(json));
                    return;
                }
            }
            callback.onFailed(getDecryptedContent(json), json);
        } catch (Exception e) {
            callback.onException(e);
        }
    }

    public static void parseJsonArrayResult(String result, ResultCallback<JSONArray> callback,
                                            String... successCodes) {
        if (callback == null) {
            return;
        }

        if (Ut.isStringEmpty(result)) {
            callback.onFailed("result is empty", null);
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            String code = getCode(json);
            if (successCodes == null || successCodes.length == 0) {
                successCodes = SUCCESS_CODES;
            }
            for (String s : successCodes) {
                if (s.equalsIgnoreCase(code)) {
                    callback.onSuccess(getDecryptedJsonArray(json));
                    return;
                }
            }
            callback.onFailed(getDecryptedContent(json), json);
        } catch (Exception e) {
            callback.onException(e);
        }
    }

    private static JSONObject copyKeys(JSONObject src, String[] keys) {
        JSONObject json = new JSONObject();
        if (src == null || keys == null || keys.length == 0) {
            return json;
        }

        for (String key : keys) {
            String value = Ut.getJsonString(src, key, "");
            if (!Ut.isStringEmpty(value)) {
                try {
                    // Values are stored as the strings read by getJsonString, even where the
                    // source held another type.
                    json.put(key, value);
                } catch (Exception ignored) {
                }
            }
        }
        return json;
    }

    public static String getCode(JSONObject json) {
        String code = "";
        for (String key : CODE_KEYS) {
            // If neither key yields a value, the last empty lookup is kept, so the code is "" and
            // matches no default success code.
            code = Ut.getJsonString(json, key, "");
            if (!Ut.isStringEmpty(code)) {
                break;
            }
        }
        return code;
    }

    public static String getErrorMessage(JSONObject json) {
        String content = "";
        for (String key : CONTENT_KEYS) {
            content = Ut.getJsonString(json, key, "");
            if (!Ut.isStringEmpty(content)) {
                break;
            }
        }
        return content;
    }

    public static String getDecryptedContent(JSONObject json) {
        String content = "";
        for (String key : CONTENT_KEYS) {
            // Each candidate is decrypted before the emptiness test, so a key whose raw text
            // decrypts to empty is skipped in favour of the next key.
            content = Ut.randomBase64Decrypt(Ut.getJsonString(json, key, ""));
            if (!Ut.isStringEmpty(content)) {
                break;
            }
        }
        return content;
    }

    public static JSONObject getContentObject(JSONObject json) {
        JSONObject content = null;
        for (String key : CONTENT_KEYS) {
            content = Ut.getJsonObject(json, key);
            if (content != null) {
                break;
            }
        }
        return content;
    }

    public static JSONObject getDecryptedJsonObject(JSONObject json) {
        JSONObject content = null;
        for (String key : CONTENT_KEYS) {
            // The loop stops at the first key whose decrypted text Ut.newJsonObject turns into a
            // non-null object.
            content = Ut.newJsonObject(Ut.randomBase64Decrypt(Ut.getJsonString(json, key, "")));
            if (content != null) {
                break;
            }
        }
        return content;
    }

    public static JSONArray getDecryptedJsonArray(JSONObject json) {
        JSONArray content = null;
        for (String key : CONTENT_KEYS) {
            content = Ut.newJsonArray(Ut.randomBase64Decrypt(Ut.getJsonString(json, key, "")));
            if (content != null) {
                break;
            }
        }
        return content;
    }

}
