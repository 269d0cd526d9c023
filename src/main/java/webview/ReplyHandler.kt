/*
 * Wraps a HandlerBase and exposes it as base, so it can be looked up later.
 */
package webview

class ReplyHandler(val base: HandlerBase)
