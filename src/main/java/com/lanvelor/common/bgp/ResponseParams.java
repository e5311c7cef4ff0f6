package com.lanvelor.common.bgp;

import java.util.HashMap;
import java.util.Map;

/**
 * How one try went and the objects it produced.
 */
public class ResponseParams {

    public enum ReqState {
        /** done, the line works */
        STATE_FINISH,
        /** this line failed: try the next one */
        STATE_FAIL,
        /** failed in a way another line will not change: try no reserve line */
        STATE_FAIL_DONT_TRY_RESERVE,
        /** stop at once */
        STATE_CANCEL
    }

    private final ReqState reqState;
    private final Map<String, Object> objs;

    private ResponseParams(Builder builder) {
        this.reqState = builder.state;
        this.objs = builder.objs;
    }

    public ReqState getReqState() {
        return reqState;
    }

    public Object getObj(String key) {
        return objs.get(key);
    }

    public static class Builder {
        private ReqState state = ReqState.STATE_FAIL;
        private final Map<String, Object> objs = new HashMap<>();

        public Builder state(ReqState state) {
            this.state = state;
            return this;
        }

        public Builder paramObj(String key, Object value) {
            objs.put(key, value);
            return this;
        }

        public ResponseParams build() {
            return new ResponseParams(this);
        }
    }
}
