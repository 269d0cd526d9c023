/*
 * The host's error handler is reached through binding.channel.handler.
 */
package plugin

class PluginBinding(val channel: Channel) {
    class Channel(val handler: Handler)

    /** The host's error sink. */
    fun interface Handler {
        fun reportError(message: String?)
    }
}
