/*
 * Turns an XLinkQuery into a JSON object by reflection, using each instance field's name as the
 * key and Gson's own serialization of its value.
 */
package cn.aldevia.common.http.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Writes an XLinkQuery as {"&lt;operator field&gt;": value}, e.g. {"$in":["a","b"]}.
 */
public class XLinkQueryJsonSerializer implements JsonSerializer<XLinkQuery> {
    @Override
    public JsonElement serialize(XLinkQuery src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        // Only fields declared on the runtime class are read, not inherited ones; a null value
        // becomes JSON null.
        for (Field field : src.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            try {
                json.add(field.getName(), context.serialize(field.get(src)));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return json;
    }
}
