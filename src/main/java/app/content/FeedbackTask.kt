/*
 * Contract for a Runnable that sends a feedback string.
 */
package app.content

interface FeedbackTask : Runnable {
    fun submitFeedback(feedback: String)
}
