/*
 * An ArrayList of publication models that also carries the server timestamp of the list it came
 * from.
 */
package navigation;

import com.ralsavia.paperlitsp.model.PublicationModel;

import java.util.ArrayList;

/**
 * The publications as the screens show them, in the order of the publication list.
 */
public class PublicationModelList extends ArrayList<PublicationModel> {
    /**
     * null until setTimestamp runs. It takes no part in equality, which ArrayList bases on the
     * elements alone.
     */
    private String timestamp;

    /** When the server produced the publication list this was made from. */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /** The codes of the publications, in list order. */
    public ArrayList<String> getPublicationIds() {
        // Builds a new list on each call, so changing it leaves this list as it is. The codes keep
        // list order, with any duplicates or nulls included.
        ArrayList<String> ids = new ArrayList<>();
        for (PublicationModel model : this) {
            ids.add(model.getCode());
        }
        return ids;
    }
}
