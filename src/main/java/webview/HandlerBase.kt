/*
 * An open base class that holds the Bridge on behalf of its subclasses.
 */
package webview

open class HandlerBase(val bridge: Bridge)
