/*
 * Loads a publication's issues page by page, keeps one cached list per publication, and reports
 * results to listeners registered under a key made of publication id and start index. A request
 * registers its listener and fetches a page from AuthSession. It then loads the archived issues
 * through ArchiveRepository. Only inside that archive callback is the page merged into
 * cachedIssues, and the listeners for that key are notified and cleared. fetchIssueSet skips the
 * listener registry and answers its FetchCallback directly.
 */
package app.issues

import android.net.Uri
import app.account.AccountManager
import app.archive2.ArchiveRepository
import app.error.ErrorBundle
import app.log.Logger
import app.model.IssueList
import app.model.PublicationList
import app.remote.ApiException
import app.remote.AuthSession
import com.ralsavia.reader.model.PPArchivedIssue
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Repositorio de issues.
 *
 * Centraliza la logica de carga, cacheo y paginacion de los issues del catalogo.
 */
class IssuesRepository(
    private val api: AuthSession,
    private val issuesArchive: ArchiveRepository
) {

    /**
     * Listener lists keyed by "publicationId/startIndex", for example "42/20" for the page of
     * publication 42 that starts at issue 20. A list is emptied once its request is delivered or
     * fails with an IOException or ApiException.
     */
    private val callbacksByKey = ConcurrentHashMap<String, MutableList<AccountManager.IssuesListener>>()
    /**
     * Latest issue list per publication id. A page at start index 0 replaces the entry, and a
     * later non-empty page is appended to it.
     */
    private val cachedIssues = ConcurrentHashMap<String, IssueList>()
    /**
     * Set to true for a publication once fetchIssuesFromApi gets through its try block without an
     * IOException or ApiException.
     */
    private val loadedFlags = mutableMapOf<String, Boolean>()
    /**
     * Starts as an empty list rather than null, so hasCachedIssues can pass before any archive
     * load. Each archive load replaces it, and clearCache sets it to null.
     */
    private var archivedIssues: ArrayList<PPArchivedIssue>? = ArrayList()
    private var cacheIsValid = true // Set to false to invalidate issues cache

    /**
     * Carries a failed request to ErrorBundle consumers. The message is the exception's own and
     * can be null.
     */
    class IssuesErrorInfo(private val exception: Exception) : ErrorBundle {
        override fun getMessage(): String? {
            return exception.message
        }
    }

    /** Cargar mas issues (paginacion). */
    fun loadMoreIssues(
        requestedPublicationId: String?,
        publicationList: PublicationList?,
        nextPageUrl: String?,
        callback: AccountManager.IssuesListener?
    ) {
        // Without a publication id, page URL and listener, the method returns without notifying
        // anyone.
        requestedPublicationId ?: return
        nextPageUrl ?: return
        callback ?: return

        // The start index comes from the URL query, so "...?startIndex=20" gives 20. Callers
        // asking for the same page therefore share one listener list.
        val startIndex = parseStartIndex(nextPageUrl)

        // A listener that is already on the list for this page is not added a second time.
        addCallback(requestedPublicationId, startIndex, callback)

        val publicationName = getPublicationName(requestedPublicationId, publicationList) ?: return
        try {
            // The second argument is true only after invalidateCache has set cacheIsValid to
            // false.
            val issueList = api.getMoreIssues(nextPageUrl, !cacheIsValid)
            // Delivery happens inside the archive callback, which also clears this page's
            // listeners.
            loadArchivedIssues(publicationList, requestedPublicationId, startIndex, publicationName, issueList)
        } catch (exception: IOException) {
            // Listeners for this page get the error and are then removed, so a retry has to
            // register again.
            notifyCallbacksError(requestedPublicationId, startIndex, exception)
            clearCallbacks(requestedPublicationId, startIndex)
        } catch (exception: ApiException) {
            notifyCallbacksError(requestedPublicationId, startIndex, exception)
            clearCallbacks(requestedPublicationId, startIndex)
        }
    }

    private fun parseStartIndex(nextPageUrl: String): Int {
        // A URL without a startIndex parameter throws NullPointerException, and a non-integer
        // value throws NumberFormatException. This parse runs before the try block in
        // loadMoreIssues.
        val query = Uri.parse(nextPageUrl).getQueryParameter("startIndex")!!.toInt()
        return query
    }

    /** Cargar issues de una publicacion. Devuelve cache si lo hay y pide actualizacion al servidor. */
    fun addCallbackAndLoad(
        requestedPublicationId: String?,
        publicationList: PublicationList?,
        callback: AccountManager.IssuesListener?
    ) {
        requestedPublicationId ?: return
        callback ?: return

        // The first page uses start index 0, so this listener shares the "id/0" key with the
        // notifications and errors from fetchIssuesFromApi.
        addCallback(requestedPublicationId, 0, callback)

        // When a cached list exists, the listener can get onIssuesLoaded twice: first with the
        // cached list, then with the server result if that result has issues.
        val publicationName = getPublicationName(requestedPublicationId, publicationList) ?: return

        // load my subscribed issues
        issuesArchive.loadArchivedIssues({ archivedIssues1 ->
            archivedIssues = archivedIssues1

            // Return the cached content
            returnCachedIssues(requestedPublicationId, publicationName)

            // Load fresh content from the server and refresh the cache
            fetchIssuesFromApi(requestedPublicationId, publicationList, publicationName)
        }, publicationList?.publicationIds)
    }

    /** Carga el conjunto de issues de una publicacion a partir de [issueId]. */
    fun fetchIssueSet(
        publicationId: String,
        issueId: String,
        publicationList: PublicationList?,
        issuesCallback: AccountManager.FetchCallback,
        cached: Boolean
    ) {
        // Any exception thrown in this block goes to issuesCallback through the ErrorListener
        // overload of notifyCallbacksError.
        try {
            // Neither branch reads or writes cachedIssues or the listener registry.
            val issuesList: IssueList = if (cached) {
                api.getIssueSetCached(publicationId, issueId)
            } else {
                api.getIssueSet(publicationId, issueId)
            }
            Logger.debug("Server returned ${issuesList.count} issues for $publicationId")

            publicationList ?: return
            // The name is null when the publication is not in the list, and it is passed to the
            // callback as it is.
            val publicationName = getPublicationName(publicationId, publicationList)

            // load my subscribed issues
            issuesArchive.loadArchivedIssues({ archivedIssues1 ->
                issuesCallback.onIssuesLoaded(publicationName, issuesList, archivedIssues1)
            }, publicationList.publicationIds)
        } catch (e: Exception) {
            notifyCallbacksError(issuesCallback, e)
        }
    }

    /** Devuelve la lista cacheada sin tocarla. */
    fun getCachedIssues(publicationId: String?): IssueList? {
        // Returns null for a publication that has no cached list.
        return cachedIssues[publicationId]
    }

    // Marca cacheIsValid=false y vacia el mapa de cache.
    fun invalidateCache() {
        // From here on, isIssuesCached is false for every publication, so fetchIssuesFromApi calls
        // getNotCachedIssues. Nothing in this class sets the flag back to true.
        cacheIsValid = false
        cachedIssues.clear()
    }

    fun clearCache() {
        // Unlike invalidateCache, this leaves cacheIsValid and the loaded flags as they are, so
        // later fetches can still take the cached API call.
        cachedIssues.clear()
        // No cached content is returned until the archive is loaded again
        archivedIssues = null
    }

    private fun fetchIssuesFromApi(
        publicationId: String,
        publicationList: PublicationList?,
        publicationName: String
    ) {
        try {
            // The first fetch for a publication goes to getNotCachedIssues. After one that
            // succeeds, getCachedIssues is used for as long as the cache stays valid.
            val cached = isIssuesCached(publicationId)
            val issueList = if (cached) api.getCachedIssues(publicationId) else api.getNotCachedIssues(publicationId)
            loadArchivedIssues(publicationList, publicationId, 0, publicationName, issueList)
            // This runs only after loadArchivedIssues returns without throwing, so a failed fetch
            // leaves the next attempt uncached.
            markLoaded(publicationId)
        } catch (exception: IOException) {
            notifyCallbacksError(publicationId, 0, exception)
            clearCallbacks(publicationId, 0)
        } catch (exception: ApiException) {
            notifyCallbacksError(publicationId, 0, exception)
            clearCallbacks(publicationId, 0)
        }
    }

    private fun returnCachedIssues(requestedPublicationId: String, publicationName: String) {
        val cachedList = cachedIssues[requestedPublicationId]
        // At start index 0, any non-null list passes, even an empty one, as long as archivedIssues
        // is not null.
        if (hasCachedIssues(0, cachedList)) {
            Logger.debug("Returning cached content for publication $requestedPublicationId; start index: 0 current number of issues: ${cachedList!!.count}")

            notifyIssuesLoaded(requestedPublicationId, 0, publicationName, cachedList)
        }
    }

    private fun loadArchivedIssues(
        publicationList: PublicationList?,
        publicationId: String,
        startIndex: Int,
        publicationName: String,
        apiIssues: IssueList
    ) {
        // Without a publication list, the page is neither cached nor delivered.
        publicationList ?: return
        issuesArchive.loadArchivedIssues({ archivedIssueList ->
            this@IssuesRepository.archivedIssues = archivedIssueList
            val oldList: IssueList? = cachedIssues[publicationId]
            // When the cache is empty, the page is taken as the whole list whatever its start
            // index, and it is reported with onIssuesLoaded.
            if (IssueList.isEmpty(oldList)) {
                initIssueCache(publicationId, apiIssues, archivedIssueList)
                // first time loading -> return the whole issue list
                notifyIssuesLoaded(publicationId, startIndex, publicationName, apiIssues)
            } else {
                handleIssuesReceived(publicationId, publicationName, startIndex, oldList!!, apiIssues)
            }
            // Clearing after either branch means each registration for this page is served once.
            clearCallbacks(publicationId, startIndex)
        }, publicationList.publicationIds)
    }

    private fun initIssueCache(requestedPublicationId: String, issueList: IssueList, archivedIssues: ArrayList<PPArchivedIssue>) {
        Logger.debug("Old issue list not present. Initializing")
        cachedIssues[requestedPublicationId] = issueList
        this@IssuesRepository.archivedIssues = archivedIssues
    }

    private fun handleIssuesReceived(requestedPublicationId: String, publicationName: String, startIndex: Int, oldList: IssueList, issueList: IssueList) {
        // Take 20 cached issues and a page at start index 20 holding 10 issues: the 10 are
        // appended and listeners get onIssuesAdded with only those 10. An empty page only triggers
        // onNoMoreIssues, and the cache is left unchanged.
        if (issueList.count > 0) {
            Logger.debug("Issues available")
            if (startIndex == 0) {
                // first time loading -> return the whole issue list
                Logger.debug("Init repository with ${issueList.count} issues")
                notifyIssuesLoaded(requestedPublicationId, startIndex, publicationName, issueList)
                cachedIssues[requestedPublicationId] = issueList
            } else {
                Logger.debug("${issueList.count} issues added to repository list")
                oldList.append(issueList)
                notifyIssuesAdded(requestedPublicationId, startIndex, issueList, publicationName)
                cachedIssues[requestedPublicationId] = oldList
            }
        } else {
            Logger.debug("No more issues available")
            notifyNoMoreIssues(requestedPublicationId, startIndex)
        }
    }

    private fun getPublicationName(requestedPublicationId: String, publicationList: PublicationList?): String? {
        publicationList ?: return null

        var publicationName: String? = null
        // An index of -1 means the id is unknown, and the method then returns null.
        val index = publicationList.indexOfPublication(requestedPublicationId)
        if (index != -1) {
            publicationName = publicationList.getPublication(index).publicationName
        }
        return publicationName
    }

    private fun isIssuesCached(requestedPublicationId: String): Boolean {
        // A missing key and a stored false both count as not loaded. markLoaded only ever stores
        // true.
        val loaded = loadedFlags.containsKey(requestedPublicationId) && loadedFlags[requestedPublicationId] ?: false
        return loaded && cacheIsValid
    }

    private fun markLoaded(publicationId: String) {
        loadedFlags[publicationId] = true
    }

    private fun hasCachedIssues(startIndex: Int, cachedList: IssueList?): Boolean {
        // A cached list of 15 issues passes for start index 0 but fails for start index 20.
        return (cachedList != null && (startIndex < cachedList.count || cachedList.count == 0 && startIndex == 0)
                && /* make sure that the archive has been loaded already */ archivedIssues != null)
    }

    private fun getCallbacks(requestedPublicationId: String, startIndex: Int): MutableList<AccountManager.IssuesListener> {
        val key = "$requestedPublicationId/$startIndex"
        var callbacks = callbacksByKey[key]
        if (callbacks == null) {
            // A loop over a copy-on-write list iterates over a snapshot, so clearing or adding
            // listeners while they are being notified does not disturb the loop.
            callbacks = CopyOnWriteArrayList()
            callbacksByKey[key] = callbacks
        }
        return callbacks
    }

    private fun notifyCallbacksError(requestedPublicationId: String, startIndex: Int, exception: Exception) {
        val callbacks: List<AccountManager.IssuesListener> = getCallbacks(requestedPublicationId, startIndex)
        for (callback in callbacks) {
            notifyCallbacksError(callback, exception)
        }
    }

    private fun notifyCallbacksError(callback: AccountManager.ErrorListener, exception: Exception) {
        callback.onError(IssuesErrorInfo(exception))
    }

    private fun clearCallbacks(requestedPublicationId: String, startIndex: Int) {
        getCallbacks(requestedPublicationId, startIndex).clear()
    }

    private fun addCallback(requestedPublicationId: String, startIndex: Int, callback: AccountManager.IssuesListener) {
        val callbacks: MutableList<AccountManager.IssuesListener> = getCallbacks(requestedPublicationId, startIndex)
        // Listeners are matched by equals, so the same listener registered twice for one page is
        // notified once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    private fun notifyIssuesLoaded(requestedPublicationId: String, startIndex: Int, publicationName: String?, issueList: IssueList?) {
        val callbacks: List<AccountManager.IssuesListener> = getCallbacks(requestedPublicationId, startIndex)
        for (callback in callbacks) {
            // Every listener receives the archive list stored by the most recent archive load.
            callback.onIssuesLoaded(publicationName, issueList, archivedIssues)
        }
    }

    private fun notifyIssuesAdded(requestedPublicationId: String, startIndex: Int, issueList: IssueList?, publicationName: String?) {
        val callbacks: List<AccountManager.IssuesListener> = getCallbacks(requestedPublicationId, startIndex)
        for (callback in callbacks) {
            // Listeners are given only the new page, not the combined list.
            callback.onIssuesAdded(publicationName, issueList, archivedIssues)
        }
    }

    private fun notifyNoMoreIssues(requestedPublicationId: String, startIndex: Int) {
        val callbacks: List<AccountManager.IssuesListener> = getCallbacks(requestedPublicationId, startIndex)
        for (callback in callbacks) {
            callback.onNoMoreIssues()
        }
    }
}
