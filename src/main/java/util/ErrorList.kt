/*
 * A PlatformError keeps its own code, message and details. Any other throwable is described by its
 * class name, its toString and its stack trace, so the answer always has three elements.
 */
package util

import android.util.Log
import platform.PlatformError

/** Turns a throwable into the error answer sent back to the host. */
object ErrorList {
    fun of(e: Throwable): ArrayList<Any?> =
        if (e is PlatformError) {
            arrayListOf(e.code, e.message, e.details)
        } else {
            arrayListOf(e.javaClass.simpleName, e.toString(), Log.getStackTraceString(e))
        }
}
