/*
 * Both collections are mutable and exposed directly, so callers edit them in place.
 */
package adconfig

import android.os.Bundle

/** An ad request's settings: its test device ids and the network extras by adapter class name. */
class AdState {
    val ids = HashSet<String>()
    val bundle = Bundle()
}
