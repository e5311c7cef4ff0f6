// Stand-in for the renamed protobuf runtime (MessageOrBuilder): called members only.
package com.google.a;

public interface w {
    /** isInitialized: all required fields are set */
    boolean a();
}
