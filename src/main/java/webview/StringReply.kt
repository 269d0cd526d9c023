/*
 * Pairs a text value with the StringHandler it belongs to.
 */
package webview

class StringReply(val text: String, val handler: StringHandler)
