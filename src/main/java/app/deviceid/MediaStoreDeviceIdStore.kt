/*
 * Keeps the device ID as one encrypted file in the shared external Files collection under the
 * Documents data folder, reached only through ContentResolver, so it needs API 29 (Q). Reading
 * queries rows whose relative path equals that folder, newest first, takes the first whose display
 * name contains the package-based file name, reads its bytes and passes them to AesCipher for
 * decryption. Writing inserts a new row with that display name and streams the encrypted bytes
 * into it. Each reading method of the interface goes through the one lookup and both writing
 * methods through the one insert, so "exists" here means a matching row could be read and
 * decrypted.
 */
package app.deviceid

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import app.util2.AesCipher
import com.ralsavia.reader.util.FileHelper
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.StandardCharsets

@RequiresApi(Build.VERSION_CODES.Q)
open class MediaStoreDeviceIdStore(application: Context) : FileHelper(application), DeviceIdStore {

    /**
     * External-volume Files URI: queries and inserts use it, and row URIs are built by appending
     * an _ID to it.
     */
    private val filesUri: Uri = MediaStore.Files.getContentUri("external")
    private val context2 = application
    private val dataDir = "/pplit/data/"
    /**
     * Compared with "=" in the query, so the exact spelling of this path, trailing slash included,
     * decides which rows match.
     */
    private val documentsDataPath = Environment.DIRECTORY_DOCUMENTS + dataDir
    /**
     * Built from the package name, e.g. package "a.b" gives "a.b_deviceid.xdat"; the lookup uses
     * contains, so any display name holding this text matches.
     */
    private val deviceIdFileName = application.packageName + "_deviceid.xdat"

    // Returns the decrypted device ID from Media Store, or null if not found.
    @RequiresApi(Build.VERSION_CODES.Q)
    @Suppress("DEPRECATION")
    private fun findStoredDeviceId(): String? {
        val selection = MediaStore.MediaColumns.RELATIVE_PATH + "=?"
        val selectionArgs = arrayOf(documentsDataPath)
        // When several matching rows exist, the most recently modified one is met first and read.
        val sortOrder = "DATE_MODIFIED DESC"

        val query = context2.contentResolver.query(filesUri, null, selection, selectionArgs, sortOrder)
        var existingUri: Uri? = null
        var deviceId: String? = null

        try {
            // A null cursor or zero rows skips everything and the method returns null.
            if (query?.count != null && query.count != 0) {
                var found = false
                // Breaks on the first match, so the cursor stays on that row and the _ID read
                // below belongs to it.
                while (query.moveToNext()) {
                    val columnIndex = query.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                    val fileName = query.getString(columnIndex)

                    if (fileName.contains(deviceIdFileName)) {
                        found = true
                        break
                    }
                }

                if (found) {
                    val columnIndex = query.getColumnIndex(MediaStore.MediaColumns._ID)
                    val id = query.getLong(columnIndex)

                    existingUri = ContentUris.withAppendedId(filesUri, id)
                    val inputStream = context2.contentResolver.openInputStream(existingUri)

                    inputStream?.let {
                        // The buffer is sized from available() and filled by a single read; the
                        // bytes go through a UTF-8 String and back before decryption.
                        val buffer = ByteArray(it.available())
                        it.read(buffer)
                        it.close()

                        val content = String(buffer, StandardCharsets.UTF_8)
                        val encodedDeviceId = content.toByteArray()
                        deviceId = AesCipher.decryptWithDeviceKey(encodedDeviceId)
                    }
                }
            }
            query?.close()
        } catch (fnfException: FileNotFoundException) {
            existingUri?.let {
                context2.contentResolver.delete(it, null, null)
            }
        }

        return deviceId
    }

    // Persists an encrypted device ID to Media Store under the app's documents folder.
    private fun saveDeviceId(deviceId: String): Boolean {
        val cv = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, deviceIdFileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "text/**")
            put(MediaStore.MediaColumns.RELATIVE_PATH, documentsDataPath)
        }

        val contentResolver = context2.contentResolver
        var uri: Uri? = null

        return try {
            // Adds a new row rather than updating one, so overwriteDeviceId also ends here; later
            // reads rely on the newest-first lookup.
            uri = contentResolver.insert(filesUri, cv)
            // The insert may return null instead of throwing; handle it here.
            if (uri == null) {
                return false
            }

            val outputStream = contentResolver.openOutputStream(uri)
            outputStream?.let {
                val encodedDeviceId = AesCipher.encryptWithDeviceKey(deviceId)

                it.write(encodedDeviceId)
                it.close()
            }

            true
        } catch (ex: Exception) {
            uri?.let {
                contentResolver.delete(it, null, null)
            }
            false
        }
    }

    @Throws(IOException::class)
    override fun existsInMediaStore(): Boolean = findStoredDeviceId() != null
    override fun save(deviceId: String): Boolean = saveDeviceId(deviceId)

    /**
     * This method is used to check if a previous device ID file exists
     * or not under the Media Store.
     */
    @Throws(IOException::class)
    override fun isAvailable(): Boolean = existsInMediaStore()

    /**
     * Returns the same decrypted value as getDeviceId in this store.
     */
    @Throws(IOException::class)
    override fun getEncodedDeviceId(): String? = findStoredDeviceId()
    override fun overwriteDeviceId(deviceId: String) { saveDeviceId(deviceId) }
    @Throws(IOException::class)
    override fun getDeviceId(): String? = findStoredDeviceId()
}
