/*
 * An empty marker interface whose values are passed to ValueHolder's request handlers.
 */
package request

interface Request
