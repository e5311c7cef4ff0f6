// Stand-in for the renamed protobuf runtime (ProtocolMessageEnum): called members only.
package com.google.a;

public interface y {
    /** getNumber */
    int a();
}
