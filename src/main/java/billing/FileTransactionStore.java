/*
 * Persists the list of purchased transactions as a JSON array in the app-private file
 * transactions.json, encrypted with AesCipher's account-key methods. save turns the list into
 * JSON, encrypts it and overwrites the file. get reads the raw bytes, decrypts them and parses the
 * JSON back into a list. A read failure, a decrypt failure or a null decryption leaves an empty
 * string, which parses to an empty list, so a missing or undecryptable file reads as no
 * transactions. One instance is cached in a static field.
 */
package billing;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util2.AesCipher;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * {@link TransactionStore} that stores {@link PurchasedTransaction}s in a file.
 */
public class FileTransactionStore implements TransactionStore {
    /**
     * Created once by getInstance and reused afterwards, so the context passed on the first call
     * is the one every later read and write uses.
     */
    private static TransactionStore instance;
    private Context context;

    private FileTransactionStore(Context context) {
        this.context = context;
    }

    @NonNull
    private String serialize(List<PurchasedTransaction> purchasedTransactions) {
        JSONArray stringsArray = new JSONArray();
        for(PurchasedTransaction purchasedTransaction: purchasedTransactions) {
            // Each transaction is stored as an object, and deserialize rebuilds it with toString
            // and setData, so the round trip depends on those two producing and accepting the same
            // text.
            stringsArray.put(purchasedTransaction);
        }
        return stringsArray.toString();
    }

    @NonNull
    private List<PurchasedTransaction> deserialize(String jsonStore) {
        List<PurchasedTransaction> purchasedTransactions = new ArrayList<>();
        // An empty string, from a missing file or a failed decryption, skips parsing and gives an
        // empty list.
        if(!jsonStore.isEmpty()) {
            try {
                JSONArray stringsArray = new JSONArray(jsonStore);
                for (int i = 0; i < stringsArray.length(); i++) {
                    PurchasedTransaction purchasedTransaction = new PurchasedTransaction()
                            .setData(stringsArray.get(i).toString());
                    purchasedTransactions.add(purchasedTransaction);
                }
            } catch (JSONException e) {
                // On malformed JSON the error is only printed, and whatever was parsed before the
                // failure is returned.
                e.printStackTrace();
            }
        }
        return purchasedTransactions;
    }
    public static TransactionStore getInstance(Context context) {
        if (instance == null) {
            instance = new FileTransactionStore(context);
        }
        return instance;
    }

    private String readFile() {
        // Starting from an empty string makes every failure path below end in an empty store
        // rather than a null.
        String data = "";
        try {
            byte[] raw = readRawBytes();
            try {
                String decrypted = deobfuscate(raw);
                if (decrypted != null) {
                    data = decrypted;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            // This also covers a file that does not exist yet, since openFileInput then throws
            // FileNotFoundException, which is an IOException.
            Log.e("StoredTransaction", "Can not read file: " + e.toString());
        }
        return data;
    }

    private byte[] readRawBytes() throws IOException {
        InputStream inputStream = context.openFileInput("transactions.json");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The whole file is copied in 4096-byte chunks until read returns -1 at the end of the
        // stream.
        byte[] buffer = new byte[4096];

        try {
            int bytes;
            while ((bytes = inputStream.read(buffer)) != -1) {
                stream.write(buffer, 0, bytes);
            }
        } finally {
            try {
                // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
                // returns everything written.
                stream.close();
            } catch (IOException ignored) {

            }
            inputStream.close();
        }

        return stream.toByteArray();
    }

    private void writeFile(byte[] data) {
        try {
            // MODE_PRIVATE without append replaces the file, so each save overwrites the whole
            // previous list.
            FileOutputStream outputStream = context.openFileOutput("transactions.json", Context.MODE_PRIVATE);
            outputStream.write(data);
            outputStream.close();
        } catch (Exception e) {
            // A write failure is only printed, and save gives its caller no sign of it.
            e.printStackTrace();
        }
    }

    @Override
    public void save(List<PurchasedTransaction> purchasedTransactions) {
        // The order is JSON first, then encryption, then the write; get undoes these steps in
        // reverse.
        String json = serialize(purchasedTransactions);
        byte[] data = obfuscate(json);
        writeFile(data);
    }

    /**
     * Provides a collection of {@link PurchasedTransaction} stored.
     *
     * @return a collection of {@link PurchasedTransaction} stored.
     */
    @NonNull
    @Override
    public List<PurchasedTransaction> get() {
        // Reads and decrypts the file on every call; nothing is kept in memory between calls.
        return deserialize(readFile());
    }


    private byte[] obfuscate(String key) {
        return AesCipher.encryptWithAccountKey(context, key);
    }

    private String deobfuscate(byte[] data) {
        return AesCipher.decryptWithAccountKey(context, data);
    }
}
