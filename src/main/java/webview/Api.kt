/*
 * A repeated id overwrites the earlier instance, and nothing is ever removed from the map here.
 */
package webview

/** Keeps the instances made for the host, by id. */
class Api {
    val instances = HashMap<Long, Any>()

    fun invoke(id: Long, instance: Any) {
        instances[id] = instance
    }
}
