/*
 * ConfigLoader calls onValue then onConfigLoaded on each delivery, so overriding both gets every
 * value twice.
 */
package app.binding;

/**
 * Value callback of a ConfigLoader. Implementers override the one form they use.
 */
public interface ConfigCallback {

    default void onValue(Object value) {
    }

    default void onConfigLoaded(Object value) {
    }
}
