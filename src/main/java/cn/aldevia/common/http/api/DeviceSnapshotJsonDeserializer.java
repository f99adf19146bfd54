/*
 * Gson hook that builds a DeviceSnapshot by hand from a flat JSON object. Named fields are read as
 * strings through string, and the snapshot time is turned into epoch milliseconds by date. Every
 * all-digit key with a primitive value is also copied into dataPoints as text.
 */
package cn.aldevia.common.http.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads the cloud's flat snapshot object: snapshot_date (ISO time in UTC, or epoch ms) becomes
 * epoch ms, and every key that is a data point index ("0", "1", ...) goes into dataPoints.
 */
public class DeviceSnapshotJsonDeserializer implements JsonDeserializer<XLinkApiService.DeviceSnapshot> {
    @Override
    public XLinkApiService.DeviceSnapshot deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        XLinkApiService.DeviceSnapshot snapshot = new XLinkApiService.DeviceSnapshot();
        // Prefers "_id" and falls back to "id", so either spelling fills the field.
        snapshot._id = string(object, object.has("_id") ? "_id" : "id");
        snapshot.deviceId = string(object, "device_id");
        snapshot.lastOffline = string(object, "last_offline");
        snapshot.lastOnline = string(object, "last_online");
        snapshot.lastUpdate = string(object, "last_update");
        snapshot.ip = string(object, "ip");
        snapshot.cmdId = string(object, "cmd_id");
        snapshot.online = string(object, "online");
        snapshot.snapshot_date = date(object.get("snapshot_date"));
        snapshot.dataPoints = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            // Keys made only of digits, such as "0" or "12", become data points; "1a", or a key
            // holding an object or array, is skipped, and a number is kept in its string form, so
            // 25 becomes "25".
            if (entry.getKey().matches("\\d+") && entry.getValue().isJsonPrimitive()) {
                snapshot.dataPoints.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return snapshot;
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // A missing, null or non-primitive value gives null rather than throwing.
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static long date(JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) {
            // A missing or JSON null date gives 0.
            return 0;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            // Numbers are taken as epoch milliseconds unchanged.
            return primitive.getAsLong();
        }
        // A new format on each call means calls never share a SimpleDateFormat, which is not
        // thread-safe; text that does not match the pattern from its start raises ParseException,
        // rethrown as JsonParseException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(primitive.getAsString()).getTime();
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
