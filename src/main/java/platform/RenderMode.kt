/*
 * The order of the entries matters, because Renderer maps the values 1 and 2 to them by position.
 */
package platform

enum class RenderMode {
    LEGACY,
    LATEST
}
