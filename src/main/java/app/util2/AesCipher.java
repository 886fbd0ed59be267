/*
 * Encrypts and decrypts strings with AES keys derived either from a seed supplied by DeviceInfo or
 * from the device's build properties. The stored format is a 16-byte IV followed by the Base64
 * text of the CBC ciphertext. The plaintext is itself Base64-encoded before encryption. Decryption
 * also accepts data without the IV prefix by retrying with the provider's default AES
 * transformation. Both directions return null on failure instead of throwing.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.firebase.client.utilities.Base64;
import com.ralsavia.reader.util.FileUtils;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.deviceid.DeviceInfo;

public class AesCipher {

    /**
     * Expects bytes 0 to 15 to hold the IV and the rest to be Base64 text. Decrypting yields
     * Base64 text, which is decoded once more to recover the original string. Input shorter than
     * 16 bytes makes the copy throw and goes straight to the fallback.
     */
    private static String decrypt(byte[] encryptedData, SecretKey key) {
        String text = null;

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[16];

            System.arraycopy(encryptedData, 0, iv, 0, 16);

            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

            byte[] data = Base64.decode(new String(encryptedData, 16, encryptedData.length - 16), 0);
            String encrypted = new String(cipher.doFinal(data));

            text = new String(Base64.decode(encrypted, 0));
        } catch (Exception e) {
            Log.e("Encript", "AES decryption error: " + e.getMessage());

            // The fallback treats the whole input as Base64 with no IV. If it also fails, the
            // error is logged and null is returned.
            try {
                Cipher chipher = Cipher.getInstance("AES");

                chipher.init(Cipher.DECRYPT_MODE, key);

                byte[] data = Base64.decode(new String(encryptedData), 0);

                String decrypted = new String(chipher.doFinal(data));
                text = new String(Base64.decode(decrypted, 0));
            } catch (Exception ex) {
                Log.e("Encript", "AES decryption error: " + ex.getMessage());
            }
        }

        return text;
    }

    /**
     * Returns null if any step throws. Example of output length: "hello" becomes 8 Base64
     * characters, which pad to one 16-byte block. That block is 24 Base64 characters, so the
     * result is 16 + 24 = 40 bytes.
     */
    private static byte[] encrypt(String data, SecretKey key) {
        byte[] encrypted = null;

        try {
            String text = Base64.encodeBytes(data.getBytes(), 0);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = generateIv();

            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

            byte[] result = Base64.encodeBytes(cipher.doFinal(text.getBytes()), 0).getBytes();
            encrypted = new byte[iv.length + result.length];

            System.arraycopy(iv, 0, encrypted, 0, iv.length);
            System.arraycopy(result, 0, encrypted, iv.length, result.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encrypted;
    }

    public static String decryptWithAccountKey(Context context, byte[] data) {
        return decrypt(data, deriveKey(DeviceInfo.getInstance().getKeySeed()));
    }

    public static String decryptWithDeviceKey(byte[] data) {
        return decrypt(data, deriveKey(getDeviceId()));
    }

    public static byte[] encryptWithAccountKey(Context context, String data) {
        return encrypt(data, deriveKey(DeviceInfo.getInstance().getKeySeed()));
    }

    public static byte[] encryptWithDeviceKey(String data) {
        return encrypt(data, deriveKey(getDeviceId()));
    }

    /**
     * Each of the 16 bytes is a character drawn at random from a 64-character set, so the IV is
     * printable text. Because the set is single-byte characters, getBytes yields exactly 16 bytes.
     */
    public static byte[] generateIv() {
        SecureRandom random = new SecureRandom();
        String chars = "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz+/";
        StringBuilder ivString = new StringBuilder(16);

        for (int index = 0; index < 16; index++) {
            ivString.append(chars.charAt(random.nextInt(chars.length())));
        }

        String iv = ivString.toString();
        byte[] ivBytes = new byte[16];

        System.arraycopy(iv.getBytes(), 0, ivBytes, 0, ivBytes.length);

        return ivBytes;
    }

    /**
     * Uses the first 16 bytes of the FileUtils.hash string, computed over the seed plus the salt
     * array's text form, as a 128-bit key. That string must be at least 16 bytes long, or
     * SecretKeySpec throws.
     */
    public static SecretKey deriveKey(String key) {
        byte[] derivated = FileUtils.hash(key + Arrays.toString(FileUtils.getSalt())).getBytes();
        return new SecretKeySpec(derivated, 0, 16, "AES/CBC/PKCS5Padding");
    }

    /**
     * Built only from Build fields, so every call on the same device yields the same key seed.
     */
    @NonNull
    private static String getDeviceId() {
        return Build.BRAND + Build.BOARD + Build.DEVICE + Build.MODEL;
    }
}
