/*
 * Wraps a single value, null included, in a one-element read-only list.
 */
package util

object ListFactory {
    fun of(value: Any?): List<Any?> = listOf(value)
}
