/*
 * Reads typed values from org.json objects and arrays, returning defaults instead of throwing, and
 * wraps parsing and puts so that failures give null or are ignored. It also checks whether text is
 * a JSON array. The typed getters share hasKey, which rejects a null object or empty key before
 * the lookup. The validator is a hand-written scanner: isValidJsonArray trims and checks the
 * brackets, and validateArrayBody walks the top level. skipValue dispatches to skipString,
 * skipNumber, skipArray and skipObject, each returning the index just past the value or -1; arrays
 * and objects recurse back into skipValue.
 */
package com.welvaren.utils.common;

import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 读写与校验工具
 */
public class JsonUtils {
    
	/**
	 * 根据指定key获取字符串
	 *
	 * @param oj
	 * 		待解析的json，请检查json的key的大小写
	 * @param key
	 * 		指定key
	 * @param defStr
	 * 		当key不存在或值为空时返回的默认值
	 * @return 解析的字段值
	 */
	public static String getString(JSONObject oj, String key, String defStr) {
		if (oj == null || key == null) {
			return defStr;
		}
		if (!hasKey(oj, key)) {
			return defStr;
		}
		String value = oj.optString(key.trim(), defStr);
		// A key that is present with an empty string value also yields defStr.
		return Ut.isStringEmpty(value) ? defStr : value;
	}
	
	/**
	 * json put 方法包装，捕获异常
	 * @param json
	 * @param key
	 * @param value
	 */
	public static void putString(JSONObject json,String key,String value){
	    try {
			json.put(key,value);
		}catch (JSONException e){
		
		}
		
	}
	
	public static int getInt(JSONObject oj, String key, int defInt) {
		if (hasKey(oj, key)) {
			// optInt coerces numeric strings, so "12" reads as 12, while a non-numeric value
			// returns defInt.
			return oj.optInt(key.trim(), defInt);
		}
		return defInt;
	}
	
	public static double getDouble(JSONObject oj, String key, double defDouble) {
		if (hasKey(oj, key)) {
			return oj.optDouble(key.trim(), defDouble);
		}
		return defDouble;
	}
	
	public static long getLong(JSONObject oj, String key, long defLong) {
		if (hasKey(oj, key)) {
			return oj.optLong(key.trim(), defLong);
		}
		return defLong;
	}
	
	public static boolean getBoolean(JSONObject oj, String key, boolean defBol) {
		if (hasKey(oj, key)) {
			return oj.optBoolean(key.trim(), defBol);
		}
		return defBol;
	}
	
	public static JSONArray getJSONArray(JSONObject oj, String key) {
		// Each call gets a fresh empty array as its default, so this overload never returns null.
		return getJSONArray(oj, key, new JSONArray());
	}
	
	public static JSONArray getJSONArray(JSONObject oj, String key,
			JSONArray defJA) {
		if (hasKey(oj, key)) {
            // A key whose value is not an array, such as a string, falls back to defJA.
            return oj.optJSONArray(key.trim()) != null ? oj.optJSONArray(key.trim()) : defJA;
		}
		return defJA;
	}
	
	private static boolean hasKey(JSONObject oj, String key) {
		return oj != null && !StringUtils2.isEmpty(key) ? oj.has(key) : false;
	}
	
	public static JSONObject getJSONObject(JSONArray ja, int idx) {
		JSONObject ret = null;
		if (ja != null && idx >= 0) {
			try {
				// Out-of-range indexes and non-object elements throw JSONException here, which
				// leaves null.
				ret = ja.getJSONObject(idx);
			} catch (JSONException e) {

			}
		}
		return ret;
	}
	
	public static String getString(JSONArray ja, int idx) {
		String ret = null;
		if (ja != null && idx >= 0) {
			try {
				ret = ja.getString(idx);
			} catch (JSONException e) {

			}
		}
		return ret;
	}
	
	public static void putStringAt(JSONArray ja, int idx, String value) {
		if (ja != null && idx >= 0) {
			try {
				// Writing past the end pads the gap with nulls, as org.json's put(index, value)
				// does.
				ja.put(idx, value);
			} catch (JSONException e) {
			}
		}
	}
	
	public static JSONObject parseObject(String jsonStr) {
		try {
			// Any exception while parsing, such as one from malformed text, gives null.
			return new JSONObject(jsonStr);
		} catch (Exception e) {
			return null;
		}
	}
	
	public static JSONArray parseArray(String jsonStr) {
		try {
			return new JSONArray(jsonStr);
		} catch (Exception e) {
			return null;
		}
	}
	
	public static JSONObject getJSONObject(JSONObject oj, String key) {
		JSONObject ret = null;
		if (oj != null && !Ut.isStringEmpty(key) && oj.has(key)) {
			try {
				ret = oj.getJSONObject(key);
			} catch (JSONException e) {

			}
		}
		return ret;
	}
	
	/**
	 * key 不存在时返回 null；读取出错时返回 defaultValue
	 */
	public static Object getObject(JSONObject json, String key, Object defaultValue) {
		Object object = defaultValue;
		if (json != null && !Ut.isStringEmpty(key) && json.has(key)) {
			try {
				object = json.get(key);
			} catch (JSONException e) {
			}
		} else {
			object = null;
		}
		return object;
	}
	
	//用于 catch Error
	public static JSONArray parseArrayQuietly(String json) {
		try {
			// Catching Throwable also covers Errors, such as a stack overflow on deeply nested
			// input, which parseArray's Exception catch would let through.
			return new JSONArray(json);
		} catch (Throwable e) {
			return null;
		}
	}
	
	//更安全的字符串化，避免 toString 抛异常
	public static String toJsonString(JSONArray array) {
		if (array == null) return "";
		try {
			return array.toString();
		} catch (Throwable t) {
			return "";
		}
	}
	
	
	/**
	 * 校验一个 JSON 字符串是否是“合法的 JSON Array”
	 *
	 * 【判定规则】
	 *
	 * 1. null / 空字符串视为非法；首尾空白会被去掉，元素之间允许空白（空格、制表符、换行、回车）。
	 *
	 * 2. 去掉首尾空白后，首字符必须为 '['，末字符必须为 ']'。
	 *
	 * 3. 结构为 [Value,...Value]，空数组 "[]" 视为合法。
	 *
	 * 4. Value 可以是：
	 *      • JSON String（"xxx"，不允许单引号）
	 *      • JSON Number
	 *      • JSON Array
	 *      • JSON Object（key 必须是字符串）
	 *      • true / false / null
	 *
	 *    非上述形式（如 a、"abc"123、12.34.56 等）视为非法。
	 *
	 * 5. 逗号规则：
	 *    - 使用逗号分隔数组元素。
	 *    - 连续逗号（,,）、开头逗号（[,]）、结尾逗号（[a,]）视为非法。
	 *
	 * 6. 任一元素不合法，则整个数组视为非法。
	 *
	 * @param json 待校验的 JSON 字符串
	 * @return true 表示是合法 JSON Array;false 表示不是合法 JSON Array
	 */
	public static boolean isValidJsonArray(String json) {
		if (StringUtils2.isEmpty(json)) return false;
		
		String s = json.trim();
		
		// 必须是 [ ... ]
		if (!s.startsWith("[") || !s.endsWith("]")) return false;
		
		// 允许空数组
		if (s.equals("[]")) return true;
		
		// The scanner recurses once per nesting level, so Throwable is caught to turn a stack
		// overflow on very deep nesting into false.
		try {
			return validateArrayBody(s);
		} catch (Throwable t) {
			return false;
		}
	}
	
	private static boolean validateArrayBody(String s) {
		// Scanning starts just past the opening bracket, which the caller has already checked.
		int i = 1;
		int n = s.length();
		
		while (i < n) {
			// 跳过空白
			while (i < n && isWhitespace(s.charAt(i))) i++;
			if (i >= n) return false;
			
			// 外层的结束 ]
			if (s.charAt(i) == ']') {
				// A top-level ']' must be the last non-whitespace char. "[1]]" reaches here at
				// index 2, and the second ']' makes it false.
				i++;
				// 后面必须结束
				while (i < n) {
					if (!isWhitespace(s.charAt(i))) return false;
					i++;
				}
				return true;
			}
			
			// 解析单个 JSON Value
			i = skipValue(s, i);
			if (i < 0) return false;
			
			// 跳过空白
			while (i < n && isWhitespace(s.charAt(i))) i++;
			if (i >= n) return false;
			
			// 必须是 , 或 ]
			char c = s.charAt(i);
			if (c == ',') {
				i++;
				// 逗号后必须跟下一个合法元素（不能是 ] 或空）
				while (i < n && isWhitespace(s.charAt(i))) i++;
				// Rejects a trailing comma, as in "[1,]". A doubled comma, as in "[1,,2]", fails
				// on the next pass because skipValue returns -1 on ','.
				if (i >= n || s.charAt(i) == ']') return false;
			} else if (c == ']') {
				// 交给循环开头检查 ] 之后是否只剩空白
				continue;
			} else {
				// Any other char after a value fails here. In "[12.34.56]" the number stops at the
				// second '.', and in "["abc"123]" the string stops before '1'.
				return false;
			}
		}
		
		return false;
	}
	
	
	//跳过一个 JSON Value
	private static int skipValue(String s, int i) {
		if (i >= s.length()) return -1;
		
		char c = s.charAt(i);
		
		// String
		if (c == '"') {
			return skipString(s, i);
		}
		
		// 单引号不合法
		if (c == '\'') return -1;
		
		// Array
		if (c == '[') {
			return skipArray(s, i);
		}
		
		// Object
		if (c == '{') {
			return skipObject(s, i);
		}
		
		// Number
		if (c == '-' || (c >= '0' && c <= '9')) {
			return skipNumber(s, i);
		}
		
		// true / false / null
		if (s.startsWith("true", i)) return i + 4;
		if (s.startsWith("false", i)) return i + 5;
		if (s.startsWith("null", i)) return i + 4;
		
		return -1;
	}
	
	//跳过 JSON 字符串
	private static int skipString(String s, int i) {
		int n = s.length();
		int j = i + 1;
		boolean escaped = false;
		
		while (j < n) {
			char c = s.charAt(j);
			
			// The char after a backslash is skipped unchecked, so \" inside the string does not
			// end it; a missing closing quote gives -1.
			if (escaped) {
				escaped = false;
			} else {
				if (c == '\\') {
					escaped = true;
				} else if (c == '"') {
					return j + 1;
				}
			}
			j++;
		}
		
		return -1;
	}
	
	//跳过数字
	private static int skipNumber(String s, int i) {
		int n = s.length();
		int j = i;
		
		// 可选负号
		if (j < n && s.charAt(j) == '-') j++;
		if (j >= n) return -1;
		
		// 整数部分
		if (s.charAt(j) == '0') {
			// A leading 0 takes one digit only, so in "[01]" the number ends before '1' and the
			// caller rejects it.
			j++;
		} else if (s.charAt(j) >= '1' && s.charAt(j) <= '9') {
			j++;
			while (j < n && s.charAt(j) >= '0' && s.charAt(j) <= '9') j++;
		} else {
			return -1;
		}
		
		// 小数部分
		if (j < n && s.charAt(j) == '.') {
			j++;
			// A '.' must be followed by a digit, so "1." gives -1.
			if (j >= n || s.charAt(j) < '0' || s.charAt(j) > '9') return -1;
			while (j < n && s.charAt(j) >= '0' && s.charAt(j) <= '9') j++;
		}
		
		// 指数部分
		if (j < n && (s.charAt(j) == 'e' || s.charAt(j) == 'E')) {
			j++;
			if (j < n && (s.charAt(j) == '+' || s.charAt(j) == '-')) j++;
			// An exponent needs a digit after its optional sign: "1e" gives -1, while "1e+5"
			// passes.
			if (j >= n || s.charAt(j) < '0' || s.charAt(j) > '9') return -1;
			while (j < n && s.charAt(j) >= '0' && s.charAt(j) <= '9') j++;
		}
		
		return j;
	}
	
	//跳过嵌套数组
	private static int skipArray(String s, int i) {
		int n = s.length();
		int j = i + 1;
		
		while (j < n) {
			// 跳过空白
			while (j < n && isWhitespace(s.charAt(j))) j++;
			if (j >= n) return -1;
			
			// This check at the top of the loop also accepts an empty nested array such as the
			// inner one in "[[]]".
			if (s.charAt(j) == ']') {
				return j + 1;
			}
			
			j = skipValue(s, j);
			if (j < 0) return -1;
			
			// 跳过空白
			while (j < n && isWhitespace(s.charAt(j))) j++;
			if (j >= n) return -1;
			
			if (s.charAt(j) == ',') {
				j++;
			} else if (s.charAt(j) == ']') {
				return j + 1;
			} else {
				return -1;
			}
		}
		return -1;
	}
	
	//跳过嵌套对象
	private static int skipObject(String s, int i) {
		int n = s.length();
		int j = i + 1;
		
		while (j < n) {
			// 跳过空白
			while (j < n && isWhitespace(s.charAt(j))) j++;
			if (j >= n) return -1;
			
			if (s.charAt(j) == '}') {
				return j + 1;
			}
			
			// key 必须是字符串
			if (s.charAt(j) != '"') return -1;
			
			j = skipString(s, j);
			if (j < 0) return -1;
			
			// 冒号
			while (j < n && isWhitespace(s.charAt(j))) j++;
			if (j >= n || s.charAt(j) != ':') return -1;
			j++;
			
			// 值
			while (j < n && isWhitespace(s.charAt(j))) j++;
			j = skipValue(s, j);
			if (j < 0) return -1;
			
			// 跳过空白
			while (j < n && isWhitespace(s.charAt(j))) j++;
			if (j >= n) return -1;
			
			if (s.charAt(j) == ',') {
				j++;
			} else if (s.charAt(j) == '}') {
				return j + 1;
			} else {
				return -1;
			}
		}
		return -1;
	}
	
	private static boolean isWhitespace(char c) {
		// Only these four chars are skipped inside the array, whereas the outer trim strips any
		// control char at the ends.
		return c == ' ' || c == '\t' || c == '\n' || c == '\r';
	}
	
	
}
