/*
 * Loads the publication list and opens all of its publications through the navigator. execute2
 * starts the use case with this command as the listener. onPublicationsLoaded collects every
 * publication id in list order, prepares the navigator and passes the ids to openPublications.
 * onError shows a long error toast.
 */
package app.deeplink2

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.bootstrap.Injector
import app.content.PublicationListUseCase
import app.error.ErrorBundle
import app.model.CategoriesList
import app.model.PublicationList
import app.navigation.IssueListener
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import java.util.ArrayList
import javax.inject.Inject

class PublicationListCommand(
        activity: FragmentActivity): BaseCommand(activity, null), PublicationListUseCase.Listener {

    @Inject
    internal lateinit var publicationListUseCase: PublicationListUseCase
    @Inject
    internal lateinit var navigator: IssueListener

    init {
        Injector.injectPublicationListCommand(this)
    }

    /**
     * Left empty, because navigation happens in onPublicationsLoaded.
     */
    override fun onPublicationList(publicationList: PublicationList) {}

    override fun onError(errorBundle: ErrorBundle?) {
        Toast.makeText(activity, activity.resources.getString(R.string.error), Toast.LENGTH_LONG).show()
    }

    override fun execute2() {
        publicationListUseCase.load(this)
    }

    override fun onPublicationsLoaded(publicationList: PublicationList?, categories: CategoriesList?) {
        if (publicationList == null) {
            return
        }

        // The local copy allows the smart cast to PPNativeHomeActivity. Any other activity ends
        // without navigating, as a null list does.
        val activity = activity
        if (activity !is PPNativeHomeActivity) {
            return
        }

        val publicationIds = ArrayList<String>()
        for (publication in publicationList.publications) {
            publicationIds.add(publication.publicationId)
        }

        navigator.prepare(activity)
        navigator.openPublications(activity, publicationIds)
    }
}
