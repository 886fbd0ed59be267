/*
 * Holds publications parsed from the "items" array of a paged response and offers lookup by
 * position or id. setData and append only add to the list, so pages can be merged into one list in
 * order. isUpdated2 compares two lists first by equality and then by server timestamp.
 */
package app.model;

import com.ralsavia.paperlitcore.domain.Publication;

import java.util.ArrayList;

import app.log.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicationList extends PagedResponse<PublicationList> {

    private ArrayList<Publication> publications = new ArrayList<>();

    public void append(PublicationList publicationList) {
        publications.addAll(publicationList.getPublications());
    }

    public ArrayList<Publication> getPublications() {
        return this.publications;
    }

    /**
     * Ids come out in list order, one per publication, duplicates included.
     */
    public ArrayList<String> getPublicationIds() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < publications.size(); i++) {
            Publication publication = publications.get(i);
            String id = publication.getPublicationId();
            list.add(id);
        }
        return list;
    }

    public String getFirstPublicationId() {
        // An empty list gives an empty string rather than null.
        if (!publications.isEmpty())
            return publications.get(0).getPublicationId();
        else
            return "";
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
     */
    public Publication getPublication(int index) {
        return publications.get(index);
    }

    /**
     * Returns -1 when no id matches; a match's position comes from indexOf, so it is the first
     * element equal to it.
     */
    public int indexOfPublication(String publicationId) {
        int index = -1;
        for (Publication pub : publications) {
            if (pub.getPublicationId().equals(publicationId)) {
                index = publications.indexOf(pub);
                break;
            }
        }
        return index;
    }

    public boolean isUpdated2(PublicationList other) {

        // Equality is checked before timestamps, so either a content difference or a timestamp
        // difference reports an update.
        if (!this.equals(other)) {
            Logger.debug(String.format("PublicationList isUpdated() true, !equals \n %s \n %s", this, other));
            return true;
        }
        if (!getTimestamp().equals(other.getTimestamp())) {
            Logger.debug(
                    String.format("PublicationList isUpdated() true, !different timestamps. \n This: %s - Other: %s",
                            this.getTimestamp(), other.getTimestamp()));
            return true;
        }
        return false;
    }

    @Override
    public PublicationList setData(String data) {
        // The base data is stored before parsing; a parse error leaves the items added so far in
        // place.
        super.setData(data);
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray dataArr = obj.getJSONArray("items");
            for (int i = 0; i < dataArr.length(); i++)
                publications.add(new Publication().setData(dataArr.getJSONObject(i).toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public int size() {
        return publications.size();
    }
}
