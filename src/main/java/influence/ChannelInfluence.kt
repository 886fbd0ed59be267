/*
 * Open data holder that pairs an influence id with the channel it belongs to.
 */
package influence

import domain.Channel

open class ChannelInfluence(
        open val influenceId: String,
        open val channel: Channel
)
