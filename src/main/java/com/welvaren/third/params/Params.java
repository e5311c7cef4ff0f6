/*
 * Holds two insertion-ordered maps of named parameters, one for strings and one for arbitrary
 * objects. getStringMap and getObjectMap return the live maps, so caller changes affect this
 * instance. copy and clone build a new instance holding shallow copies of both maps. toString
 * gives a readable dump and adds public fields when called on a subclass.
 */
package com.welvaren.third.params;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Params implements Serializable {

	private final Map<String, String> stringParams = new LinkedHashMap<String, String>();
	private final Map<String, Object> objectParams = new LinkedHashMap<String, Object>();
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public void putString(String key, String value) {
		stringParams.put(key, value);
	}

	public void putObject(String key, Object value) {
		objectParams.put(key, value);
	}

	public String getString(String key) {
		// A missing key and a null value both give "".
		return stringParams.get(key) == null ? "" : stringParams.get(key);
	}

	public Object getObject(String key) {
		// Returns null for a missing key, unlike getString.
		return objectParams.get(key);
	}

	/**
	 * This returns a fresh list, so changing it does not touch the map.
	 */
	public List<String> getStringKeys() {
		List<String> keys = new ArrayList<String>();
		keys.addAll(stringParams.keySet());
		return keys;
	}

	public List<String> getObjectKeys() {
		List<String> keys = new ArrayList<String>();
		keys.addAll(objectParams.keySet());
		return keys;
	}

	/**
	 * This copy is shallow: the object values are shared with the original.
	 */
	public Params copy() {
		Params params = new Params();
		params.copyFrom(this);
		return params;
	}

	protected void copyFrom(Params other) {
		// Entries are added over any existing ones, so keys that match take the other instance's
		// values.
		stringParams.putAll(other.stringParams);
		objectParams.putAll(other.objectParams);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(1024);
		builder.append("=== ");
		builder.append(this.getClass().getSimpleName());
		builder.append(" ===");

		// Only subclasses list their public fields, read by reflection.
		if (this.getClass() != Params.class) {
			builder.append("\n");
			builder.append(publicFieldsText());
		}

		if (stringParams.size() > 0) {
			builder.append("\n");
			builder.append(formatMap(stringParams));
		}

		if (objectParams.size() > 0) {
			builder.append("\n");
			builder.append(formatMap(objectParams));
		}

		return builder.toString();
	}

	public Map<String, String> getStringMap() {
		return stringParams;
	}

	public Map<String, Object> getObjectMap() {
		return objectParams;
	}

	private String publicFieldsText() {
		StringBuilder builder = new StringBuilder(1024);
		Field[] fields = this.getClass().getFields();

		if (fields != null) {
			for (Field field : fields) {
				String value = null;

				try {
					// Appending "" turns a null field into "null", so value stays null only when
					// reading the field throws.
					value = field.get(this) + "";
				} catch (Exception e) {
					value = null;
				}

				if (value != null) {
					builder.append(field.getName());
					builder.append(" = ");
					builder.append(value);
					builder.append("\n");
				}
			}
		}

		return builder.toString();
	}

	private String formatMap(Map<String, ?> map) {
		if (map == null) {
			return "null";
		} else if (map.size() == 0) {
			return "[]";
		}

		StringBuilder builder = new StringBuilder(1024);

		Set<String> keySet = map.keySet();
		for (String key : keySet) {
			builder.append(key);
			builder.append(" = ");
			// Null values are printed as "null".
			builder.append(map.get(key) + "");
			builder.append("\n");
		}

		return builder.toString();
	}
}
