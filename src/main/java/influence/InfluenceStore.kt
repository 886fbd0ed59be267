/*
 * Contract for storing influence records and ids. It covers reading the current records and id
 * set, saving ids, adding, removing and updating records, merging influences under an id, and
 * saving an influence with its channel and event.
 */
package influence

import com.onesignal.t2_2
import domain.Influence

interface InfluenceStore {
    val influences: List<InfluenceRecord>

    val influenceIds: Set<String?>?

    fun saveInfluenceIds(ids: Set<String>)

    fun mergeInfluences(influenceID: String, influences: List<Influence?>): List<Influence?>

    fun addInfluence(influence: InfluenceRecord)

    fun removeInfluence(influence: InfluenceRecord)

    fun updateInfluence(influence: InfluenceRecord)

    fun setLastInfluenceId(influenceId: String, kinfluenceId: String)

    fun saveInfluence(influenceId: String?,
                      channel: Int,
                      event: InfluenceRecord?,
                      influenceEvent: t2_2?)
}
