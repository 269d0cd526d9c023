/*
 * Converts an exception into a PlatformError whose code is the class's simple name and whose
 * details are null.
 */
package errors

import platform.PlatformError

object ErrorMapper {
    fun wrap(e: Exception): PlatformError = PlatformError(null, e.javaClass.simpleName, e.message)
}
