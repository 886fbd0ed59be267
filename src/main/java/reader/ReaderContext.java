/*
 * Lets helpers that run outside any screen reach the application Context.
 */
package reader;

import android.content.Context;

/**
 * Something that gives the app's context (the reader application is one), for helpers that work
 * outside any screen such as the download notification.
 */
public interface ReaderContext {

    Context getApplicationContext();
}
