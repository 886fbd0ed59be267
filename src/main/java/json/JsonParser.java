/*
 * A thin wrapper over one Gson instance. The Type overload serves generic targets, such as a list
 * of a given type, that a Class cannot express.
 */
package json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Turns objects into JSON text and back, through Gson.
 */
public class JsonParser {
    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
