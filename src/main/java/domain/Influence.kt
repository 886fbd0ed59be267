package domain

/**
 * One influence on an outcome: the channel it came through and the ids (of the notifications or
 * in-app messages) that made it.
 */
data class Influence(
        val channel: Channel,
        val ids: List<String>
)
