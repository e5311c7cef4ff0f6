// Stand-in for the renamed protobuf runtime (CodedOutputStream): called members only, hands on to com.google.protobuf.
package com.google.a;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

public final class f_2 {
    final CodedOutputStream out;

    f_2(CodedOutputStream out) {
        this.out = out;
    }

    /** checkNoSpaceLeft after writing into an exact-size array */
    void a() {
        out.checkNoSpaceLeft();
    }

    /** writeInt32 */
    public void c(int field, int value) throws IOException {
        out.writeInt32(field, value);
    }

    /** writeEnum */
    public void d(int field, int value) throws IOException {
        out.writeEnum(field, value);
    }

    /** writeBytes */
    public void a(int field, d_2 value) throws IOException {
        out.writeBytes(field, value.bytes);
    }

    /** writeMessage */
    public void b(int field, u_2 value) throws IOException {
        out.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeUInt32NoTag(value.b());
        value.a(this);
    }

    /** computeInt32Size */
    public static int g(int field, int value) {
        return CodedOutputStream.computeInt32Size(field, value);
    }

    /** computeEnumSize */
    public static int h(int field, int value) {
        return CodedOutputStream.computeEnumSize(field, value);
    }

    /** computeBytesSize */
    public static int c(int field, d_2 value) {
        return CodedOutputStream.computeBytesSize(field, value.bytes);
    }

    /** computeMessageSize */
    public static int e(int field, u_2 value) {
        int size = value.b();
        return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
    }
}
