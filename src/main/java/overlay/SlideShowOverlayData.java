/*
 * Slideshow overlay that, on top of OverlayData's parsing, reads slideshow flags and a button
 * layout for each orientation. It cycles through slides with a java.util.Timer while the overlay
 * is active and visible. setContentState starts the timer when auto-start is on, stops it on
 * ContentVisible, and stops and rewinds it on ContentInvisible. On each tick, advanceSlide takes
 * the asset at slideIndex from the slides for the orientation, tells every SlideChangeListener,
 * and starts a new loop until loopIndex reaches loopCount. Ticks run on the Timer's own thread, so
 * listeners are called from that thread there, while selectSlide calls them on the caller's
 * thread.
 */
package overlay;

import android.graphics.Rect;
import android.view.View;

import app.batch.XmlUtils;
import app.log.DebugAssertions;

import com.ralsavia.folioreader.BaseOverlayData;
import com.ralsavia.folioreader.FolioTypes;
import com.ralsavia.folioreader.SlideChangeListener;
import com.ralsavia.folioreader.view.overlays.SlideshowOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SlideShowOverlayData extends OverlayData {

    /**
     * Several of these flags trigger a debug assertion in the constructor when set, but their
     * values are still stored.
     */
    private final boolean drawHighlight;
    private final int selectedHighlight;
    private final boolean crossFadeImages;
    private final double crossFadeDelay;
    private final double autoTransitionDuration;
    private final int loopCount;
    private final boolean reverseImageOrder;
    private final boolean tapEnabled;
    private final boolean swipeEnabled;
    private final boolean swipeStop;
    private final boolean defaultSelected;

    /**
     * Null whenever no slideshow is running. setContentState starts a new timer only while this is
     * null.
     */
    private Timer timer;
    /**
     * Position within the orientation's slide list for the next tick. It wraps to 0 at the end of
     * each loop.
     */
    private int slideIndex = 0;
    /**
     * Number of full passes completed; advanceSlide stops the timer once this equals loopCount.
     */
    private int loopIndex;
    private final List<SlideChangeListener> slideListeners = new ArrayList<SlideChangeListener>();

    private SlideLayout portraitLayout;
    private SlideLayout landscapeLayout;

    public SlideShowOverlayData(BaseOverlayData parent, Element xmlData) {
        super(parent, xmlData);

        drawHighlight = XmlUtils.getBooleanElement(xmlData, "drawHighlight", false, true);
        // drawHighlight is read from the overlay element itself, not from its data child as
        // loadData does.
        DebugAssertions.assertTrueWithMessage(!drawHighlight, "SlideShowOverlayData - DrawHighlight flag is not supported");

        selectedHighlight = XmlUtils.getIntValue(xmlData, "selectedHighlight", 0, true);
        DebugAssertions.assertTrueWithMessage(selectedHighlight == 0, "SlideShowOverlayData - SelectedHighlight is not supported");

        crossFadeImages = XmlUtils.getBooleanElement(xmlData, "crossFadeImages", true, true);
        crossFadeDelay = XmlUtils.getDoubleValue(xmlData, "crossFadeImagesDelay", 0, true);
        autoTransitionDuration = XmlUtils.getDoubleValue(xmlData, "autoTransitionDuration", 0, true);
        loopCount = XmlUtils.getIntValue(xmlData, "loopCount", 0, true);
        reverseImageOrder = XmlUtils.getBooleanElement(xmlData, "reverseImageOrder", false, true);

        tapEnabled = XmlUtils.getBooleanElement(xmlData, "tapEnabled", false, true);
        DebugAssertions.assertTrueWithMessage(!tapEnabled, "SlideShowOverlayData - TapEnabled flag is not supported");

        swipeEnabled = XmlUtils.getBooleanElement(xmlData, "swipeEnabled", false, true);
        DebugAssertions.assertTrueWithMessage(!swipeEnabled, "SlideShowOverlayData - SwipeEnabled flag is not supported");

        swipeStop = XmlUtils.getBooleanElement(xmlData, "swipeStop", false, true);
        DebugAssertions.assertTrueWithMessage(!swipeStop, "SlideShowOverlayData - SwipeStop flag is not supported");

        defaultSelected = XmlUtils.getBooleanElement(xmlData, "defaultSelected", true, true);

        // Only the first portraitLayout and the first landscapeLayout are used. A missing one
        // leaves its field null, and getLayout then returns null.
        NodeList list = xmlData.getElementsByTagName("portraitLayout");
        if (list.getLength() > 0) {
            portraitLayout = new SlideLayout((Element) list.item(0));
        }

        list = xmlData.getElementsByTagName("landscapeLayout");
        if (list.getLength() > 0) {
            landscapeLayout = new SlideLayout((Element) list.item(0));
        }
    }

    /**
     * Returns the first asset whose id equals targetId, or null when none does.
     */
    private OverlayAsset findAssetById(String targetId) {
        OverlayAsset asset = null;

        for (OverlayAsset candidate : getOverlayAssets()) {
            if (candidate.getId().equals(targetId)) {
                asset = candidate;
                break;
            }
        }

        return asset;
    }

    /**
     * Works on a fresh list from getSlidesFor, so reordering it never changes the stored asset
     * list.
     */
    private void advanceSlide(final boolean horizontal) {
        List<OverlayAsset> assets = getSlidesFor(horizontal);
        if (!isReverseImageOrder()) {
            Collections.reverse(assets);
        }

        // Example with 3 slides and loopCount 2: ticks show slides 0, 1 and 2, and loopIndex
        // becomes 1. Then 0, 1 and 2 again, and loopIndex becomes 2. The next tick stops the
        // timer. With loopCount 0, the first tick stops it before any slide is shown.
        if (loopIndex == getLoopCount()) {
            stopTimer();
        } else {
            OverlayAsset asset = assets.get(slideIndex);
            notifySlideChanged(asset);

            slideIndex++;
            if (slideIndex == assets.size()) {
                slideIndex = 0;
                loopIndex++;
            }
        }
    }

    /**
     * Keeps only the assets whose isLandscape flag matches the requested orientation, in their
     * stored order.
     */
    private List<OverlayAsset> getSlidesFor(final boolean horizontal) {
        List<OverlayAsset> result = new ArrayList<OverlayAsset>();

        for (OverlayAsset asset : getOverlayAssets()) {
            if (asset.isLandscape() == horizontal) {
                result.add(asset);
            }
        }

        return result;
    }

    private void startTimer(final boolean horizontal) {
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                advanceSlide(horizontal);
            }
        };

        timer = new Timer();

        // The first tick waits autoStartDelay. After that, ticks come every autoStartDelay plus
        // autoTransitionDuration. For example, 1 s and 3 s give a first tick at 1000 ms and then
        // one every 4000 ms. Timer.schedule rejects a period of zero or less, so the sum must be
        // positive.
        long initDelay = (long) (getAutoStartDelay() * 1000);
        long timerDelay = (long) ((getAutoStartDelay() + getAutoTransitionDuration()) * 1000);

        timer.schedule(timerTask, initDelay, timerDelay);
    }

    /**
     * Nulling the field after cancel is what lets setContentState start a new timer later.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    private void notifySlideChanged(OverlayAsset asset) {
        for (SlideChangeListener listener : slideListeners) {
            listener.onSlideChanged(asset.getSourceUrl(), asset.getSize());
        }
    }

    public double getAutoTransitionDuration() {
        return autoTransitionDuration;
    }

    public double getCrossFadeDelay() {
        return crossFadeDelay;
    }

    public int getSlideIndex() {
        return slideIndex;
    }

    public SlideLayout getLayout(boolean isLandscape) {
        return isLandscape ? landscapeLayout : portraitLayout;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public boolean isCrossFadeImages() {
        return crossFadeImages;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public boolean isReverseImageOrder() {
        return reverseImageOrder;
    }

    /**
     * A "nextSlide" target advances exactly as a timer tick would, loop count included. Any other
     * target sets slideIndex to the button's index rather than the asset's position, then
     * announces the asset with that id if one exists.
     */
    public void selectSlide(int index, boolean isLandscape) {
        final SlideLayout layout = getLayout(isLandscape);

        String targetId = layout.getButtonTargetId(index);
        if (targetId.equals("nextSlide")) {
            advanceSlide(isLandscape);
        } else {
            slideIndex = index;
            OverlayAsset asset = findAssetById(targetId);
            if (asset != null) {
                notifySlideChanged(asset);
            }
        }
    }

    public void removeSlideListener(SlideshowOverlay callback) {
        slideListeners.remove(callback);
    }

    @Override
    public void setContentState(FolioTypes.ZoomMode contentState, boolean horizontal) {
        // The superclass runs first, so getVisibility and the view state are up to date before the
        // timer decision. This override still runs when the superclass returned early for an
        // unchanged state; the null check on timer keeps a second timer from starting.
        super.setContentState(contentState, horizontal);
        if ((contentState == FolioTypes.ZoomMode.ContentActive) && (getVisibility() == View.VISIBLE)) {
            if (isAutoStart() && (timer == null)) {
                startTimer(horizontal);
            }
        } else if (contentState == FolioTypes.ZoomMode.ContentVisible) {
            stopTimer();
        } else if (contentState == FolioTypes.ZoomMode.ContentInvisible) {
            stopTimer();
            slideIndex = 0;
            loopIndex = 0;
        }
    }

    public void addSlideListener(SlideshowOverlay callback) {
        slideListeners.add(callback);
    }

    /**
     * An inner class, so getButtonAsset can read the enclosing overlay's assets. displayBounds
     * stays null when there is no displayBounds element.
     */
    public class SlideLayout {

        private Rect displayBounds;
        private final List<Button> buttons = new ArrayList<Button>();

        public SlideLayout(Element xmlData) {
            NodeList list = xmlData.getElementsByTagName("displayBounds");
            if (list.getLength() > 0) {
                Element node = (Element) list.item(0);
                displayBounds = XmlUtils.getRect((Element) node.getElementsByTagName("rectangle").item(0));
            }

            list = xmlData.getElementsByTagName("button");
            for (int i = 0; i < list.getLength(); i++) {
                Element node = (Element) list.item(i);
                Button button = new Button(node);
                buttons.add(button);
            }
        }

        /**
         * Looks up the asset named by the button's defaultID, not its targetID, and returns null
         * when no asset matches.
         */
        public OverlayAsset getButtonAsset(int index) {
            OverlayAsset asset = null;

            String assetId = buttons.get(index).getDefaultId();
            for (OverlayAsset candidate : getOverlayAssets()) {
                if (candidate.getId().equals(assetId)) {
                    asset = candidate;
                    break;
                }
            }

            return asset;
        }

        public int getButtonCount() {
            return buttons.size();
        }

        public int getDisplayHeight() {
            return displayBounds.height();
        }

        public int getDisplayLeft() {
            return displayBounds.left;
        }

        /**
         * Returns an empty Rect when the layout has no buttons. Otherwise index must be a valid
         * button index.
         */
        public Rect getButtonBounds(int index) {
            Rect result = new Rect();

            if ((buttons != null) && (buttons.size() > 0)) {
                result = buttons.get(index).getBounds();
            }

            return result;
        }

        /**
         * Returns an empty string when the layout has no buttons. selectSlide then finds no asset
         * with that id and announces nothing.
         */
        public String getButtonTargetId(int index) {
            String result = "";

            if ((buttons != null) && (buttons.size() > 0)) {
                result = buttons.get(index).getTargetId();
            }

            return result;
        }

        public int getDisplayTop() {
            return displayBounds.top;
        }

        public int getDisplayWidth() {
            return displayBounds.width();
        }

        private class Button {

            private final String targetId;
            private final String defaultId;
            private final String selectedId;
            private final boolean stopEnabled;
            private final Rect bounds;

            private Rect getBounds() {
                return bounds;
            }

            private String getDefaultId() {
                return defaultId;
            }

            private String getTargetId() {
                return targetId;
            }

            /**
             * DOM getAttribute returns an empty string for a missing attribute, so the three ids
             * are never null.
             */
            private Button(Element xmlData) {
                targetId = xmlData.getAttribute("targetID");
                defaultId = xmlData.getAttribute("defaultID");
                selectedId = xmlData.getAttribute("selectedID");
                stopEnabled = XmlUtils.getBooleanAttribute(xmlData, "stopEnabled", false);

                DebugAssertions.assertTrueWithMessage(!stopEnabled, "SlideShowOverlayButtonData: attribute stopEnabled is " + stopEnabled);

                bounds = XmlUtils.getRect((Element) xmlData.getElementsByTagName("rectangle").item(0));
            }
        }
    }
}
