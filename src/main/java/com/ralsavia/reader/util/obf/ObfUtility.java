/*
 * Opens downloaded files as input streams and turns a stream's bytes into a single-line Base64
 * string. decrypt is the one place a file is opened, and d and openInputStream delegate to it, so
 * all three return a plain FileInputStream. getStorageBufferIndex reports the constant key count.
 */
package com.ralsavia.reader.util.obf;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the files the app downloads for an issue (parts, zipped content) and the credential
 * blob of the configuration.
 *
 * Part format: this build reads part files and zip archives as plain, unencrypted files, exactly as
 * they are stored; it asks the server for content with no keys ({numberOfKeys} = 0), so the
 * server sends plain parts.
 *
 * The configuration's hidden credential text is not decoded here: e(..) hands back its input in
 * the Base64 form it came in.
 */
public class ObfUtility {

    /**
     * The number of content keys this client holds, sent as {numberOfKeys}: none, parts come
     * unencrypted.
     */
    private static final int KEY_COUNT = 0;

    /**
     * Returns KEY_COUNT, so the result is always 0.
     */
    public int getStorageBufferIndex() {
        return KEY_COUNT;
    }

    /**
     * Opens a downloaded part file; parts are plain files.
     */
    public InputStream decrypt(File file) throws IOException {
        // The caller owns the returned stream and must close it; a missing file throws
        // FileNotFoundException, which is an IOException.
        return new FileInputStream(file);
    }

    /**
     * Opens a downloaded zip archive; archives are plain files.
     */
    public InputStream d(File file) throws IOException {
        return decrypt(file);
    }

    /**
     * Opens a cached file for reading.
     */
    public InputStream openInputStream(File file) throws IOException {
        return decrypt(file);
    }

    /**
     * The credential blob, not decoded: the bytes of the first stream, Base64-encoded again as
     * they stood in the configuration. The second stream is only closed.
     */
    public String e(InputStream data, InputStream copy) throws IOException {
        // Reads the first stream to its end in 4096-byte chunks, then encodes the bytes with
        // NO_WRAP, so the result has no line breaks.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = data.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            data.close();
            copy.close();
        }
    }
}
