package storage

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import androidx.core.content.ContextCompat

/**
 * Reports whether external storage can be read, which needs both a mounted volume and the read
 * permission.
 */
open class StorageChecker(application: Context) {

    private val context = application

    /**
     * Checks if external storage is mounted, read-write or read-only.
     *
     * @return Whether external storage is mounted.
     */
    private val isExternalStorageMounted: Boolean
        get() {
            val externalStorageState = Environment.getExternalStorageState()
            // Read-only media counts as mounted because only reading is checked here.
            if ("mounted" == externalStorageState || "mounted_ro" == externalStorageState) {
                return true
            }
            return false
        }

    /**
     * Checks if the App has permission to use external storage
     *
     * @return Whether the read permission is granted.
     */
    private val hasStoragePermission: Boolean
        get() = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    open val canUseExternalStorage: Boolean
        get() = if (!isExternalStorageMounted) {
            false
        } else hasStoragePermission
}
