/*
 * Single-callback contract signalling that some operation has finished.
 */
package app.presenter

interface CompletionListener {
    fun onComplete()
}
