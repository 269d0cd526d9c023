/*
 * A fun interface, so a lambda can serve as the reply sink.
 */
package replies

/** The host's side of a message: it receives the answer. */
fun interface Reply {
    fun send(reply: Any?)
}
