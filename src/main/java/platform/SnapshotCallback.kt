/*
 * Receives either a snapshot's bytes or a PlatformError when the snapshot fails.
 */
package platform

interface SnapshotCallback {
    fun onSuccess(bytes: ByteArray)

    fun onError(error: PlatformError)
}
