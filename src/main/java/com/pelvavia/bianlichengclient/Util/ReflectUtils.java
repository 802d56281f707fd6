/*
 * Reflection helpers that walk a class and its superclasses. fieldFilter visits each declared
 * field from the given class up to just below Object and offers it to both FieldFilter checks.
 * copy uses it as a visitor, reading each field through its public getter and writing non-null
 * values into the same-named field of the target. The name helpers derive JavaBean getter and
 * setter names, which getFieldValue uses to invoke getters.
 */
package com.pelvavia.bianlichengclient.Util;

import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ReflectUtils {

	/**
	 * Values come from src's public getters, so fields without one read as null and are skipped; a
	 * missing field on tar makes setFieldValue return false and the value is dropped.
	 */
	public static void copy(Object src, final Object tar) {
		fieldFilter(src.getClass(), src, new FieldFilter() {
			@Override
			public boolean through(Field f) {
				return false;
			}

			@Override
			public boolean through(Class<?> clz, Object inst, Field f) {
				Object val = getFieldValue(inst, f);
				if (val != null) {
					setFieldValue(tar, f.getName(), val);
				}
				return false;
			}
		});
	}

	public static boolean setFieldValue(Object obj, String fieldName, Object val) {
		Class<?> sc = obj.getClass();
		// Tries the class and then its superclasses; for B extends A it checks B and A, and it
		// stops before Object.
		do {
			try {
				Field f = sc.getDeclaredField(fieldName);
				f.setAccessible(true);
				f.set(obj, val);
				return true;
			} catch (Exception e) {
			}
			sc = sc.getSuperclass();
		} while (sc.getGenericSuperclass() != null);
		return false;
	}

	public static List<Field> fieldFilter(Class<?> clz, Object obj, FieldFilter ff) {
		List<Field> list = null;
		for (Field f : clz.getDeclaredFields()) {
			// The three-argument check runs only for fields the one-argument check rejected, so a
			// field is added at most once per class.
			if (ff.through(f)) {
				if (list == null)
					list = new ArrayList<Field>();
				list.add(f);
			}
			if (!(list != null && list.contains(f)) && ff.through(clz, obj, f)) {
				if (list == null)
					list = new ArrayList<Field>();
				list.add(f);
			}
		}
		// Recurses with the same obj, so superclass fields are read from the original instance;
		// the result is null, not empty, when no field passes.
		if (clz.getSuperclass() != Object.class) {
			List<Field> sf = fieldFilter(clz.getSuperclass(), obj, ff);
			if (sf != null) {
				if (list == null) {
					list = new ArrayList<Field>();
				}
				list.addAll(sf);
			}
		}
		return list;
	}

	/**
	 * Unlike fieldFilter, this returns an empty list when nothing is annotated; getAnnotatedFields
	 * does the same walk.
	 */
	public static List<Field> annotatedFieldFilter(Class<?> clz, Class<? extends Annotation> anno) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clz.getDeclaredFields()) {
			if (f.isAnnotationPresent(anno)) {
				list.add(f);
			}
		}

		if (clz.getSuperclass() != Object.class) {
			list.addAll(annotatedFieldFilter(clz.getSuperclass(), anno));
		}

		return list;
	}

	public static String parseSetterName(Field field) {
		return field == null ? null : parseSetterName(field.getName(), field.getType());
	}

	public static String parseSetterName(String fieldName, Class<?> fieldType) {
		if (StringUtils.isEmpty(fieldName)) {
			return null;
		}

		// A boolean field named like "isActive" gives "setActive"; other names are capitalized, so
		// "name" gives "setName" and "a" gives "setA".
		if (fieldType.equals(boolean.class)
				&& Pattern.compile("^is[A-Z][\\w|\\d|_]*$").matcher(fieldName).matches()) {
			return "set" + fieldName.substring(2);
		}
		return String.format("set%s%s", fieldName.substring(0, 1).toUpperCase(),
				fieldName.substring(1));
	}

	public static String parseGatterName(String fieldName, Class<?> fieldType) {
		if (StringUtils.isEmpty(fieldName)) {
			return null;
		}
		String prefix = "get";

		// A boolean "isActive" is returned unchanged and a boolean "active" gives "isActive";
		// other types get "get", as in "getName".
		if (fieldType.equals(boolean.class)) {
			if (Pattern.compile("^is[A-Z][\\w|\\d|_]*$").matcher(fieldName).matches()) {
				return fieldName;
			}
			prefix = "is";
		}
		fieldName = String.format("%s%s%s", prefix, fieldName.substring(0, 1)
				.toUpperCase(), fieldName.substring(1));
		return fieldName;
	}

	public static List<Field> getAnnotatedFields(Class<?> target, Class<? extends Annotation> annotation) {

		List<Field> list = new ArrayList<Field>();
		for (Field f : target.getDeclaredFields()) {
			if (f.isAnnotationPresent(annotation)) {
				list.add(f);
			}
		}
		if (target.getSuperclass() != Object.class) {
			list.addAll(getAnnotatedFields(target.getSuperclass(), annotation));
		}

		return list;

	}

	public static String parseGetterName(Field field) {
		return field == null ? null : parseGatterName(field.getName(), field.getType());
	}

	public static Object getFieldValue(Object subject, Field field) {
		if (subject == null || field == null) {
			return null;
		}

		try {
			// getMethod finds only public methods, inherited ones included; a missing getter
			// returns null without a trace, other failures print one, and null also results from a
			// getter that returns null.
			Method m = subject.getClass().getMethod(parseGetterName(field));
			return m.invoke(subject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
		}

		return null;
	}

	public static Object getFieldValue(Object subject, String field) {
		if (subject == null || field == null) {
			return null;
		}
		try {
			// Here the string is the method name itself, such as "getName", not a field name.
			Method m = subject.getClass().getMethod(field);
			return m.invoke(subject);
		} catch (Exception e1) {
			Log.d("getFieldValue", String.valueOf(e1.getMessage()));
		}
		return null;
	}

	public static boolean isStatic(Method method) {
		return isStatic(method.getModifiers());
	}

	public static boolean isStatic(int mod) {
		return Modifier.isStatic(mod);
	}
}
