package com.welvaren.utils.common;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射的通用方法
 * 
 *
 */
public class ReflectUtils {

	/**
	 * 设置类中静态字段的值
	 * @param className
	 * @param fieldName
	 * @param value
	 */
	public static void setStaticField(String className,String fieldName,Object value){
		if(!StringUtils2.isEmpty(className) && (!StringUtils2.isEmpty(fieldName))){
			try {
				// getDeclaredField finds only fields declared on that class itself, not inherited
				// ones.
				Field field = Class.forName(className).getDeclaredField(fieldName);
				field.setAccessible(true);
				// A null target works only for static fields. An instance field throws here, and
				// that error is just printed.
				field.set(null, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取指定类中指定静态字段的值
	 * 
	 */
	public static double getDoubleField(String className, String fieldName, double defaultValue) {
		try {
			// A null field value or a failure gives defaultValue. A field of another type fails
			// the cast and also falls back to the default.
			return (Double)getField(className, fieldName, defaultValue);
		}catch (Exception e) {
			return defaultValue;
		}
	}
	
	/**
	 * 获取指定类中指定静态字段的值
	 * 
	 */
	public static int getIntField(String className, String fieldName, int defaultValue) {
		try {
			return (Integer)getField(className, fieldName, defaultValue);
		}catch (Exception e) {
			return defaultValue;
		}
	}
	
	/**
	 * 获取指定类中指定静态字段的值
	 * 
	 */
	public static boolean getBooleanField(String className, String fieldName, boolean defaultValue) {
		try {
			return (Boolean)getField(className, fieldName, defaultValue);
		}catch (Exception e) {
			return defaultValue;
		}
		
	}

	/**
	 * 获取指定类中指定静态字段的值
	 * 
	 */
	public static String getStringField(String className, String fieldName, String defaultValue) {
		try {
			return (String) getField(className, fieldName, defaultValue);
		}catch (Exception e) {
			return defaultValue;
		}
	}
	
	/**
	 * 获取指定类中指定变量的值.用于没有构造器的类或接口；静态变量
	 *
	 * @param className 类名
	 * @param fieldName 变量名
	 * @param defaultValue 默认值
	 * @return 变量值
	 */
	public static Object getField(String className, String fieldName, Object defaultValue) {
		// true：访问静态变量
		return getFieldWithArgs(null, className, null, null, fieldName, true, defaultValue);
	}
	
	/**
	 * 获取Class中指定变量的值.用于没有构造器的类或接口；静态变量
	 *
	 * @param cl Classloader
	 * @param className 类名
	 * @param fieldName 变量名
	 * @param defaultValue 默认值
	 * @return 变量值
	 */
	public static Object getFieldFrom(ClassLoader cl, String className, String fieldName, Object defaultValue) {
		// true：访问静态变量
		return getFieldWithArgs(cl, className, null, null, fieldName, true, defaultValue);
	}

	/**
	 * 获取指定类中指定变量的值
	 *
	 * @param cl 类加载器。为null时使用默认的Class.forName(String)
	 * @param className 类名
	 * @param paramTypes 参数类型数组。用于指定构造方法的参数类型。
	 *                    传空数组或null表示无参构造。
	 * @param params 构造函数参数值。需与paramTypes一一对应。
	 * @param fieldName 变量名
	 * @param isStatic true 表示访问静态变量，不创建实例
	 * @param defaultValue 默认值
	 * @return 变量值
	 */
	public static Object getFieldWithArgs(ClassLoader cl, String className,
										  Class<?>[] paramTypes, Object[] params,
										  String fieldName, boolean isStatic,
										  Object defaultValue) {
		boolean canGetField = false;

		// 检查参数合法性
		boolean hasParamTypes = paramTypes != null && paramTypes.length > 0;
		// Constructor types and values must have equal length. With no types, params is ignored.
		boolean isMatchPTAndP = !hasParamTypes || (params != null && params.length == paramTypes.length);

		if (isMatchPTAndP
				&& !StringUtils2.isEmpty(className) && !StringUtils2.isEmpty(fieldName)) {
			canGetField = true;
		}

		Object value = null;
		if (canGetField) {
			try {
				Class clazz;
				if (cl != null) {
					clazz = Class.forName(className, true, cl);
				} else {
					clazz = Class.forName(className);
				}

				// 创造类对象
				Object instance = null;
				// The constructor is looked up even when isStatic is true, so a missing public
				// constructor makes the lookup fail and return the default.
				if (paramTypes != null && paramTypes.length > 0) {
					Constructor constructor = clazz.getConstructor(paramTypes);
					if (!isStatic) {
						instance = constructor.newInstance(params);
					}
				} else if (!isStatic) {
					instance = clazz.newInstance();
				}

				Field field = clazz.getDeclaredField(fieldName);
				if (!field.isAccessible()) {
					// 指示反射对象在使用时应该取消 Java 语言访问检查。
					field.setAccessible(true);
				}
				// With isStatic true, instance stays null, which reads a static field.
				value = field.get(instance);
			} catch (Exception e) {
				value = defaultValue;
			}

		} else {
			value = defaultValue;
		}
		// 如果找到的字段为null的话，返回default
		return value != null ? value : defaultValue;
	}

	/**
	 * 获取执行无参数的执行指定类中的方法
	 *
	 * @param className 类名
	 * @param methodName 方法名
	 * @param defaultValue 默认值
	 * @return 返回值
	 */
	public static Object callMethod(String className, String methodName, Object defaultValue) {
		return callMethodFull(null, className, null, null, methodName, true, defaultValue, new Class[0], new Object[0]);
	}

	/**
	 * 执行指定类中的静态方法(有参数)
	 *
	 * @param className 类名
	 * @param methodName 方法名
	 * @param defaultValue 默认值
	 * @param paramTypes 参数类型
	 * @param args 参数
	 * @return 返回值
	 */
	public static Object callMethodWithArgs(String className, String methodName,
											Object defaultValue, Class<?>[] paramTypes,
											Object... args) {
		return callMethodFull(null, className, null, null, methodName, true, defaultValue, paramTypes, args);
	}

	/**
	 * 用无参构造创建实例后调用公有无参方法 zzz，再在其返回值上调用返回值所属类的公有无参方法 yyy。
	 * 出错时返回 defaultValue。
	 */
	public static Object callChain(String className,
								   String zzz,
								   String yyy,
								   Object defaultValue) {
		Object result = defaultValue;
		try {
			Class<?> clazz = Class.forName(className);

			// 默认无参构造（不支持动态 ctor）
			Object instance = clazz.newInstance();

			// getMethod finds public methods only, including inherited ones.
			Method mZ = clazz.getMethod(zzz);
			Object zObj = mZ.invoke(instance);

			// yyy is looked up on the class of zObj and invoked on zObj.
			Method mY = zObj.getClass().getMethod(yyy);
			result = mY.invoke(zObj);

		} catch (Exception ignored) {
		}
		return result;
	}


	/**
	 * 执行指定类中的方法(有构造函数参数的)
	 *
	 * @param className 类名
	 * @param ctorTypes 构造函数参数类型数组
	 * @param ctorArgs 构造函数参数数值
	 * @param methodName 执行的方法名
	 * @param isStatic 是否为静态方法
	 * @param defaultValue 默认值
	 * @param methodTypes 方法参数类型数组
	 * @param methodArgs 方法参数数值
	 * @return 返回值
	 */
	public static Object callMethodWithCtorArgs(String className,
												Class<?>[] ctorTypes, Object[] ctorArgs,
												String methodName, boolean isStatic,
												Object defaultValue, Class<?>[] methodTypes,
												Object... methodArgs) {
		return callMethodFull(null, className, ctorTypes, ctorArgs, methodName, isStatic, defaultValue, methodTypes, methodArgs);
	}

	/**
	 * 通用反射调用方法，使用Class.forName(className)，并支持传入外部ClassLoader
	 *
	 * @param cl ClassLoader
	 * @param className 类名
	 * @param ctorTypes 构造函数参数类型数组。isStatic为false时用于创建对象实例
	 * @param ctorArgs 构造函数参数数值。与ctorTypes一一对应
	 * @param methodName 要调用的方法名
	 * @param isStatic true表示静态方法，false表示实例方法
	 * @param defaultValue 方法调用失败时的默认返回值
	 * @param methodTypes 方法参数类型数组。用于获取特定重载方法，传空数组或null表示无参数
	 * @param methodArgs 方法参数数值。与methodTypes一一对应
	 * @return 返回值
	 */
	public static Object callMethodFull(ClassLoader cl, String className,
										Class<?>[] ctorTypes, Object[] ctorArgs,
										String methodName, boolean isStatic,
										Object defaultValue, Class<?>[] methodTypes,
										Object... methodArgs) {
		Object returnValue = null;

		// 检查构造函数参数是否正确
		boolean isCtorTypesEmpty = ctorTypes == null || ctorTypes.length <= 0;
		// Argument arrays must match their type arrays in length, or nothing is loaded and the
		// default is returned.
		boolean isCtorMatch = isCtorTypesEmpty
				|| (ctorArgs != null && ctorArgs.length == ctorTypes.length);

		// 检查方法参数是否正确
		boolean isMethodTypesEmpty = methodTypes == null || methodTypes.length <= 0;
		boolean isMethodMatch = isMethodTypesEmpty
				|| (methodArgs != null && methodArgs.length == methodTypes.length);

		if (isCtorMatch && isMethodMatch
				&& !StringUtils2.isEmpty(className) && !StringUtils2.isEmpty(methodName)) {
			try {
				Class<?> clazz;
				if (cl != null) {
					clazz = Class.forName(className, true, cl);
				} else {
					clazz = Class.forName(className);
				}

				Object instance = null;
				// 构造对象（如需要）
				if (ctorTypes != null && ctorTypes.length > 0) {
					Constructor<?> ctor = clazz.getConstructor(ctorTypes);
					if (!isStatic) {
						instance = ctor.newInstance(ctorArgs);
					}
				} else if (!isStatic) {
					instance = clazz.newInstance();
				}

				// 获取方法
				Method method;
				if (!isMethodTypesEmpty) {
					// getDeclaredMethod ignores inherited methods; setAccessible below lets
					// private methods be called.
					method = clazz.getDeclaredMethod(methodName, methodTypes);
				} else {
					method = clazz.getDeclaredMethod(methodName);
				}

				if (!method.isAccessible()) {
					method.setAccessible(true);
				}

				// 执行
				if (instance != null) {
					// 实例方法
					if (!isMethodTypesEmpty) {
						returnValue = method.invoke(instance, methodArgs);
					} else {
						returnValue = method.invoke(instance);
					}
				} else {
					// 静态方法
					if (!isMethodTypesEmpty) {
						// For static methods the receiver argument is ignored by invoke.
						returnValue = method.invoke(clazz, methodArgs);
					} else {
						returnValue = method.invoke(clazz);
					}
				}

			} catch (Exception e) {
				// An exception thrown by the called method arrives wrapped and also yields the
				// default.
				returnValue = defaultValue;
			}

		} else {
			returnValue = defaultValue;
		}

		// A method returning null or void produces defaultValue as well.
		return returnValue != null ? returnValue : defaultValue;
	}


}
