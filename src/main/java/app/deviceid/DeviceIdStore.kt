package app.deviceid

import java.io.IOException

/**
 * Persistence contract for the device ID. Two implementations exist:
 * - [MediaStoreDeviceIdStore] — API 29+, stored through the MediaStore.
 * - [app.deviceid.FileDeviceIdStore] — stored as plain files on external storage.
 */
interface DeviceIdStore {
    // Returns true if a previously saved device ID file can be located.
    @Throws(IOException::class)
    fun existsInMediaStore(): Boolean

    // Encrypts and persists deviceId. Returns false on failure.
    fun save(deviceId: String): Boolean

    // Returns true if a previously saved device ID exists in any supported location.
    @Throws(IOException::class)
    fun isAvailable(): Boolean

    // Returns the decrypted device ID read from the encrypted store, or null if not found.
    @Throws(IOException::class)
    fun getEncodedDeviceId(): String?

    // Overwrites the stored encrypted device ID with a new value.
    fun overwriteDeviceId(deviceId: String)

    // Returns the stored device ID, or null if not found.
    @Throws(IOException::class)
    fun getDeviceId(): String?
}
