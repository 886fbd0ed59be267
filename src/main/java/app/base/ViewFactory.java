/*
 * Single-method factory interface that produces a value of type T on each call.
 */
package app.base;

public  interface ViewFactory<T> {
     T create();
}
