/*
 * Read-only typed access to named values of a JSON object.
 */
package com.lanvelor.common.bgp2.flow;

import java.util.List;

public interface BgpJson {
    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);

    long getLong(String name);

    List<Object> getList(String name);
}
