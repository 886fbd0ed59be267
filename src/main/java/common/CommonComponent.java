/*
 * One inject method per target type: given an instance, an implementation fills that target's
 * dependencies. The method names do not follow the types, so injectHpubPage takes an
 * IssueDownloadFragment and injectHpubFragment takes a HpubSinglePageWebClient.
 */
package common;

import app.hpub.webclient.HpubSinglePageWebClient;
import com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivity;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;
import com.ralsavia.reader.activity.ReaderActivity;
import reader.IssueDownloadFragment;

/**
 * Injection into the hpub reader screens, web clients and views.
 */
public interface CommonComponent {
    void injectHpubFragment(HpubSinglePageWebClient target);

    void injectModalActivity(HpubModalActivity target);

    void injectHpubReader(ReaderActivity target);

    void injectHpubPage(IssueDownloadFragment target);

    void injectWebView(HpubSinglePageWebView target);
}
