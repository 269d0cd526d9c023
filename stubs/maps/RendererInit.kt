// Stand-in for the maps SDK's initializer (a renderer): reports the renderer chosen.
package maps

import android.content.Context

fun interface ReadyCallback {
    fun onReady(renderer: Int)
}

object RendererInit {
    /** Renderer 0 asks for the default, which is 1. */
    fun initialize(context: Context, rendererType: Int, callback: ReadyCallback) {
        callback.onReady(if (rendererType == 0) 1 else rendererType)
    }
}
