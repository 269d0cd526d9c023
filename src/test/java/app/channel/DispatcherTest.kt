/*
 * Robolectric tests of MessageDispatcher, whose target object and integer type together select its
 * behavior: view filtering, failure routing, node identity, push-token parsing and reflective
 * instantiation. Counted counts constructor runs in a static field, and Failing always throws from
 * its initializer.
 */
package app.channel

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.android.gms.tasks.Tasks
import io.flutter.view.SemanticsNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import plugin.ErrorDetails
import plugin.ExposureCallback
import plugin.PluginBinding
import tokens.TokenStore
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class DispatcherTest {
    /**
     * The static counter shows whether create ran the constructor or bypassed it.
     */
    class Counted {
        init {
            built++
        }

        companion object {
            var built = 0
        }
    }

    /**
     * Always throws during construction, to exercise how create wraps constructor failures.
     */
    class Failing {
        init {
            throw IllegalStateException("boom")
        }
    }

    @Test
    fun viewFilterAcceptsListedClassesAndSubclasses() {
        val context = RuntimeEnvironment.getApplication()
        // Type 0 with a class array acts as a ViewFilter: a Button passes because it subclasses
        // TextView, while a plain View does not.
        val filter = MessageDispatcher(arrayOf(TextView::class.java), 0)
        assertTrue(filter.accepts(Button(context)))
        assertFalse(filter.accepts(View(context)))
        assertFalse(filter.accepts(null))
    }

    @Test
    fun failuresReachExposureCallbackOrPluginHandler() {
        val errors = ArrayList<ErrorDetails>()
        val exposure = object : ExposureCallback {
            override fun onError(error: ErrorDetails) {
                errors.add(error)
            }
        }
        // Type 7 with an ExposureCallback reports the code setExposureOffsetFailed in place of the
        // code that was passed.
        MessageDispatcher(exposure, 7).onFailure("code", "message")
        assertEquals("setExposureOffsetFailed", errors.single().code)
        val messages = ArrayList<String?>()
        // With a PluginBinding, only the message reaches the host's handler, and the code is
        // dropped.
        MessageDispatcher(PluginBinding(PluginBinding.Channel { messages.add(it) }), 0).onFailure("code", "message")
        assertEquals(listOf("message"), messages)
    }

    @Test
    fun isSameViewComparesHeldNode() {
        val node = SemanticsNode()
        // The comparison is by identity, so a fresh node of the same class counts as a different
        // view.
        assertTrue(MessageDispatcher(node, 0).isSameView(node))
        assertFalse(MessageDispatcher(node, 0).isSameView(SemanticsNode()))
    }

    private fun bundle(vararg pairs: Pair<String, String>) = Bundle().apply { pairs.forEach { putString(it.first, it.second) } }

    /**
     * Feeds an already completed Task holding the result Bundle through then, and returns the
     * token or throws.
     */
    private fun token(result: Bundle?) = MessageDispatcher(TokenStore(), 0).then(Tasks.forResult<Any?>(result))

    @Test
    fun tokenReplyGivesRegistrationId() {
        // registration_id wins even when unregistered is also present.
        assertEquals("t1", token(bundle("registration_id" to "t1", "unregistered" to "u")))
    }

    @Test
    fun tokenReplyBranches() {
        // Without a registration_id, unregistered wins over error.
        assertEquals("u", token(bundle("unregistered" to "u", "error" to "e")))
        // An error of RST maps to INSTANCE_ID_RESET, other error strings pass through unchanged,
        // and an empty or null bundle gives SERVICE_NOT_AVAILABLE, each thrown as an IOException.
        val errors = listOf(
            bundle("error" to "RST") to "INSTANCE_ID_RESET",
            bundle("error" to "e") to "e",
            bundle() to "SERVICE_NOT_AVAILABLE",
            null to "SERVICE_NOT_AVAILABLE"
        )
        for ((result, message) in errors) {
            assertEquals(message, assertThrows(IOException::class.java) { token(result) }.message)
        }
    }

    @Test
    fun createAllocatesOrRunsConstructor() {
        Counted.built = 0
        // Type 3 with a Class allocates an instance without running its constructor, so the
        // counter stays at 0.
        assertTrue(MessageDispatcher(Counted::class.java, 3).create() is Counted)
        assertEquals(0, Counted.built)
        // Given a Constructor, create runs it normally, so the counter becomes 1.
        assertTrue(MessageDispatcher(Counted::class.java.getConstructor(), 0).create() is Counted)
        assertEquals(1, Counted.built)
    }

    @Test
    fun createReportsConstructorFailure() {
        // The constructor's exception comes back as a RuntimeException whose message names the
        // class and whose cause is the original exception.
        val e = assertThrows(RuntimeException::class.java) { MessageDispatcher(Failing::class.java.getConstructor(), 0).create() }
        assertTrue(e.message!!.contains("Failing"))
        assertTrue(e.cause is IllegalStateException)
    }
}
