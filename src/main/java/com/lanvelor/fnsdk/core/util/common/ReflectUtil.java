/*
 * Loads classes by name, optionally through a given ClassLoader, and then reads a declared field
 * or calls a declared method. It works either on a freshly built instance or, in static use, with
 * no instance. getField and invokeMethod do the work. The getStaticField and invokeStaticMethod
 * overloads pass null constructor arguments and set isStaticClass to true. Any argument mismatch,
 * reflective failure or null result gives back the caller's defaultValue instead of throwing.
 */
package com.lanvelor.fnsdk.core.util.common;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Java反射相关功能类
 */
public class ReflectUtil {

	/**
	 * When isStaticClass is false, the field is read from a new instance built with the
	 * constructor matching paramTypes and params, or with the no-arg constructor. When
	 * isStaticClass is true but paramTypes is given, that constructor must still exist; otherwise
	 * getConstructor throws and the default is returned.
	 */
	public static Object getField(final ClassLoader loader, final String className,
								  final Class<?>[] paramTypes, final Object[] params,
								  final String fieldName,
								  final boolean isStaticClass,
								  final Object defaultValue) {

		Object fieldValue = defaultValue;

		// The do/while(false) lets each validation step break straight to the null-to-default step
		// at the end.
		do {

			// 参数合法性校验
			boolean hasParamTypes = (paramTypes != null && paramTypes.length > 0);
			// This check fails only when paramTypes is non-empty and params is null or of another
			// length; for example, two types with one param breaks out with the default. Without
			// paramTypes, params is ignored.
			if (!(hasParamTypes && (params != null && params.length == paramTypes.length)) && hasParamTypes) {
				break;
			}

			if (StringUtils.isStringEmpty(className) || StringUtils.isStringEmpty(fieldName)) {
				break;
			}

			try {
				Class<?> selfClazz;
				if (loader != null) {
					selfClazz = Class.forName(className, true, loader);
				} else {
					selfClazz = Class.forName(className);
				}

				Object instance = null;
				if (paramTypes != null && paramTypes.length > 0) {
					Constructor<?> selfConstructor = selfClazz.getConstructor(paramTypes);
					if (!isStaticClass) {
						instance = selfConstructor.newInstance(params);
					}
				} else {
					if (!isStaticClass) {
						instance = selfClazz.newInstance();
					}
				}

				// getDeclaredField sees only fields declared on this exact class, so a field
				// inherited from a superclass ends in the default.
				Field selfField = selfClazz.getDeclaredField(fieldName);
				// setAccessible allows private fields to be read. For a static field, Field.get
				// ignores the null instance.
				if (!selfField.isAccessible()) {
					selfField.setAccessible(true);
				}
				fieldValue = selfField.get(instance);

			} catch (Exception e) {
				fieldValue = defaultValue;
			}

		} while (false);

		// A field that holds null is also reported as the default, so callers cannot tell a null
		// field from a failure.
		if (fieldValue == null) {
			fieldValue = defaultValue;
		}

		return fieldValue;
	}

	public static Object getStaticField(final ClassLoader loader,
										final String className, final String fieldName,
										final Object defaultValue) {
		return getField(loader, className, null, null, fieldName, true, defaultValue);
	}

	public static Object getStaticField(final String className, final String fieldName,
										final Object defaultValue) {
		return getField(null, className, null, null, fieldName, true, defaultValue);
	}

	/**
	 * Creates an instance with the no-arg constructor, calls the first method on it, then calls
	 * the second method, looked up on the class of the result, on the result.
	 */
	public static Object invokeInstanceClassMethod(String className, String innerClassFuncname, String methodname, Object defaultValue){
		// Any failure returns the default, including a null result from the first call, which
		// makes getClass throw. A null from the second call, however, is returned as null.
		Object fieldValue = defaultValue;
		try{
			Class<?> clazz = Class.forName(className);
			Object aObject = clazz.newInstance();

			Method method = clazz.getMethod(innerClassFuncname);

			Object bObject = method.invoke(aObject);

			method = bObject.getClass().getMethod(methodname);

			fieldValue = method.invoke(bObject);
		}
		catch (Exception e)
		{
			fieldValue = defaultValue;
		}

		return fieldValue;
	}

	/**
	 * 反射调用方法
	 * @param methodParamTypes  input the array element type when there is a param
	 * @return 方法返回值，失败或为null时返回defaultValue
	 */
	public static Object invokeMethod(final ClassLoader loader, final String className,
									  final Class<?>[] paramTypes, final Object[] params,
									  final String methodName,
									  final boolean isStaticClass,
									  final Object defaultValue,
									  final Class<?>[] methodParamTypes,
									  final Object... inputParams) {
		// The flow matches getField, with a second check that inputParams matches methodParamTypes
		// in length.
		Object returnValue = defaultValue;

		do {

			boolean hasParamTypes = (paramTypes != null && paramTypes.length > 0);
			if (!(hasParamTypes && (params != null && params.length == paramTypes.length)) && hasParamTypes) {
				break;
			}

			hasParamTypes = (methodParamTypes != null && methodParamTypes.length > 0);
			// With null or empty methodParamTypes, inputParams is never used and the no-arg method
			// is looked up.
			if (!(hasParamTypes && (inputParams != null && inputParams.length == methodParamTypes.length)) && hasParamTypes) {
				break;
			}


			if (StringUtils.isStringEmpty(className) || StringUtils.isStringEmpty(methodName)) {
				break;
			}
			boolean hasMethodParamTypes = (methodParamTypes != null && methodParamTypes.length > 0);

			try {
				Class<?> cls;
				if (loader != null) {
					cls = Class.forName(className, true, loader);
				} else {
					cls = Class.forName(className);
				}
				Object instance = null;

				if (paramTypes != null && paramTypes.length > 0) {
					Constructor<?> getConstructor = cls.getConstructor(paramTypes);
					if (!isStaticClass) {
						instance = getConstructor.newInstance(params);
					}
				} else {
					if (!isStaticClass) {
						instance = cls.newInstance();
					}
				}

				Method method;
				if (hasMethodParamTypes) {
					// getDeclaredMethod finds only methods declared on this exact class, so
					// inherited methods end in the default.
					method = cls.getDeclaredMethod(methodName,
							methodParamTypes);
				} else {
					method = cls.getDeclaredMethod(methodName);
				}

				if (!method.isAccessible())
					method.setAccessible(true);
				if (instance != null) {
					if (hasMethodParamTypes) {
						returnValue = method.invoke(instance, inputParams);
					} else {
						returnValue = method.invoke(instance);
					}
				} else {
					if (hasMethodParamTypes) {
						// Method.invoke ignores the receiver for static methods, so passing the
						// Class object works. An instance method called this way throws, and the
						// default is returned.
						returnValue = method.invoke(cls, inputParams);
					} else {
						returnValue = method.invoke(cls);
					}
				}
			} catch (Exception ex) {
				returnValue = defaultValue;
			}

		} while (false);

		if (returnValue == null) {
			returnValue = defaultValue;
		}

		return returnValue;
	}


	public static Object invokeMethod(final String className,
									  final Class<?>[] paramTypes, final Object[] params,
									  final String methodName,
									  final boolean isStaticClass,
									  final Object defaultValue,
									  final Class<?>[] methodParamTypes,
									  final Object... inputParams) {
		return invokeMethod(null, className, paramTypes, params, methodName, isStaticClass, defaultValue, methodParamTypes, inputParams);
	}

	public static Object invokeStaticMethod(final ClassLoader loader,
											final String className, final String methodName,
											final Object defaultValue) {
		// The empty methodParamTypes array selects the no-arg method.
		return invokeMethod(loader, className, null, null, methodName, true, defaultValue, new Class<?>[] { });
	}

	public static Object invokeStaticMethod(final ClassLoader loader,
											final String className, final String methodName,
											final Object defaultValue,
											final Class<?>[] methodParamTypes,
											final Object... inputParams) {
		return invokeMethod(loader, className, null, null, methodName, true, defaultValue, methodParamTypes, inputParams);
	}

	public static Object invokeStaticMethod(final String className,
											final String methodName,
											final Object defaultValue) {
		return invokeMethod(null, className, null, null, methodName, true, defaultValue, new Class<?>[] { });
	}

	public static Object invokeStaticMethod(final String className,
											final String methodName,
											final Object defaultValue,
											final Class<?>[] methodParamTypes,
											final Object... inputParams) {
		return invokeMethod(null, className, null, null, methodName, true, defaultValue, methodParamTypes, inputParams);
	}

}
