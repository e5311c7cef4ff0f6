/*
 * Indexed access to a JSON array whose elements are read as IBgpJson objects.
 */
package com.lanvelor.common.bgp2.flow;

import java.util.List;

public interface IBgpJsonArray {
    List<Object> toList();
    IBgpJson getJsonObject(int index);
    int length();
}
