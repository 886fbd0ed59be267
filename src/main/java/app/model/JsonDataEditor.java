/*
 * Removes one key by editing the parsed object and storing its serialised text again.
 */
package app.model;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class JsonDataEditor extends com.ralsavia.reader.util.JsonDataObject<JsonDataEditor> {

    public void removeKey(String key) {
        JSONObject jo = getDataAsJsonObject();
        jo.remove(key);
        setData(jo.toString());
    }
}
