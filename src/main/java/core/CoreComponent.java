/*
 * One inject method per target type for the folio reader: given an instance, an implementation
 * fills its dependencies. The method names do not follow the types, so injectFolioHost takes an
 * ActionData and injectFolioDialog takes a WebOverlayView.
 */
package core;

import app.action.ActionData;
import com.ralsavia.folioreader.BaseOverlayData;
import com.ralsavia.folioreader.FolioSettings;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.folioreader.view.HotspotView;
import com.ralsavia.folioreader.view.overlays.BaseOverlay;
import com.ralsavia.folioreader.view.overlays.WebOverlayView;
import folio.FolioFragment;

/**
 * Injection into the folio reader screens, overlays and settings.
 */
public interface CoreComponent {
    void injectFolioHost(ActionData target);

    void injectFolioFragment(FolioFragment target);

    void injectFolioDialog(WebOverlayView target);

    void injectFolioActivity(PPFolioReaderActivity target);

    void injectFolioBase(BaseOverlayData target);

    void injectFolioOverlay(BaseOverlay target);

    void injectFolioView(HotspotView target);

    void injectFolioSettings(FolioSettings target);
}
