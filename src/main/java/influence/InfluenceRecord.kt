package influence

/**
 * A stored outcome: its name, where it came from (direct and indirect sides), and when it
 * happened (milliseconds since the epoch).
 */
data class InfluenceRecord(
        val name: String,
        val source: OutcomeSource?,
        val timestamp: Long
)
