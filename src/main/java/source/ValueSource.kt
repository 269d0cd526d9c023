/*
 * An empty marker interface with no members to implement.
 */
package source

interface ValueSource
