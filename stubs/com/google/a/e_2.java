// Stand-in for the renamed protobuf runtime (CodedInputStream): called members only, hands on to com.google.protobuf.
package com.google.a;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class e_2 {
    final CodedInputStream in;

    e_2(CodedInputStream in) {
        this.in = in;
    }

    /** readTag */
    public int a() throws IOException {
        return in.readTag();
    }

    /** readInt32 */
    public int m() throws IOException {
        return in.readInt32();
    }

    /** readEnum */
    public int n() throws IOException {
        return in.readEnum();
    }

    /** readBytes */
    public d_2 l() throws IOException {
        return new d_2(in.readBytes());
    }

    /** readMessage */
    public <T> T a(x<T> parser, k extensionRegistry) throws IOException {
        int length = in.readRawVarint32();
        int oldLimit = in.pushLimit(length);
        T result = parser.b(this, extensionRegistry);
        try {
            in.checkLastTagWas(0);
        } catch (InvalidProtocolBufferException e) {
            throw new o_2(e.getMessage());
        }
        in.popLimit(oldLimit);
        return result;
    }
}
