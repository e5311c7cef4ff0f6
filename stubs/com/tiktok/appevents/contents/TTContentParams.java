// Stand-in for the TikTok SDK's TTContentParams (outside SDK, not served).
package com.tiktok.appevents.contents;

import org.json.JSONException;
import org.json.JSONObject;

public class TTContentParams {
    private final JSONObject json;

    private TTContentParams(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJSON() {
        return json;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final JSONObject json = new JSONObject();

        private Builder put(String k, Object v) {
            try {
                json.put(k, v);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public Builder setContentCategory(String category) {
            return put("content_category", category);
        }

        public Builder setPrice(float price) {
            return put("price", (double) price);
        }

        public Builder setQuantity(int quantity) {
            return put("quantity", quantity);
        }

        public TTContentParams build() {
            return new TTContentParams(json);
        }
    }
}
