// Stand-in for the renamed protobuf runtime (Internal): called members only.
package com.google.a;

public final class n_2 {
    private n_2() {
    }

    /** EnumLiteMap */
    public interface b_2<T> {
    }
}
