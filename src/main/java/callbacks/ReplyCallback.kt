/*
 * Turns one outcome into one Reply.send call; on success the result is appended to the caller's
 * own list, in place, before that list is sent.
 */
package callbacks

import replies.Reply
import util.ErrorList

/** Answers a message once: the list with the result added, or the error answer. */
class ReplyCallback(val list: ArrayList<Any?>, val reply: Reply, val type: Int) {
    fun success(result: Any?) {
        list.add(result)
        reply.send(list)
    }

    fun error(e: Throwable) {
        // Failures ignore the list and send ErrorList's three-element form.
        reply.send(ErrorList.of(e))
    }
}
