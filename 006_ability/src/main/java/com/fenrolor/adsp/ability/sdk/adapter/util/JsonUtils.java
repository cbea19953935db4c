/*
 * Thin wrappers over one shared codehaus Jackson ObjectMapper. They turn objects into JSON text,
 * and JSON text back into lists, maps or typed beans. Every method passes parsing and mapping
 * errors to the caller as checked exceptions.
 */
package com.fenrolor.adsp.ability.sdk.adapter.util;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtils {
	
	private static ObjectMapper mapper = new ObjectMapper();

	public static String writeValueAsString(Object obj) throws Exception {
		
		// A null object maps to null instead of the JSON text "null".
		if(obj == null) return null;
		
		String json = mapper.writeValueAsString(obj);
		
		return json;			
	}
	
	public static List<Map<String, Object>> readValueToList(String json) throws Exception {
		if(json == null) return null;
		
		// With a raw List.class, JSON objects in the array come back as maps. Because the
		// assignment is unchecked, non-object elements surface only as a ClassCastException when a
		// caller reads them.
		List<Map<String, Object>> result = mapper.readValue(json, List.class);
		
		return result;
	}
	
	public static Map<String, Object> readValueToMap(String json) throws Exception {
        if(json == null) return null;

        Map<String, Object> result = mapper.readValue(json, Map.class);

        return result;

    }
	
	public static <T> T readValueToBean(String json, Class<T> clazz) throws Exception {
        T result = mapper.readValue(json, clazz);

        return result;

    }

	
}
