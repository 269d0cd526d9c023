/*
 * A single no-argument method that yields an object, possibly null.
 */
package factory

interface Instantiator {
    fun create(): Any?
}
