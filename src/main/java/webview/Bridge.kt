/*
 * Gives handlers access to a shared Api that holds instances by id.
 */
package webview

class Bridge(val api: Api)
