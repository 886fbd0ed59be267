package app.deviceid

import android.content.Context
import android.os.Environment
import app.log.Logger
import app.util2.AesCipher
import com.ralsavia.reader.util.FileHelper
import java.io.File
import java.io.IOException

open class FileDeviceIdStore(application: Context) : FileHelper(application), DeviceIdStore {

    private val context3 = application

    private fun writeEncryptedFile(file: File?, content: String): Boolean {
        // A null file is only logged. Writing still continues with that null.
        if (file == null) {
            Logger.debug("DeviceIdFileHelper - File to save null")
        }

        val encodedContent = AesCipher.encryptWithDeviceKey(content)
        return FileHelper(context3).writeStringToFile(String(encodedContent, Charsets.UTF_8), file)
    }

    // Returns the data directory on external storage, creating it when requested
    private fun ensureDataDir(create: Boolean): File? {
        val path = Environment.getExternalStorageDirectory().toString() + "/pplit/data/"
        val dir = File(path)

        // The directory is returned even if it does not exist when create is false, so callers
        // must still check exists() on the file.
        if (!dir.exists()) {
            if (create) {
                if (!dir.mkdirs()) {
                    return null
                }
            }
        }

        return dir
    }

    // Returns an device id xdat file
    private fun getXdatFile(create: Boolean): File? =
        resolveFile(create, context3.packageName + ".xdat")

    private fun resolveFile(create: Boolean, fileName: String): File? {
        val dataDir = ensureDataDir(create)

        return if (dataDir != null) {
            File(dataDir, fileName)
        } else {
            null
        }
    }

    // Returns the legacy .dat device id file under the data directory (filename only)
    private fun getLegacyDeviceIdFile(): File? =
        resolveFile(false, "deviceid.dat")

    // Returns the package-specific .dat device id file under the data directory
    private fun getPackageDatFile(): File? {
        val packageName = context3.packageName
        return resolveFile(false, packageName + ".dat")
    }

    // Returns an device id dat file - checked firstly through package name and then through filename
    private fun findDeviceIdFile(): File? {
        val datFile = getPackageDatFile()

        // The "<package>.dat" file takes precedence. Otherwise the legacy "deviceid.dat" is
        // returned whether or not it exists.
        return if (datFile != null && datFile.exists()) {
            datFile
        } else {
            getLegacyDeviceIdFile()
        }
    }

    open fun hasDeviceIdFile(): Boolean {
        val file = findDeviceIdFile()

        return file != null && file.exists()
    }

    override fun existsInMediaStore(): Boolean {
        // This checks local files only. It looks at the encrypted xdat candidates, not the legacy
        // dat files.
        val file = getPreferredFile()

        return file != null && file.exists()
    }

    override fun save(deviceId: String): Boolean {
        // A new ID goes to "<package>.xdat". The data directory is created if missing, and save
        // returns false if that fails.
        val file = getXdatFile(true)
        return file?.let { writeEncryptedFile(it, deviceId) } ?: false
    }

    /**
     * This method is used to check if a previous device ID file exists
     * or not. It can be an encrypted xdat file or an old file (dat extension).
     */
    override fun isAvailable(): Boolean = existsInMediaStore() || hasDeviceIdFile()

    @Throws(IOException::class)
    override fun getEncodedDeviceId(): String? =
        AesCipher.decryptWithDeviceKey(readAll2(getPreferredFile()).toByteArray())

    /**
     * This writes to the shared "deviceid.xdat", not the package-specific file that save uses.
     */
    override fun overwriteDeviceId(deviceId: String) { writeEncryptedFile(getDeviceIdFile(true), deviceId) }
    @Throws(IOException::class)
    override fun getDeviceId(): String? {
        // The legacy dat content is returned as read, with no decryption.
        return readAll2(findDeviceIdFile())
    }

    // Returns an device id xdat file - checked firstly through package name and then through filename
    open fun getPreferredFile(): File? {
        // The package-specific xdat file is preferred. Otherwise "deviceid.xdat" is returned even
        // if it does not exist.
        val xdatFile = getXdatFile(false)
        return if (xdatFile != null && xdatFile.exists()) {
            xdatFile
        } else {
            getDeviceIdFile(false)
        }
    }

    // Returns an device id xdat file
    open fun getDeviceIdFile(create: Boolean): File? =
        resolveFile(create, "deviceid.xdat")
}
