/*
 * A callback that receives a failure as an optional code and an optional message.
 */
package messaging

interface ErrorListener {
    fun onFailure(code: String?, message: String?)
}
