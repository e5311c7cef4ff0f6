// Stand-in for the renamed protobuf runtime (AbstractParser): called members only, hands on to com.google.protobuf.
package com.google.a;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

public abstract class c_2<T extends u_2> implements x<T> {
    /** parseFrom(byte[]): the whole buffer, all required fields set */
    public T b(byte[] data) throws o_2 {
        e_2 input = new e_2(CodedInputStream.newInstance(data));
        T message = b(input, k.EMPTY);
        try {
            input.in.checkLastTagWas(0);
        } catch (InvalidProtocolBufferException e) {
            throw new o_2(e.getMessage()).a(message);
        }
        if (!message.a()) {
            throw new o_2("Message missing required fields").a(message);
        }
        return message;
    }
}
