// Stand-in for the renamed protobuf runtime (ByteString): called members only, hands on to com.google.protobuf.
package com.google.a;

import com.google.protobuf.ByteString;

public final class d_2 {
    /** EMPTY */
    public static final d_2 a = new d_2(ByteString.EMPTY);
    final ByteString bytes;

    d_2(ByteString bytes) {
        this.bytes = bytes;
    }

    /** copyFromUtf8 */
    public static d_2 a(String text) {
        return new d_2(ByteString.copyFromUtf8(text));
    }

    /** toStringUtf8 */
    public String e() {
        return bytes.toStringUtf8();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof d_2 && ((d_2) o).bytes.equals(bytes);
    }

    @Override
    public int hashCode() {
        return bytes.hashCode();
    }
}
