// Stand-in for the renamed protobuf runtime (Parser): called members only.
package com.google.a;

public interface x<T> {
    /** parseFrom(byte[]) */
    T b(byte[] data) throws o_2;

    /** parsePartialFrom(CodedInputStream, ExtensionRegistryLite) */
    T b(e_2 input, k extensionRegistry) throws o_2;
}
