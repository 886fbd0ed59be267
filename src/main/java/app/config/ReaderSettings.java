package app.config;

/**
 * The reader settings a reader screen is told about when they change (onSettingsChanged).
 */
public interface ReaderSettings {
}
