/*
 * Marks itself initialized when the maps initializer reports, then answers the pending reply. That
 * callback is static, so one waiting request is shared by every Renderer.
 */
package rendering

import android.content.Context
import callbacks.ReplyCallback
import maps.ReadyCallback
import platform.RenderMode

class Renderer(val context: Context?) : ReadyCallback {
    var initialized = false

    /** Called back by the maps initializer with renderer value 1 or 2. */
    override fun onReady(renderer: Int) {
        initialized = true
        // entries[renderer - 1] means 1 gives LEGACY and 2 gives LATEST.
        complete(RenderMode.entries[renderer - 1])
    }

    fun complete(result: Any?) {
        pendingCallback?.success(result)
        // Clearing it means later completions send nothing until a new callback is set.
        pendingCallback = null
    }

    companion object {
        var pendingCallback: ReplyCallback? = null
    }
}
