// Stand-in for the renamed protobuf runtime (MessageLite): called members only, hands on to com.google.protobuf.
package com.google.a;

public interface u_2 extends w {
    /** writeTo */
    void a(f_2 output) throws java.io.IOException;

    /** getSerializedSize */
    int b();

    interface a_2 {
    }
}
