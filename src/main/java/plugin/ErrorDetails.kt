/*
 * An alias that lets plugin code refer to PlatformError as ErrorDetails; both name the same class.
 */
package plugin

typealias ErrorDetails = platform.PlatformError
