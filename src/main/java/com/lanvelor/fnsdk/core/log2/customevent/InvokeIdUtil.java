/*
 * Static shortcuts that forward invoke-id creation and lookup to the InvokeIdManager singleton.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

public class InvokeIdUtil {

    /**
     * invokeDesc becomes the storage key, so event lookups find the id only for an operation name
     * such as "pay".
     */
    public static String createInvokeId(String invokeDesc) {
        return InvokeIdManager.getInstance().createInvokeId(invokeDesc);
    }

    public static String getInvokeId(String invokeName) {
        return InvokeIdManager.getInstance().getInvokeId(invokeName);
    }

    public static String getInvokeIdByEvent(String eventName) {
        return InvokeIdManager.getInstance().getInvokeIdByEvent(eventName);
    }

}
