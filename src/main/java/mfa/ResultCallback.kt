/*
 * An alias only: ResultCallback is exactly ReplyCallback.
 */
package mfa

typealias ResultCallback = callbacks.ReplyCallback
