/*
 * Stand-in for the host platform's JSON writer; collections (mapped sets) are left out.
 */
package com.zk.common.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collection;

public class GsonUtil {

	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").serializeNulls()
			.setExclusionStrategies(new ExclusionStrategy() {
				@Override
				public boolean shouldSkipField(FieldAttributes field) {
					return Collection.class.isAssignableFrom(field.getDeclaredClass());
				}

				@Override
				public boolean shouldSkipClass(Class<?> clazz) {
					return false;
				}
			}).create();

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}
}
