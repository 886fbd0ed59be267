/*
 * Reads the download notification URL from JSON; setData adds nothing to the inherited parsing.
 */
package app.config2;

import com.ralsavia.reader.util.JsonDataObject;

public class NotifyConfig extends JsonDataObject<NotifyConfig> {

    public String getNotifyDownloadUrl() {
        return getStringForKey("notifyDownloadUrl");
    }

    @Override
    public NotifyConfig setData(String data) {
        return super.setData(data);
    }
}
