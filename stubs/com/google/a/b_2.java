// Stand-in for the renamed protobuf runtime (AbstractMessageLite): called members only, hands on to com.google.protobuf.
package com.google.a;

import java.io.IOException;

public abstract class b_2 implements u_2 {
    /** toByteArray */
    public byte[] e() {
        byte[] result = new byte[b()];
        f_2 output = new f_2(com.google.protobuf.CodedOutputStream.newInstance(result));
        try {
            a(output);
            output.a();
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException", e);
        }
        return result;
    }

    public abstract static class a_2 implements u_2.a_2 {
    }
}
