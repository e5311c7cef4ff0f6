// Stand-in for the TikTok SDK's TTPurchaseEvent (outside SDK, not served).
package com.tiktok.appevents.contents;

import com.tiktok.appevents.base.TTBaseEvent;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTPurchaseEvent extends TTBaseEvent {
    private TTPurchaseEvent(JSONObject properties) {
        super("Purchase", properties);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder extends TTBaseEvent.Builder {
        Builder() {
            super("Purchase");
        }

        public Builder setCurrency(TTContentsEventConstants.Currency currency) {
            addProperty("currency", currency.name());
            return this;
        }

        public Builder setValue(double value) {
            addProperty("value", value);
            return this;
        }

        public Builder setContents(TTContentParams... contents) {
            JSONArray a = new JSONArray();
            for (TTContentParams c : contents) a.put(c.toJSON());
            addProperty("contents", a);
            return this;
        }

        public Builder setContentType(String type) {
            addProperty("content_type", type);
            return this;
        }

        @Override
        public Builder addProperty(String key, Object value) {
            super.addProperty(key, value);
            return this;
        }

        @Override
        public TTPurchaseEvent build() {
            return new TTPurchaseEvent(properties);
        }
    }
}
