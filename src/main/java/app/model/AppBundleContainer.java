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
