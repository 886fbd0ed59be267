package app.model;

/**
 * Paged response holding the app bundles parsed from the same payload.
 */
public class AppBundleContainer extends PagedResponse<AppBundleContainer> {

    private AppBundleList bundleList;

    /**
     * Appends the other page's bundles; bundleList must already be set by setData.
     */
    public void mergeBundles(AppBundleContainer appBundleContainer) {
        bundleList.getBundles().addAll(appBundleContainer.getBundleList().getBundles());
    }

    /** The list's identity: the timestamp the server gave it. */
    public String getId() {
        return getTimestamp();
    }

    /** Where the list continues: the URL of the next page, or null on the last one. */
    public String getCurrentIssueId() {
        return getNextPage();
    }

    public AppBundleList getBundleList() {
        return this.bundleList;
    }

    public boolean hasBundles() {
        return bundleList != null && bundleList.getBundles().size() > 0;
    }

    @Override
    public AppBundleContainer setData(String data) {
        AppBundleContainer returnValue = super.setData(data);
        bundleList = new AppBundleList().setData(data);
        return returnValue;
    }
}
