package appversion;

/**
 * This listener will be executed on first app install and also on app updates.
 */
public interface VersionListener {
    /**
     * Receives the versionName now installed, after an update.
     */
    void onVersionChanged(String newVersionName);
    /**
     * Receives the versionName on the very first run after install.
     */
    void onFirstInstall(String newVersionName);
}
