/*
 * Robolectric tests that pin down ValueHolder's behavior through a minimal subclass: integer-type
 * constructors, map parsing, sequence matching, lock release and identity-counted set updates.
 * Holder records its first-add and last-remove hooks as "+" and "-" in a string, so the order and
 * count of hook calls can be asserted.
 */
package ads.bundle

import adconfig.AdState
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import app.dispatch.Operation
import com.google.ads.mediation.admob.AdMobAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import request.Request
import java.util.concurrent.locks.ReentrantReadWriteLock

@RunWith(RobolectricTestRunner::class)
class ValueHolderTest {
    /**
     * Forwards all four constructors, makes the fallback flag settable and logs each hook call, so
     * every abstract member has a fixed, observable result.
     */
    private class Holder : ValueHolder {
        constructor(type: Int) : super(type)
        constructor(map: Map<*, *>) : super(map)
        constructor(operation: Operation) : super(operation)
        constructor(value: Any?) : super(value)

        var fallback = false
        var events = ""

        /**
         * The clone wraps the same value reference, which is why a clone's value is asserted to be
         * the very same AdState.
         */
        override fun cloneHolder() = Holder(value)
        override fun hasFallback() = fallback
        override fun handleRequest(request: Request) = false
        override fun handleRequestWithTimeout(seconds: Long, request: Request) = false
        override fun onFirstAdded() {
            events += "+"
        }

        override fun onLastRemoved() {
            events += "-"
        }
    }

    /**
     * The device id the holder is expected to add or drop; the tests check only whether it is in
     * the set.
     */
    private val emulator = "B3EEABB8EE11C2BE770B684D95219ECB"

    /**
     * Builds extras whose _emulatorLiveAds flag decides, in the assertions below, whether that id
     * stays in the set.
     */
    private fun live(on: Boolean) = Bundle().apply { putBoolean("_emulatorLiveAds", on) }

    @Test
    fun withExtrasStoresExtrasAndDropsEmulatorIdForLiveAds() {
        val holder = Holder(0)
        val state = holder.value as AdState
        holder.withExtras(live(true), String::class.java)
        // With the flag false the id is present afterwards, so its removal by the next AdMob call
        // can be observed.
        holder.withExtras(live(false), AdMobAdapter::class.java)
        assertTrue(emulator in state.ids)
        val extras = live(true)
        val clone = holder.withExtras(extras, AdMobAdapter::class.java)
        // The extras are stored under the adapter's class name, and assertSame shows the same
        // Bundle object is kept, not a copy.
        assertSame(extras, state.bundle.getBundle(AdMobAdapter::class.java.name))
        assertFalse(emulator in state.ids)
        // withExtras returns a holder that still shares the original AdState.
        assertSame(state, clone.value)
    }

    @Test
    fun pointRectAndText() {
        // The width and height become offsets: right = 10 + 30 = 40 and bottom = 20 + 40 = 60.
        val rect = mapOf("left" to 10, "top" to 20, "width" to 30, "height" to 40)
        val holder = Holder(mapOf("p" to mapOf("x" to 1, "y" to 2), "rect" to rect))
        assertEquals(Point(1, 2), holder.getPoint("p"))
        assertEquals(Rect(10, 20, 40, 60), holder.rect)
        assertEquals("text", Holder("text").stringValue)
    }

    @Test
    fun matchSequenceMapsMatcherResults() {
        // The matcher returns the index it is given, so each assertion shows how that integer maps
        // to a Boolean with fallback on: 0 and 3 give true, and 1 gives false.
        val holder = Holder(SequenceMatcher { _, index -> index })
        holder.fallback = true
        assertTrue(holder.matchSequence("abc", 0))
        assertFalse(holder.matchSequence("abc", 1))
        assertTrue(holder.matchSequence("abc", 3))
        // A null value yields false rather than throwing.
        assertFalse(Holder(null).matchSequence("abc", 0))
    }

    @Test
    fun matchSequenceRejectsBadArguments() {
        val holder = Holder(SequenceMatcher { _, _ -> 0 })
        // Index 4 is past the length of 3, -1 is negative and the text is null, and each is
        // rejected; index 3, equal to the length, was accepted in the previous test.
        assertThrows(IllegalArgumentException::class.java) { holder.matchSequence("abc", 4) }
        assertThrows(IllegalArgumentException::class.java) { holder.matchSequence("abc", -1) }
        assertThrows(IllegalArgumentException::class.java) { holder.matchSequence(null, 0) }
    }

    @Test
    fun checkOperationThrows() {
        // For a memberless Operation, checkOperation is expected to throw a NullPointerException.
        assertThrows(NullPointerException::class.java) { Holder(object : Operation {}).checkOperation() }
    }

    @Test
    fun unlockWriteReleasesWriteLock() {
        // Type 7 makes the held value a ReentrantReadWriteLock.
        val holder = Holder(7)
        val lock = holder.value as ReentrantReadWriteLock
        // The write lock is taken on the test thread, so unlockWrite running on the same thread
        // can release it.
        lock.writeLock().lock()
        holder.unlockWrite()
        assertFalse(lock.isWriteLocked)
    }

    @Test
    fun updateSetFiresOnFirstAddAndLastRemoveByIdentity() {
        val holder = Holder(8)
        // The two lists are equal but are distinct objects; membership is counted by identity, so
        // they occupy two slots.
        val first = arrayListOf(1)
        val second = arrayListOf(1)
        holder.updateSet(first, true)
        holder.updateSet(second, true)
        // The second removal of first changes nothing, and second still remains, so no "-" is
        // logged yet.
        holder.updateSet(first, false)
        holder.updateSet(first, false)
        assertEquals("+", holder.events)
        // Removing the last member fires onLastRemoved exactly once.
        holder.updateSet(second, false)
        assertEquals("+-", holder.events)
    }
}
