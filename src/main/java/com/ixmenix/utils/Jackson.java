/*
 * Converts between JSON text, Jackson tree nodes, Java objects, lists and string-keyed maps, all
 * through the one static mapper, which is configured once when the class loads. Errors are printed
 * and turned into null, so callers must check each result for null instead of catching exceptions.
 */
package com.ixmenix.utils;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static JSON helpers over one shared ObjectMapper. Unknown properties are ignored, so a reply
 * may carry more fields than the target class. Every method returns null when the input cannot
 * be read or written, and none throws a checked exception.
 */
public class Jackson {

    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        // Without this setting, a reply with any field the target class lacks would make readValue
        // throw, and the method would return null.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static <T> T toObject(String json, Class<T> type) {
        try {
            return mapper.readValue(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T toObject(JsonNode node, Class<T> type) {
        // A missing node, for example from JsonNode.get on an absent field, gives null here
        // without reaching the mapper.
        if (node == null) {
            return null;
        }
        try {
            return mapper.readValue(node, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JsonNode toJsonNode(String json) {
        try {
            return mapper.readTree(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> toList(String json, Class<T> type) {
        try {
            // The element class is erased at runtime, so the element type is built explicitly.
            // Passing List.class alone would give a list of maps rather than a list of type.
            JavaType listType = mapper.getTypeFactory().constructCollectionType(List.class, type);
            return mapper.readValue(json, listType);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <V> Map<String, V> toMap(String json, Class<V> type) {
        try {
            return mapper.readValue(json, mapType(type));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <V> Map<String, V> toMap(JsonNode node, Class<V> type) {
        if (node == null) {
            return null;
        }
        try {
            return mapper.readValue(node, mapType(type));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Values are read as valueType and collected in a HashMap, so the key order of the JSON is not
     * kept.
     */
    private static JavaType mapType(Class<?> valueType) {
        return mapper.getTypeFactory().constructMapType(HashMap.class, String.class, valueType);
    }
}
