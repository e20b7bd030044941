/*
 * Converts objects to JSON, and JSON arrays back to typed lists, with one shared Jackson
 * ObjectMapper, turning Jackson's checked processing errors into unchecked BaseException.
 */
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.exception.BaseException;

import java.util.List;

public class JacksonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static String toJsonString(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new BaseException(e);
		}
	}

	public static <T> List<T> getDTOList(String json, Class<T> clazz) {
		try {
			// The collection type carries the element class at runtime, so an array of objects
			// becomes a List of clazz instances rather than a List of maps.
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
		} catch (JsonProcessingException e) {
			throw new BaseException(e);
		}
	}
}
