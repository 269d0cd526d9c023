/*
 * A HandlerBase subclass that adds nothing and differs only by its type.
 */
package webview

class LongCallHandler(bridge: Bridge) : HandlerBase(bridge)
