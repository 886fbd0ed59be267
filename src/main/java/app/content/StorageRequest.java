/*
 * Contract for a runnable store taking an Android context and a string.
 */
package app.content;

import android.content.Context;

public interface StorageRequest extends Runnable {
    void store(Context appContext, String readerPlatform);
}
