/*
 * Receives failures as ErrorDetails, which is PlatformError under an alias.
 */
package plugin

interface ErrorCallback {
    fun onError(error: ErrorDetails)
}
