/*
 * Wraps each domain publication in a PublicationModel, keeping index order, and carries the source
 * list's timestamp over to the new list.
 */
package issuelist;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.model.PublicationModel;

import app.model.PublicationList;
import navigation.PublicationModelList;

public class PublicationListMapper {
    public PublicationModelList map(PublicationList domainPubList) {
        PublicationModelList uiPubList = new PublicationModelList();
        for (int i = 0; i < domainPubList.size(); i++) {
            Publication domainPub = domainPubList.getPublication(i);
            uiPubList.add(new PublicationModel(domainPub));
        }
        // This is set after the loop, so an empty source still gives an empty list with the
        // source's timestamp.
        uiPubList.setTimestamp(domainPubList.getTimestamp());
        return uiPubList;
    }
}
