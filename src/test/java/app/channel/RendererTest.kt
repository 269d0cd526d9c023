/*
 * Robolectric tests of MessageDispatcher driving Renderer start-up, snapshots and key-event
 * results. Every answer sent is collected in replies, and clear resets Renderer's static pending
 * callback before each test because it outlives instances.
 */
package app.channel

import android.graphics.Bitmap
import callbacks.ReplyCallback
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import platform.PlatformError
import platform.RenderMode
import platform.SnapshotCallback
import rendering.Renderer
import replies.Reply

@RunWith(RobolectricTestRunner::class)
class RendererTest {
    private val replies = ArrayList<Any?>()
    private val reply = Reply { replies.add(it) }

    private fun renderer() = Renderer(RuntimeEnvironment.getApplication())

    @Before
    fun clear() {
        Renderer.pendingCallback = null
    }

    @Test
    fun startAnswersWithRendererChosen() {
        val renderer = renderer()
        // Type 12 starts the renderer with the requested mode, and the reply lists the mode that
        // was chosen.
        MessageDispatcher(renderer, 12).handleMessage(arrayListOf(RenderMode.LATEST), reply)
        assertTrue(renderer.initialized)
        // A null requested mode ends up as LEGACY.
        MessageDispatcher(renderer(), 12).handleMessage(arrayListOf(null), reply)
        assertEquals(listOf(listOf(RenderMode.LATEST), listOf(RenderMode.LEGACY)), replies)
    }

    @Test
    fun secondStartIsAnError() {
        val renderer = renderer()
        MessageDispatcher(renderer, 12).handleMessage(arrayListOf(null), reply)
        // Starting an already initialized renderer answers with an error list instead.
        MessageDispatcher(renderer, 12).handleMessage(arrayListOf(null), reply)
        // An already waiting callback also makes a fresh renderer refuse, and that renderer stays
        // uninitialized.
        Renderer.pendingCallback = ReplyCallback(arrayListOf(), reply, 0)
        val waiting = renderer()
        MessageDispatcher(waiting, 12).handleMessage(arrayListOf(null), reply)
        assertFalse(waiting.initialized)
        // The first error's leading element carries the text, and the waiting case sends an
        // identical answer.
        assertEquals("Renderer already initialized", (replies[1] as List<*>)[0])
        assertEquals(replies[1], replies[2])
    }

    @Test
    fun snapshotGivesPngBytesOrError() {
        val results = ArrayList<Any>()
        val callback = object : SnapshotCallback {
            override fun onSuccess(bytes: ByteArray) {
                results.add(bytes)
            }

            override fun onError(error: PlatformError) {
                results.add(error)
            }
        }
        val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        // A real bitmap is encoded to bytes that must start with the PNG signature, and the bitmap
        // is recycled afterwards.
        MessageDispatcher(callback, 0).onSnapshot(bitmap)
        // A null bitmap reports a PlatformError with the code Snapshot failure.
        MessageDispatcher(callback, 0).onSnapshot(null)
        assertArrayEquals("\u0089PNG".toByteArray(Charsets.ISO_8859_1), (results[0] as ByteArray).copyOf(4))
        assertTrue(bitmap.isRecycled)
        assertEquals("Snapshot failure", (results[1] as PlatformError).code)
    }

    @Test
    fun keyEventResultCompletesRenderer() {
        // Nested dispatchers: the key-event result ends up completing Renderer's pending callback.
        val dispatcher = MessageDispatcher(MessageDispatcher(renderer(), 0), 0)
        for (message in listOf(JSONObject("{\"handled\":true}"), JSONObject(), null)) {
            // A fresh callback is set each round, because complete clears it after one answer.
            Renderer.pendingCallback = ReplyCallback(arrayListOf(), reply, 0)
            dispatcher.onKeyEventResult(message)
        }
        // handled:true gives true, while a missing flag or a null message gives false.
        assertEquals(listOf(listOf(true), listOf(false), listOf(false)), replies)
    }
}
