/*
 * Holds one untyped value whose kind the constructor fixes: an AdState for ad-request extras, a
 * read-write lock, an identity-based set, an operation, a map of coordinates or a sequence
 * matcher, or null for type 6. Each method casts value to the kind it needs, so calling a method
 * meant for another kind fails with a ClassCastException. Subclasses supply cloneHolder,
 * hasFallback and the first-added and last-removed hooks, which the shared methods call.
 */
package ads.bundle

import adconfig.AdState
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import app.dispatch.Operation
import com.google.ads.mediation.admob.AdMobAdapter
import request.Request
import source.ValueSource
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

abstract class ValueHolder(value: Any?) : ValueSource {
    var value: Any? = value

    /**
     * Type 6 leaves value null, 7 stores a fresh ReentrantReadWriteLock, and 8 stores a set that
     * compares elements by reference rather than equals. Any other number builds an AdState.
     */
    constructor(type: Int) : this(null) {
        when (type) {
            6 -> {
            }
            7 -> value = ReentrantReadWriteLock()
            8 -> value = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
            else -> {
                // Starts with the emulator device id; withExtras drops it when emulator live ads are requested.
                val state = AdState()
                value = state
                state.ids.add("B3EEABB8EE11C2BE770B684D95219ECB")
            }
        }
    }

    constructor(operation: Operation) : this(operation as Any)

    constructor(map: Map<*, *>) : this(map as Any)

    fun withExtras(extras: Bundle?, key: Class<*>?): ValueHolder {
        val state = value as AdState
        // Extras are keyed by the adapter class's name, so a second call with the same class
        // replaces the earlier bundle. A null key throws before anything is stored.
        state.bundle.putBundle(key!!.name, extras)
        if (key == AdMobAdapter::class.java) {
            if (extras!!.getBoolean("_emulatorLiveAds")) {
                state.ids.remove("B3EEABB8EE11C2BE770B684D95219ECB")
            }
        }
        // The result comes from the subclass's cloneHolder and is not this holder itself.
        return cloneHolder()
    }

    abstract fun cloneHolder(): ValueHolder

    fun toPoint(map: Map<*, *>): Point {
        val x = map["x"] as Int
        val y = map["y"] as Int
        return Point(x, y)
    }

    open val stringValue: String?
        get() = value as String?

    fun getPoint(key: String?): Point {
        return toPoint((value as Map<*, *>)[key] as Map<*, *>)
    }

    val rect: Rect
        get() {
            val rect = (value as Map<*, *>).get("rect") as Map<*, *>
            val left = rect.get("left") as Int
            val top = rect.get("top") as Int
            val width = rect.get("width") as Int
            val height = rect.get("height") as Int
            // Width and height become the right and bottom edges: left 10, top 20, width 30,
            // height 40 gives Rect(10, 20, 40, 60).
            return Rect(left, top, left + width, top + height)
        }

    fun matchSequence(seq: CharSequence?, index: Int): Boolean {
        // An index equal to the length is allowed and leaves an empty remainder to match. A
        // negative index, or one past the end, throws.
        if (seq == null || index < 0 || seq.length - index < 0) {
            throw IllegalArgumentException()
        }
        val value = this.value as SequenceMatcher?
        if (value == null) {
            return hasFallback()
        }
        val match = value.match(seq, index)
        // A matcher result of 0 is a match and 1 is a definite mismatch. Any other result, like a
        // null matcher, defers to the subclass's hasFallback.
        when (match) {
            0 -> return true
            1 -> return false
            else -> return hasFallback()
        }
    }

    abstract fun hasFallback(): Boolean

    fun checkOperation(): Boolean {
        // Fails unconditionally once the held operation is present.
        this.value as Operation
        throw NullPointerException()
    }

    abstract fun handleRequest(request: Request): Boolean

    abstract fun handleRequestWithTimeout(seconds: Long, request: Request): Boolean

    fun unlockWrite() {
        (value as ReadWriteLock).writeLock().unlock()
    }

    fun updateSet(element: Any?, add: Boolean) {
        val set = this.value as MutableSet<Any?>
        // The size is read before the change, so the hooks fire only on transitions. Adding to an
        // empty set calls onFirstAdded, and removing the last present element calls onLastRemoved.
        // Removing an element that is absent does nothing.
        val size = set.size
        if (add) {
            set.add(element)
            if (size == 0) {
                onFirstAdded()
            }
        } else if (set.remove(element)) {
            if (size == 1) {
                onLastRemoved()
            }
        }
    }

    abstract fun onFirstAdded()

    abstract fun onLastRemoved()
}
