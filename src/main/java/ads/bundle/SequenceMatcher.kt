/*
 * A functional interface that takes a sequence and a start index and returns an integer result.
 */
package ads.bundle

fun interface SequenceMatcher {
    fun match(seq: CharSequence, index: Int): Int
}
