/*
 * Works out a stored payload's encryption type from its first two bytes. The first byte must be
 * the header marker, and the second byte picks the constant. Null, empty or unknown input gives
 * Nothing.
 */
package app.crypto

import java.io.ByteArrayInputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

enum class EncryptionType {

    Nothing,
    Obfuscate,
    AES128,
    AES1024;

    companion object EncryptionDetector {
        // The header is 'v' followed by a version digit ('1', '2' or '3').
        @Throws(IOException::class)
        fun detect(stream: InputStream?): EncryptionType {
            if (stream != null) {
                // Reads the stream to its end before checking anything, so the caller's stream is
                // used up. An empty stream returns -1 on both reads and so gives Nothing.
                val byte = ByteArrayInputStream(stream.readBytes())
                if (byte.read() == 118) {
                    return when (byte.read()) {
                        49 -> Obfuscate
                        50 -> AES128
                        51 -> AES1024
                        else -> Nothing
                    }
                }
            }
            return Nothing
        }

        @Throws(IOException::class)
        fun detectFile(filename: String): EncryptionType {
            // use closes the file even when detect throws.
            return FileInputStream(filename).use { detect(it) }
        }


    }
}
