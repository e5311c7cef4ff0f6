// Stand-in for the renamed protobuf runtime (Message): called members only.
package com.google.a;

public interface t_2 extends u_2 {
    interface a_2 extends u_2.a_2 {
    }
}
