/*
 * Tests second-factor sign-in messages of type 10 against resolvers and assertions held in the
 * shared Registry maps, which are filled before and cleared after each test. send runs one
 * message, idles the main looper so task callbacks can run, and expects exactly one reply.
 */
package app.channel

import android.os.Looper
import mfa.MfaInfo
import mfa.Registry
import multifactor.Assertion
import multifactor.TotpAssertion
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import replies.Reply
import resolvers.ResolverSession
import resolvers.SessionToken

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val replies = ArrayList<Any?>()
    private val dispatcher = MessageDispatcher(Registry(), 10)

    @Before
    fun store() {
        Registry.resolvers["r1"] = ResolverSession("app", "details", SessionToken("s1"))
        Registry.assertions["a1"] = TotpAssertion()
    }

    @After
    fun clear() {
        Registry.resolvers.clear()
        Registry.assertions.clear()
    }

    private fun send(vararg args: Any?): Any? {
        replies.clear()
        dispatcher.handleMessage(arrayListOf(*args), Reply { replies.add(it) })
        shadowOf(Looper.getMainLooper()).idle()
        return replies.single()
    }

    @Test
    fun signsInWithPhoneOrStoredTotpAssertion() {
        // Phone credential info and a stored TOTP assertion both finish with the resolver's
        // details.
        assertEquals(listOf("details"), send("r1", MfaInfo("v1", "123456"), null))
        assertEquals(listOf("details"), send("r1", null, "a1"))
    }

    @Test
    fun reportsUnknownResolverAndRejectsOtherAssertions() {
        // An unknown resolver id replies with an error list whose message element is Resolver not
        // found.
        assertEquals("Resolver not found", (send("r2", null, "a1") as List<*>)[1])
        Registry.assertions["a2"] = Assertion()
        assertThrows(IllegalArgumentException::class.java) {
            // A stored assertion of any other type throws instead of replying.
            dispatcher.handleMessage(arrayListOf("r1", null, "a2"), Reply {})
        }
    }
}
