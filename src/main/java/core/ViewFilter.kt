/*
 * A predicate over views; each implementation decides which views pass, including null.
 */
package core

import android.view.View

interface ViewFilter {
    fun accepts(view: View?): Boolean
}
