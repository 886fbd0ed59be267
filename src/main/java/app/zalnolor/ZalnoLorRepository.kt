package app.zalnolor

import app.account.AccountManager
import app.error.ItemError
import app.log.Logger
import app.model.IssueList
import app.model.PublicationList
import app.remote.ApiRequest
import app.remote.AuthSession
import com.ralsavia.reader.model.IssueModel
import app.account.AccountManager as PublicationsRepository

/**
 * Repositorio de "mis issues".
 *
 * Carga los issues del usuario y los cruza con las publicaciones de
 * [PublicationsRepository] para componer cada `IssueModel`.
 */
class ZalnoLorRepository(
    private val api: AuthSession,
    private val publicationsRepository: PublicationsRepository
) : ResourceLoader.ResourceListener {

    /**
     * Only the most recent caller of loadZalnoLor is notified.
     */
    private var loadCallback: AccountManager.Callback? = null
    private var zalnoLor: IssueList? = null

    override fun onSuccess(issueList: IssueList) {
        val publications: PublicationList? = publicationsRepository.publications
        val issueModels = ArrayList<IssueModel>()
        var i = 0
        val n = issueList.count
        while (i < n) {
            val issue = issueList.getIssue(i)
            val publicationId = issue.publicationId
            // The name is null when the publication list is absent or lacks this publication.
            val publication = getPublicationName(publicationId, publications)
            issueModels.add(IssueModel(issue, publication))
            i++
        }
        loadCallback?.onZalnoLorLoaded(issueModels)
        zalnoLor = issueList
        // Stored in the companion, so the time is shared by every instance.
        lastLoadTime = System.currentTimeMillis()
    }

    override fun onError(exception: Exception?) {
        loadCallback?.onError(ItemError(exception))
    }

    fun loadZalnoLor(callback: AccountManager.Callback) {
        Logger.debug("SPDataRepository.loadZalnoLorList() - Ask from server for my issues")
        this.loadCallback = callback

        // The stored list is reused only when the last load is at most 10 seconds old; an older
        // load goes back to the server.
        if (isZalnoLorListLoaded() && zalnoLor != null && !isCacheExpired()) {
            onSuccess(zalnoLor!!)
        } else {
            // load my subscribed issues
            ApiRequest(ResourceLoader(this, api)).execute()
        }
    }

    private fun isZalnoLorListLoaded(): Boolean {
        Logger.debug("SPDataRepository.isZalnoLorListLoaded() - ${zalnoLor != null}")

        return zalnoLor != null
    }

    private fun isCacheExpired(): Boolean {
        val now = System.currentTimeMillis()
        // Example: loaded at 1000 ms, expired from 11001 ms onward.
        return now - lastLoadTime > 10000 // 10 seconds
    }

    private fun getPublicationName(requestedPublicationId: String, publicationList: PublicationList?): String? {
        publicationList ?: return null

        var publicationName: String? = null
        val index = publicationList.indexOfPublication(requestedPublicationId)
        if (index != -1) {
            publicationName = publicationList.getPublication(index).publicationName
        }
        return publicationName
    }

    companion object {
        // Time of the last load of my issues
        private var lastLoadTime: Long = 0
    }
}
