package com.lanvelor.fnsdk.core;

import java.lang.reflect.Method;

public class RefUtil {
    /** Calls a static method by name; null types mean no arguments. */
    public static Object invokeStatic(Class<?> cls, String method, Class<?>[] types, Object[] args) throws Exception {
        Method m = cls.getDeclaredMethod(method, types == null ? new Class<?>[0] : types);
        m.setAccessible(true);
        return m.invoke(null, args == null ? new Object[0] : args);
    }
}
