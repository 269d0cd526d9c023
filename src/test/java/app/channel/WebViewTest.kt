/*
 * Tests the WebView dispatch types: hiding a custom view, registering handler wrappers in the Api
 * by id, and answering geolocation prompts. A successful message replies with a list holding one
 * null.
 */
package app.channel

import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import replies.Reply
import webview.Api
import webview.Bridge
import webview.CustomViewHandler
import webview.GeoPermissionHandler
import webview.LongCallHandler
import webview.ReplyHandler
import webview.StringHandler
import webview.StringReply

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    private val replies = ArrayList<Any?>()
    private val reply = Reply { replies.add(it) }
    private val api = Api()

    @Test
    fun customViewHiddenOrErrorForNullHandler() {
        var hidden = 0
        val callback = WebChromeClient.CustomViewCallback { hidden++ }
        MessageDispatcher(CustomViewHandler(), 14).handleMessage(listOf(callback), reply)
        // With a null target the call fails, and the failure is sent back as an error list whose
        // first element is the NullPointerException class name.
        MessageDispatcher(null, 14).handleMessage(listOf(callback), reply)
        // Only the first call reached the callback.
        assertEquals(1, hidden)
        assertEquals(listOf(null), replies[0])
        assertEquals("NullPointerException", (replies[1] as List<*>)[0])
    }

    @Test
    fun instanceById() {
        val handler = LongCallHandler(Bridge(api))
        MessageDispatcher(handler, 15).handleMessage(listOf(42L), reply)
        // Type 15 stores, under id 42, a ReplyHandler that wraps this handler.
        assertSame(handler, (api.instances[42L] as ReplyHandler).base)
        assertEquals(listOf(listOf(null)), replies)
    }

    @Test
    fun geolocationAnswer() {
        val answers = ArrayList<Any?>()
        val callback = GeolocationPermissions.Callback { origin, allow, retain -> answers.addAll(listOf(origin, allow, retain)) }
        // The origin and the allow and retain flags reach the callback in that order.
        MessageDispatcher(GeoPermissionHandler(), 16).handleMessage(listOf(callback, "https://a.test", true, false), reply)
        assertEquals(listOf("https://a.test", true, false), answers)
        assertEquals(listOf(listOf(null)), replies)
    }

    @Test
    fun instanceByIdAndText() {
        // Type 0 with a StringHandler stores, under id 7, a StringReply holding the text.
        MessageDispatcher(StringHandler(Bridge(api)), 0).handleMessage(listOf(7L, "name"), reply)
        assertEquals("name", (api.instances[7L] as StringReply).text)
        assertEquals(listOf(listOf(null)), replies)
    }
}
