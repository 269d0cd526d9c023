/*
 * An empty marker interface; implementers need to provide nothing.
 */
package app.dispatch

interface Operation
