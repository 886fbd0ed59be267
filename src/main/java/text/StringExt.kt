package text

/**
 * True when the text is not null and holds the word.
 */
fun String?.containsWord(word: String): Boolean = this != null && this.contains(word)
