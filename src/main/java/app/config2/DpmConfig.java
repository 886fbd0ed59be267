package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Holds the nested "dpm" section used to read the update token.
 */
public class DpmConfig extends JsonDataObject<DpmConfig> {

    private UpdateTokenConfig dpm;

    public String getUpdateToken() {
        // Without a "dpm" section the value comes from a fallback call instead of a token.
        if (dpm == null) {
            return t2.f_2.d(null);
        } else {
            return dpm.getUpdateToken();
        }
    }

    /**
     * Sets JSON data and parses the dpm section.
     *
     * @param data A String with JSON format
     */
    @Override
    public DpmConfig setData(String data) {
        // The nested section is parsed only after the parent data has been set.
        DpmConfig dataObject = super.setData(data);

        if (hasKey("dpm")) {
            dpm = new UpdateTokenConfig().setData(getStringForKey("dpm"));
        }

        return dataObject;
    }

}
