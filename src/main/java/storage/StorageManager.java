package storage;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.account.AccountManager;
import com.ralsavia.reader.util.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Moves whitelisted app files between internal storage and the last external files dir, and keeps
 * the choice in shared preferences.
 */
public class StorageManager {

    private static StorageManager instance = null;

    private Context context;

    private boolean sdcardEnabled;

    private AccountManager config;

    private boolean copyFailed;

    /**
     * Lazy singleton with no locking; the context and config from the first call are kept, and
     * later arguments are ignored.
     */
    public static StorageManager getInstance(Context context, AccountManager config) {

        if (instance == null) {
            instance = new StorageManager(context, config);
        }

        return instance;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("StorageManager.settings.preferences.key", Context.MODE_PRIVATE);
    }

    /**
     * Defaults to internal storage when nothing has been saved yet.
     */
    private boolean loadSdcardEnabled() {
        boolean enabled = false;

        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            enabled = prefs.getBoolean("StorageManager.sdcard.enabled", false);
        }

        return enabled;
    }

    private void saveSdcardEnabled(boolean enabled) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean("StorageManager.sdcard.enabled", enabled);
            // apply() writes in the background, so a crash right after may lose the saved choice.
            editor.apply();
        }

    }

    /**
     * Creates a new storage manager with application context.
     *
     * @param context the application context
     */
    public StorageManager(Context context, AccountManager config) {
        this.context = context;
        this.config = config;
        this.sdcardEnabled = loadSdcardEnabled();
    }

    private void moveToExternal() {
        File dir = getExternalDir(true);
        copyWhitelistedFiles(context.getFilesDir(), dir);
    }

    /**
     * Despite the name, this deletes the external directory's contents; call it only after
     * moveToInternal has copied them back.
     */
    private void importFromExternal() {
        File dir = getExternalDir(false);

        FileHelper helper = new FileHelper(context);
        helper.deleteFiles(dir.getAbsolutePath());
    }

    private void moveToInternal() {
        File dir = getExternalDir(false);
        copyWhitelistedFiles(dir, context.getFilesDir());
    }

    /**
     * Only top-level names in the whitelist are copied; a whitelisted directory is copied whole,
     * minus filtered files. A failing entry is logged and skipped so the rest still copy.
     */
    private void copyWhitelistedFiles(File src, File dst) {
        // The publications' folders (publicationId/galleryId/...) are the files that move.
        List<String> whitelist = config.getPublications() != null ? config.getPublications().getPublicationIds() : java.util.Collections.<String>emptyList();
        String[] files = src.list();
        if (files != null && files.length > 0) {
            for (String file : files) {
                if (whitelist.contains(file)) {
                    try {
                        copyEntry(new File(src, file), new File(dst, file));
                    } catch (IOException e) {
                        e.printStackTrace();
                        copyFailed = true;
                    }
                }
            }
        }
    }

    /**
     * transactions.json is never copied, at any depth.
     */
    private boolean shouldCopy(File file) {

        List<String> filter = Arrays.asList(new String[]{"transactions.json"});

        return (! filter.contains(file.getName()));
    }

    private void copyDirectory(File src, File dst) throws IOException {

        // Create destination directory if it does not exist
        if (!dst.exists()) {
            if (!dst.mkdirs()) {
                // Destination directory could not created, throw exception
                throw new IOException("Cannot create dir " + dst.getAbsolutePath());
            }
        }
        String[] files = src.list();
        if (files != null && files.length > 0) {
            // Copy files one by one
            for (String file : files) {
                copyEntry(new File(src, file), new File(dst, file));
            }
        }
    }

    private void copyEntry(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            copyDirectory(src, dst);
        } else {
            if (shouldCopy(src)) {
                copyFile(src, dst);
            }
        }
    }

    /**
     * Copies in 1 KB chunks. If read or write throws, the streams are not closed.
     */
    private static void copyFile(File src, File dst) throws IOException {

        File parent = dst.getParentFile();
        if (parent != null) {
            if (!parent.exists()) {
                if (!parent.mkdirs()) {
                    // Destination directory could not created, throw exception
                    throw new IOException("Cannot create dir " + parent.getAbsolutePath());
                }
            }
        }

        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Elects internal storage for publication storage, copying the
     * whitelisted files back and deleting the external directory unless a copy failed.
     */
    public void useInternalStorage() {
        sdcardEnabled = false;
        copyFailed = false;
        moveToInternal();
        if (!copyFailed) {
            importFromExternal();
        }
        saveSdcardEnabled(false);
    }

    /**
     * Elects external storage for publication storage, copying the
     * whitelisted files there.
     */
    public void useExternalStorage() {
        // Only copies; the internal files are left in place.
        sdcardEnabled = true;
        moveToExternal();
        saveSdcardEnabled(true);
    }

    /**
     * Gets the external dir to store application data. The method automatically
     * picks the last storage it finds.
     *
     * @param create either if the directory should be created if not exists
     * @return the external dir
     */
    public File getExternalDir(boolean create) {

        // Takes the last entry, which is the removable volume when one is mounted, else primary
        // storage. An empty array would throw.
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        String dir = dirs[dirs.length - 1] + "/external/";

        File rootFile = new File(dir);

        // Creation failure is ignored; callers get a File that may not exist.
        if (!rootFile.exists() && create) {
            rootFile.mkdirs();
        }

        return rootFile;
    }

    /**
     * Verifies if the sdcard is enabled and the application has write and
     * read permission on external storage.
     *
     * @param mContext the application context
     * @return true if the sdcard is enabled and the application has sufficient
     * permission over the external storage
     */
    public boolean hasStoragePermissions(Context mContext) {
        boolean write;
        boolean read;

        int writePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        write = (writePermission == PackageManager.PERMISSION_GRANTED);
        int readPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        read = (readPermission == PackageManager.PERMISSION_GRANTED);

        // Both permissions are needed as well as the saved sdcard choice.
        return sdcardEnabled && write && read;
    }
}
