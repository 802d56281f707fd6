/*
 * Callback for ReflectUtils.fieldFilter that decides which declared fields are collected.
 */
package com.pelvavia.bianlichengclient.Util;

import java.lang.reflect.Field;

public interface FieldFilter {
	public boolean through(Field f);

	boolean through(Class<?> clz, Object inst, Field f);
}
