/*
 * Builds a ReaderToolbar whose primary key joins the base key and reader type with a hyphen. The
 * bare base key serves as its fallback.
 */
package toolbar;

/**
 * Makes the toolbar of a reader from the configuration: the entries stand under
 * "configKey-readerType" (for example "ui-toolbar-pdf"), else under configKey.
 */
public class ToolbarFactory {

    public ReaderToolbar create(String configKey, String readerType) {
        return new ReaderToolbar(configKey + "-" + readerType, configKey);
    }
}
