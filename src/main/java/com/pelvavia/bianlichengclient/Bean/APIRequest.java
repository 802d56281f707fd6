/*
 * Request wrapper that turns itself and an optional entity into a map of string parameters by
 * reflection. getParams passes one FieldFilter over this class's fields and then over the entity's
 * fields. The filter skips @Escape fields, names each kept field by its non-blank @Param name or
 * else its field name, and keeps only non-null values with a non-empty string form.
 */
package com.pelvavia.bianlichengclient.Bean;

import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Util.FieldFilter;
import com.pelvavia.bianlichengclient.Util.ReflectUtils;
import com.pelvavia.bianlichengclient.Util.Utils;
import com.pelvavia.bianlichengclient.annotation.Escape;
import com.pelvavia.bianlichengclient.annotation.Param;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public  class APIRequest<T> {
	
	@Escape
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
	
	private String timestamp;
	private String source = "1";
	private String digest; //MD5(api_key+timestamp+api_key)
	@Escape
	private T entity;
	
	/**
	 * Ignores the stored field and formats the current time to the minute, giving a 12-digit
	 * string.
	 */
	public String getTimestamp() {
		return sdf.format(new Date()); 
	}

	public T getEntity() {
		return entity;
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}

	/**
	 * Calls getTimestamp again, so a digest made just after a minute boundary won't match a
	 * timestamp read just before it.
	 */
	public String getDigest() {
		return Utils.md5(AppConfig.api_key+getTimestamp()+AppConfig.api_key);
	}

	public Map<String, Object> getParams(){
		final Map<String, Object> params = new HashMap<String, Object>();
		FieldFilter ff = new FieldFilter(){

			@Override
			public boolean through(Field field) {
				return false;
			}

			@Override
			public boolean through(Class<?> clz, Object instance, Field field) {
				if(field.isAnnotationPresent(Escape.class)){
					return false;
				}
				String name = null;
				if(field.isAnnotationPresent(Param.class)){
					Param param = field.getAnnotation(Param.class);
					name = param.name();
				}
				if(name == null || name.trim().equals("")){
					name = field.getName();
				}
				Object v = ReflectUtils.getFieldValue(instance, field);
				// Values go in as strings, so a number 5 becomes "5"; null values and values whose
				// string form is "" are dropped.
				if(v!=null&&!String.valueOf(v).equals("")){
					params.put(name, String.valueOf(v));
				}
				return false;
			}
			
		};
		ReflectUtils.fieldFilter(this.getClass(), this, ff);
		// The entity is visited second, so a name present on both sides ends up with the entity's
		// value in the HashMap.
		if(entity != null){
			ReflectUtils.fieldFilter(entity.getClass(), entity, ff);
		}
		return params;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
	
	

}
