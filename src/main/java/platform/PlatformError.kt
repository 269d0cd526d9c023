/*
 * A Throwable that carries a host-facing code and arbitrary details alongside its message.
 */
package platform

class PlatformError(val details: Any?, val code: String?, message: String?) : Throwable(message)
