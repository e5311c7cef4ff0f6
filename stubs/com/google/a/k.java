// Stand-in for the renamed protobuf runtime (ExtensionRegistryLite): called members only.
package com.google.a;

public class k {
    static final k EMPTY = new k();
}
