package com.raltetix.news.cixirb.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps request fields to parameters and JSON keys to response fields, by field name (exact
 * case).
 */
public class DataParser {

	/**
	 * The instance fields declared by cls and its superclasses below stopAt (static and synthetic
	 * fields such as serialVersionUID and this$0 left out), made accessible.
	 */
	public static List<Field> getFields(Class<?> cls, Class<?> stopAt) {
		List<Field> fields = new ArrayList<Field>();
		// Subclass fields come first. Fields of stopAt itself are left out, and a null stopAt
		// walks up to Object.
		for (Class<?> c = cls; c != null && c != stopAt; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				// Needed so private fields can be read and set.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * Fills target's fields from the same-named keys of json. Absent keys, JSON null and "" for a
	 * non-String field keep the field's default; a String field takes any value as text (an array
	 * or object as its JSON); numbers and booleans may also come as strings. Nested objects and
	 * List/ArrayList fields are built from their declared types; a non-static inner class is built
	 * with target (or a new instance of its outer class) as its outer instance.
	 */
	public static void parseJSONObject(JSONObject json, Object target) throws Exception {
		for (Field field : getFields(target.getClass(), Object.class)) {
			String key = field.getName();
			// True both for an absent key and for JSON null, so the field keeps its initializer.
			if (json.isNull(key)) {
				continue;
			}
			Class<?> type = field.getType();
			if (List.class.isAssignableFrom(type)) {
				// A value that is not a JSON array leaves the list field as it was.
				JSONArray array = json.optJSONArray(key);
				if (array == null) {
					continue;
				}
				// A raw List keeps its elements as plain JSON values.
				Type elementType = Object.class;
				if (field.getGenericType() instanceof ParameterizedType) {
					elementType = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				}
				List<Object> list = new ArrayList<Object>();
				for (int i = 0; i < array.length(); i++) {
					// JSON null elements are dropped, and so is every element of a nested generic
					// type such as List<List<X>>, since that is not a Class.
					Object value = array.isNull(i) || !(elementType instanceof Class) ? null
							: toValue(array.get(i), (Class<?>) elementType, target);
					if (value != null) {
						list.add(value);
					}
				}
				// Replaces the initialized list instead of adding to it.
				field.set(target, list);
			} else {
				Object value = toValue(json.get(key), type, target);
				if (value != null) {
					field.set(target, value);
				}
			}
		}
	}

	// Converts one JSON value to type; null (keep the default) for an empty string given for a
	// non-String type, or a non-object given for an object type.
	private static Object toValue(Object value, Class<?> type, Object outer) throws Exception {
		// This check comes before the String case, so a String field still receives "".
		if (type != String.class && "".equals(value)) {
			return null;
		} else if (type == String.class) {
			return value.toString();
		} else if (type == int.class || type == Integer.class) {
			// Fractions are truncated: 12.7 and "12.7" both give 12. A non-numeric string throws
			// and stops the whole parse, leaving the earlier fields already set.
			return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(value.toString());
		} else if (type == long.class || type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(value.toString());
		} else if (type == float.class || type == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString());
		} else if (type == double.class || type == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
		} else if (type == boolean.class || type == Boolean.class) {
			// Only "true" in any case gives true; "1" or "yes" give false.
			return value instanceof Boolean ? (Boolean) value : Boolean.valueOf(value.toString());
		} else if (type == Object.class) {
			// An Object field takes the raw JSON value, such as a JSONObject, JSONArray or Number.
			return value;
		} else if (value instanceof JSONObject) {
			Object child = newInstance(type, outer);
			parseJSONObject((JSONObject) value, child);
			return child;
		}
		// Any other type, or a non-object value for an object type, keeps the default.
		return null;
	}

	private static Object newInstance(Class<?> cls, Object outer) throws Exception {
		Class<?> enclosing = cls.getEnclosingClass();
		// The constructor of a non-static inner class takes its outer instance as a hidden first
		// parameter.
		if (enclosing != null && !Modifier.isStatic(cls.getModifiers())) {
			if (!enclosing.isInstance(outer)) {
				// When target is not of the enclosing type, a fresh enclosing object is built,
				// recursively if needed.
				outer = newInstance(enclosing, null);
			}
			Constructor<?> constructor = cls.getDeclaredConstructor(enclosing);
			constructor.setAccessible(true);
			return constructor.newInstance(outer);
		}
		// The class needs a no-argument constructor; otherwise NoSuchMethodException stops the
		// parse.
		Constructor<?> constructor = cls.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}
}
