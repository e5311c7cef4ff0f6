// Stand-in for the renamed protobuf runtime (InvalidProtocolBufferException): called members only, hands on to com.google.protobuf.
package com.google.a;

import com.google.protobuf.InvalidProtocolBufferException;

public class o_2 extends InvalidProtocolBufferException {
    private u_2 unfinishedMessage;

    public o_2(String description) {
        super(description);
    }

    /** setUnfinishedMessage */
    public o_2 a(u_2 unfinishedMessage) {
        this.unfinishedMessage = unfinishedMessage;
        return this;
    }

    /** getUnfinishedMessage */
    public u_2 a() {
        return unfinishedMessage;
    }
}
