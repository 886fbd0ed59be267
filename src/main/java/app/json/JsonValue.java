/*
 * Wraps one Object for JsonMap and JsonList, which read it through typed getters and turn it into
 * org.json values when building text.
 */
package app.json;

/**
 * A value of a JsonMap or JsonList: text, a map or a list.
 */
public class JsonValue {

    private final Object value;

    JsonValue(Object value) {
        this.value = value;
    }

    public JsonMap asMap() {
        // Reading a value of another kind throws ClassCastException.
        return (JsonMap) value;
    }

    public JsonList asList() {
        return (JsonList) value;
    }

    public String asString() {
        // A map or list gives its JSON text, and null stays null.
        return value == null ? null : value.toString();
    }

    Object toJson() {
        if (value instanceof JsonMap) {
            return ((JsonMap) value).toJsonObject();
        }
        if (value instanceof JsonList) {
            return ((JsonList) value).toJsonArray();
        }
        return value;
    }
}
