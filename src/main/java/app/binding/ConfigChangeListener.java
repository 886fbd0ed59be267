/*
 * ConfigLoader calls onValueChanged then onTintChanged with the same value on each delivery.
 */
package app.binding;

/**
 * Value callback of a ConfigLoader. Implementers override the one form they use.
 */
public interface ConfigChangeListener {

    default void onValueChanged(Object value) {
    }

    default void onTintChanged(Object value) {
    }
}
