/*
 * Keeps one component in a static field and forwards each screen or view passed in to the matching
 * inject method of that component. setComponent must run first, because every inject call
 * dereferences the field and throws NullPointerException while it is null. A later setComponent
 * replaces the component for all later calls.
 */
package app.webview;

import app.di.ActivityComponent;
import app.hpub.webclient.HpubSinglePageWebClient;
import reader.IssueDownloadFragment;

/**
 * Static holder of the hpub component, set once while the application builds its injector; the
 * hpub reader, its web client and the issue download screen fill their fields through it.
 */
public final class WebViewSetup {

    private static ActivityComponent component;

    private WebViewSetup() {
    }

    public static void setComponent(ActivityComponent activityComponent) {
        component = activityComponent;
    }

    public static void apply(HpubSinglePageWebClient client) {
        // apply hands the web client to injectHpubFragment, and injectInto below hands the
        // download fragment to injectHpubPage.
        component.injectHpubFragment(client);
    }

    public static void injectInto(IssueDownloadFragment fragment) {
        component.injectHpubPage(fragment);
    }

    public static void inject(com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivity activity) {
        component.injectModalActivity(activity);
    }

    public static void inject(com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView webView) {
        component.injectWebView(webView);
    }

    public static void inject(com.ralsavia.reader.activity.ReaderActivity activity) {
        component.injectHpubReader(activity);
    }
}
