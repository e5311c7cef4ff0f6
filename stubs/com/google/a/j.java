// Stand-in for the renamed protobuf runtime (ExtensionRegistry): called members only.
package com.google.a;

public final class j extends k {
}
