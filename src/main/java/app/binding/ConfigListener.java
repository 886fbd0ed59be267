/*
 * ConfigLoader calls onValueChanged, then onChanged, with the same value each time.
 */
package app.binding;

/**
 * Value callback of a ConfigLoader. Implementers override the one form they use.
 */
public interface ConfigListener {

    default void onValueChanged(Object value) {
    }

    default void onChanged(Object value) {
    }
}
