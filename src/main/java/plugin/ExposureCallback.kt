/*
 * Adds no members; it is an ErrorCallback distinguished only by its type.
 */
package plugin

interface ExposureCallback : ErrorCallback
