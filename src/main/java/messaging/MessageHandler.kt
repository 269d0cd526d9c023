/*
 * Receives a host message's arguments and answers through the Reply it is given.
 */
package messaging

import replies.Reply

interface MessageHandler {
    fun handleMessage(args: Any?, reply: Reply)
}
