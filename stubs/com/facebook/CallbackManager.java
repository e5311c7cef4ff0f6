// Stand-in for the Facebook SDK's CallbackManager (outside SDK, not served): routes results by request code to the callbacks registered on it.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** Holds one result handler per request code, as the SDK's CallbackManagerImpl does. */
    final class Impl implements CallbackManager {
        public interface Handler {
            boolean onActivityResult(int resultCode, Intent data);
        }

        private final Map<Integer, Handler> handlers = new HashMap<>();

        public void registerCallback(int requestCode, Handler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Handler h = handlers.get(requestCode);
            return h != null && h.onActivityResult(resultCode, data);
        }

        public static Impl of(CallbackManager manager) {
            if (!(manager instanceof Impl)) {
                throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
            }
            return (Impl) manager;
        }
    }
}
