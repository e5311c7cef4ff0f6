/*
 * Read-only accessors over one JSON object; router parsing reads code, result, host and time
 * through them.
 */
package com.lanvelor.common.bgp2.flow;

import java.util.List;

public interface IBgpJson {
    boolean hasKey(String key);
    int getInt(String key);
    long getLong(String key);
    List<Object> getList(String key);
    String getString(String key);
    IBgpJsonArray getArray(String key);
}
