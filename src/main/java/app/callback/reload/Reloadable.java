/*
 * Callback interface for objects that can be asked to reload through onReload().
 */
package app.callback.reload;

public interface Reloadable { void onReload(); }
