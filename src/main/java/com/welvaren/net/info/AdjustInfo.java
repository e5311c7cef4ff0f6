/*
 * Extends the generic SDK config entry with a signature block. parse first fills the inherited
 * event map, then reads the "signature" object into a SignatureInfo of five long fields, each sent
 * as a JSON string.
 */
package com.welvaren.net.info;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustInfo extends SdkInfo {

    public SignatureInfo signature;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject != null) {
            JSONObject jsonSignature = jsonObject.optJSONObject("signature");
            // A missing signature object still yields a non-null SignatureInfo with every field
            // zero.
            signature = new SignatureInfo().parseSignature(jsonSignature);
        }
    }

    /**
     * 签名信息
     */
    public static class SignatureInfo {

        public long secretId;

        public long info1;

        public long info2;
        public long info3;
        public long info4;

        public SignatureInfo parseSignature(JSONObject jsonObject) {

            if (jsonObject != null) {
                try {
                    // All five getString calls run before any assignment, so one absent key throws
                    // here and leaves every field zero.
                    String secretId = jsonObject.getString("secretId");
                    String info1 = jsonObject.getString("info1");
                    String info2 = jsonObject.getString("info2");
                    String info3 = jsonObject.getString("info3");
                    String info4 = jsonObject.getString("info4");

                    // Long.valueOf throws NumberFormatException on non-numeric text, which the
                    // catch below handles.
                    this.secretId = secretId != null ? Long.valueOf(secretId) : 1;
                    this.info1 = info1 != null ? Long.valueOf(info1) : 0;
                    this.info2 = info2 != null ? Long.valueOf(info2) : 0;
                    this.info3 = info3 != null ? Long.valueOf(info3) : 0;
                    this.info4 = info4 != null ? Long.valueOf(info4) : 0;
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Returns itself so that construction and parsing fit in one expression.
            return this;
        }
    }

}
