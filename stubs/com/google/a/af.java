// Stand-in for the renamed protobuf runtime (UnknownFieldSet): called members only, hands on to com.google.protobuf.
package com.google.a;

import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class af {
    private static final af DEFAULT = new af(UnknownFieldSet.getDefaultInstance());
    final UnknownFieldSet set;

    private af(UnknownFieldSet set) {
        this.set = set;
    }

    /** getDefaultInstance */
    public static af e() {
        return DEFAULT;
    }

    /** newBuilder */
    public static af.a_2 c() {
        return new af.a_2();
    }

    /** writeTo */
    public void a(f_2 output) throws IOException {
        set.writeTo(output.out);
    }

    /** getSerializedSize */
    public int b() {
        return set.getSerializedSize();
    }

    public static final class a_2 {
        private final UnknownFieldSet.Builder builder = UnknownFieldSet.newBuilder();

        /** mergeVarintField */
        public af.a_2 a(int number, int value) {
            builder.mergeVarintField(number, value);
            return this;
        }

        /** mergeFrom(UnknownFieldSet) */
        public af.a_2 a(af other) {
            builder.mergeFrom(other.set);
            return this;
        }

        /** mergeFieldFrom: false for an end-group tag */
        boolean a(int tag, e_2 input) throws IOException {
            return builder.mergeFieldFrom(tag, input.in);
        }

        /** build */
        public af b() {
            return new af(builder.build());
        }
    }
}
