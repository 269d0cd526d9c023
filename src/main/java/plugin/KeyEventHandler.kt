/*
 * Receives a key-event result message of any type, possibly null.
 */
package plugin

interface KeyEventHandler {
    fun onKeyEventResult(message: Any?)
}
