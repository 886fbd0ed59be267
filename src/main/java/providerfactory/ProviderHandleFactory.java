/*
 * Keeps only an application context and builds a new NoteRepository on every call to create; no
 * repository is cached or shared.
 */
package providerfactory;

import android.content.Context;

import annotations.NoteRepository;

/**
 * Makes the notes repository of the readers: each create() opens the notes stored so far.
 */
public class ProviderHandleFactory {

    private final Context context;

    public ProviderHandleFactory(Context context) {
        // Holding the application context rather than the context passed in keeps the factory from
        // holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public NoteRepository create() {
        return new NoteRepository(context);
    }
}
