/*
 * Subtracts timestamp from the current epoch milliseconds and returns the difference as decimal
 * digits.
 */
@file:JvmName("ArticleTimeFormatter")

package app.article2

import java.util.Calendar

fun PPActiveArticleData.formatElapsedTime(): String {
    val currentTime = Calendar.getInstance().timeInMillis
    val elapsedTime = currentTime - timestamp
    return "" + elapsedTime
}
