/*
 * Holds one page overlay's settings, read from an XML element, and drives that overlay's view as
 * the page changes state. The static createOverlay factory picks a subclass from the element's
 * type attribute. The constructor reads the bounds and auto-start settings, then loadData reads
 * the data child for assets, PDF thumbnails and event bindings. At run time, setContentState and
 * setVisibility decide whether to show, pause or hide the view attached through setView;
 * setVisibility is reached through runAfterDelay. The actionRunning flag is set when a view is
 * shown and cleared by pause, resume and hide.
 */
package overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.action.ActionData;
import app.action.ActionTarget;
import app.action.ConditionalTransition;
import app.batch.OverlayBatch;
import app.batch.XmlUtils;
import app.config.ResultCallback;
import app.log.DebugAssertions;
import app.log.Logger;

import web.WebOverlayData;

import com.ralsavia.folioreader.BaseOverlayData;
import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.FolioTypes;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.PageScrollView;
import com.ralsavia.folioreader.view.overlays.BaseOverlay;
import com.ralsavia.folioreader.view.overlays.TimedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import overlay.OverlayListener;
import render.OverlayRenderer;
import app.viewer.OverlayConfig;
import audio.AudioPlayer;

/**
 * As a TimedCallback it receives runAfterDelay. That method recomputes the visibility the parent
 * now gives it and applies it only if it changed.
 */
public class OverlayData extends BaseOverlayData implements TimedCallback {

    /**
     * Used by loadData when the data element has no scalingBehavior value.
     */
    public static final FolioTypes.ScalingBehavior DEFAULT_SCALING = FolioTypes.ScalingBehavior.ISOMORPHIC;
    /**
     * Callbacks passed to every OverlayBatch that scheduleShow starts. They are kept apart from
     * the listeners list, which only gets change events through notifyListeners.
     */
    private final List<TimedCallback> overlayListeners;
    public final String boundsKey = "landscapeBounds";
    protected String type;
    public final String lastUpdated;
    protected BaseOverlayData parent;
    /**
     * Keeps 0.5 when the overlay has no data element; loadData also falls back to 0.5.
     */
    private float stateTransitionDuration = 0.5f;
    private FolioTypes.ScalingBehavior scalingBehavior;
    /**
     * Null until the first setContentState call, so isContentActive is false until then.
     */
    private FolioTypes.ZoomMode contentState;
    /**
     * Maps an onevent name, such as "click" or "enterview", to its action. It stays null when
     * there are no bindings or no action could be built, so readers must check for null.
     */
    private Map<String, ActionData> actions;
    private ConditionalTransition match = null;
    /**
     * Starts false; setVisibility sets it to true the first time it applies a visibility.
     */
    private boolean ready;
    /**
     * Starts as GONE, so a first computed visibility of VISIBLE counts as a change in
     * runAfterDelay.
     */
    private int visibility = View.GONE;

    protected boolean autoStart;
    /**
     * In seconds; showIfAutoStart turns it into milliseconds.
     */
    protected double autoStartDelay;
    /**
     * May be null; getBounds then gives an empty Rect instead.
     */
    private final Rect portraitBounds;
    private final Rect landscapeBounds;

    /**
     * Null, not an empty list, when the data element has no overlayAsset elements; the same holds
     * for pdfThumbnails.
     */
    private List<OverlayAsset> overlayAssets;
    private List<OverlayAsset> pdfThumbnails;
    private final List<OverlayListener> listeners = new ArrayList<OverlayListener>();
    /**
     * Null until setView is called; every method here except isInViewport checks for null before
     * using it.
     */
    private OverlayRenderer view = null;
    private ActionData activeAction = null;
    /**
     * True between a showView that found a view and the next pause, resume or hide. While it is
     * true, showIfAutoStart does not start the overlay again.
     */
    private boolean actionRunning = false;

    public OverlayData(BaseOverlayData parent, Element xmlData) {
        super(parent, xmlData);
        overlayListeners = new ArrayList<>();
        // The id field is inherited. getAttribute gives an empty string for a missing attribute,
        // so id, type and lastUpdated are never null here.
        id = xmlData.getAttribute("id");
        type = xmlData.getAttribute("type");
        lastUpdated = xmlData.getAttribute("lastUpdated");
        Log.d("ReaderApp", String.format("OverlayData - %s/%s, lastUpdated: %s", type, id, lastUpdated));

        this.parent = parent;
        // getElementsByTagName searches all descendants in document order, so the first
        // portraitBounds found anywhere below the element is used.
        portraitBounds = XmlUtils.getRect((Element) xmlData.getElementsByTagName("portraitBounds").item(0));
        landscapeBounds = XmlUtils.getRect((Element) xmlData.getElementsByTagName("landscapeBounds").item(0));

        autoStart = XmlUtils.getBooleanElement(xmlData, "autoStart", false, true);
        autoStartDelay = XmlUtils.getDoubleValue(xmlData, "autoStartDelay", 0, true);

        // Runs last, so the ActionData and OverlayAsset objects it builds with this already see
        // the id and bounds.
        loadData(xmlData);
    }

    /**
     * Create an Overlay.
     *
     * @param parent  the overlay's parent
     * @param xmlData the XML data
     * @return the created overlay, or null if it can't be created
     */
    public static OverlayData createOverlay(BaseOverlayData parent, Element xmlData) {
        // Returns null rather than throwing: any exception from a constructor is logged and
        // swallowed by the catch below.
        OverlayData overlay = null;

        try {
            String type = xmlData.getAttribute("type");
            // A missing type attribute reads as an empty string and so lands in the default
            // branch.
            switch (type) {
                case "webview":
                    overlay = WebOverlayData.create(parent, xmlData);
                    break;
                case "button":
                    overlay = new ButtonOverlayData(parent, xmlData);
                    break;
                case "hyperlink":
                    overlay = new HyperlinkOverlayData(parent, xmlData);
                    break;
                case "container":
                    overlay = new ContainerOverlayData(parent, xmlData);
                    break;
                case "slideshow":
                    overlay = new SlideShowOverlayData(parent, xmlData);
                    break;
                case "imagepan":
                    overlay = new ImagePanOverlayData(parent, xmlData);
                    break;
                case "video":
                    overlay = new VideoOverlayData(parent, xmlData);
                    break;
                case "audio":
                    overlay = new AudioOverlayData(parent, xmlData);
                    break;
                case "panorama":
                    overlay = new PanoramaOverlayData(parent, xmlData);
                    break;
                case "360":
                    overlay = new Overlay360Data(parent, xmlData);
                    break;
                case "image":
                    overlay = new ImageOverlayData(parent, xmlData);
                    break;
                default:
                    DebugAssertions.assertTrueWithMessage(false, String.format("OverlayData.Create - unknown overlay type '%s' was ignored", type));
                    // After the debug assertion, an unknown type still yields a plain OverlayData,
                    // so callers get an object rather than null.
                    overlay = new OverlayData(parent, xmlData);
                    break;
            }
        } catch (Exception e) {
            Log.e("ReaderApp", String.format("OverlayData - can't create overlay from %s, message: ", xmlData.getTagName()), e);
            overlay = null;
        }
        return overlay;
    }

    /**
     * The tag is set to sender, which getOrCreateView passes as the key. That lets a later
     * findViewWithTag on the parent view find this view again instead of making a second one.
     */
    private BaseOverlay createView(Context context, AudioPlayer audioPlayer, ActionTarget actionTarget,
                                   Object sender, boolean isLandscape, float zoom, OverlayConfig config, PageScrollView pageScrollView, PPFolioViewPager folioViewPager) {
        BaseOverlay overlay = BaseOverlay.createOverlay(context, actionTarget, audioPlayer, this, isLandscape, zoom, config, pageScrollView, folioViewPager);
        if (overlay != null) {
            overlay.setTag(sender);
        }
        return overlay;
    }

    /**
     * Action groups come first and plain actions after. So when loadBindings takes element 0, the
     * first actiongroup wins over any action.
     */
    private List<Element> mergeElements(NodeList actionGroups, NodeList actions) {
        List<Element> result = new ArrayList<Element>();
        for (int i = 0; i < actionGroups.getLength(); i++) {
            result.add((Element) actionGroups.item(i));
        }

        for (int i = 0; i < actions.getLength(); i++) {
            result.add((Element) actions.item(i));
        }

        return result;
    }

    private boolean isContentActive() {
        return contentState == FolioTypes.ZoomMode.ContentActive;
    }

    private boolean isActiveAndVisible() {
        return isContentActive() && isVisible();
    }

    private boolean isVisible() {
        return visibility == View.VISIBLE;
    }

    /**
     * When the batch reports back there are three cases. If the overlay is visible and active, it
     * may auto-start. If it is visible but not active, the callback runs at once with null. If it
     * is not visible, the view is hidden without a callback and then resumed with the caller's
     * callback.
     */
    private void scheduleShow(double timeDelta, final ResultCallback<Object> resultCallback) {
        new OverlayBatch(overlayListeners, timeDelta, new ResultCallback<Object>() {

            @Override
            public void onResult(Object b) {
                if (isVisible()) {
                    if (isContentActive()) {
                        showIfAutoStart(resultCallback);
                    } else {
                        if (resultCallback != null) {
                            resultCallback.onResult(null);
                        }
                    }
                } else {
                    hideView(null);
                    resumeView(resultCallback);
                }
            }
        }).start();
    }

    /**
     * Picks the bounds for the current screen orientation and tests them against a rectangle the
     * size of the display. For example, on a 1080x1920 display, bounds (1200,0,1400,100) do not
     * overlap, so the result is false. Only view is null-checked by hasVisibleView before this
     * runs.
     */
    private boolean isInViewport() {
        View containerView = (View) view;
        Rect bounds = getBounds(containerView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        DisplayMetrics metrics = containerView.getContext().getResources().getDisplayMetrics();
        Rect displayRect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        // Rect.intersect changes displayRect, not bounds. That matters because bounds can be the
        // stored landscapeBounds or portraitBounds object.
        return displayRect.intersect(bounds);
    }

    private boolean hasVisibleView() {
        return view != null && isInViewport();
    }

    /**
     * Builds one OverlayAsset for each overlayAsset element anywhere below the data element, each
     * with the shared alternates element.
     */
    private void loadOverlayAssets(Element xmlData, Element alternates) {
        NodeList list = xmlData.getElementsByTagName("overlayAsset");
        if (list.getLength() > 0) {
            overlayAssets = new ArrayList<OverlayAsset>();
            for (int i = 0; i < list.getLength(); i++) {
                OverlayAsset asset = new OverlayAsset(this, (Element) list.item(i), alternates);
                overlayAssets.add(asset);
            }
        }
    }

    /**
     * Bindings are read only when the first bindings element is a direct child of the data
     * element. A bindings element that comes first but sits deeper leaves match and actions unset.
     */
    private void loadBindings(Element xmlData) {
        NodeList list = xmlData.getElementsByTagName("bindings");
        if (list.getLength() > 0 && list.item(0).getParentNode() == xmlData) {
            Element bindings = (Element) list.item(0);
            list = bindings.getElementsByTagName("match");
            if (list.getLength() > 0) {
                Element node = (Element) list.item(0);
                // Only the first match element found inside bindings is used.
                match = ConditionalTransition.create(id, node);
            }
            actions = new HashMap<>();
            list = bindings.getElementsByTagName("onevent");
            for (int i = 0; i < list.getLength(); i++) {
                Element node = (Element) list.item(i);
                String type = node.getAttribute("name");
                // An unrecognized event name only triggers a debug assertion. Its action is still
                // parsed and stored under that name.
                DebugAssertions.assertTrueWithMessage(type.equals("click") || type.equals("enterview") || type.equals("doubleclick"), "<onevent type='"
                        + type + "' /> is not recognized");
                List<Element> nodes = mergeElements(node.getElementsByTagName("actiongroup"), node.getElementsByTagName("action"));
                if (nodes != null && nodes.size() > 0) {
                    // Only the first node is used, so extra actions or groups in the same onevent
                    // are ignored. If two onevent elements share a name, the later one replaces
                    // the earlier in the map.
                    Element actionNode = nodes.get(0);
                    if (actionNode != null) {
                        ActionData action = ActionData.create(this, actionNode);
                        if (action != null) {
                            actions.put(type, action);
                        }
                    }
                }
            }

            // An empty map is turned back into null, so callers test for null, not for emptiness.
            if (actions.size() < 1) {
                actions = null;
            }
        }
    }

    /**
     * With no data element, nothing below is read. stateTransitionDuration keeps 0.5, and
     * scalingBehavior stays null rather than DEFAULT_SCALING.
     */
    private void loadData(Element xmlData) {
        Element data = (Element) xmlData.getElementsByTagName("data").item(0);

        if (data != null) {
            stateTransitionDuration = (float) XmlUtils.getDoubleValue(data, "stateTransitionDuration", 0.5, true);
            scalingBehavior = (FolioTypes.ScalingBehavior) XmlUtils.getEnumElement(data, "scalingBehavior", DEFAULT_SCALING, FolioTypes.ScalingBehavior.class, true);

            // May be null when there are no alternates; it is passed unchanged to every asset and
            // thumbnail.
            Element assetAlternates = (Element) data.getElementsByTagName("overlayAssetAlternates").item(0);

            loadOverlayAssets(data, assetAlternates);
            loadPdfThumbnails(data, assetAlternates);
            loadBindings(data);
        }
    }

    private void loadPdfThumbnails(Element data, Element alternates) {
        NodeList list = data.getElementsByTagName("pdfThumbnail");
        if (list.getLength() > 0) {
            pdfThumbnails = new ArrayList<OverlayAsset>();
            for (int i = 0; i < list.getLength(); i++) {
                Element node = (Element) list.item(i);
                pdfThumbnails.add(new OverlayAsset(this, node, alternates));
            }
        }
    }

    /**
     * Posts to the main looper, so showView runs on the UI thread whatever thread asked for it.
     * The show always uses isHorizontal false.
     */
    private void showAfterDelay(long autoStartDelay, final ResultCallback resultCallback) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showView(resultCallback, false);
            }

        }, autoStartDelay);
    }

    /**
     * Runs the "enterview" action, if one is bound, with a null argument. setContentState calls it
     * each time the overlay turns active and visible.
     */
    private void performEnterViewAction() {
        if ((actions != null) && (actions.containsKey("enterview"))) {
            ActionData action = actions.get("enterview");

            Log.d("ReaderApp", String.format("OverlayView.SetRenderingMode - performing enterview action: %s", action));

            action.execute3(null);
        }
    }

    private void showIfAutoStart(ResultCallback resultCallback) {
        // The delay is converted to milliseconds and the fraction truncated; for example, 1.25 s
        // becomes 1250 ms.
        long autoStartDelay = (long) (this.autoStartDelay * 1000);
        // When auto-start is off or an action is already running, nothing is shown and the
        // callback, if any, is called at once with null.
        if (autoStart && !actionRunning) {
            showAfterDelay(autoStartDelay, resultCallback);
        } else {
            if (resultCallback != null) {
                resultCallback.onResult(null);
            }
        }
    }

    public void addOverlayListener(TimedCallback overlay) {
        overlayListeners.add(overlay);
    }

    public Map<String, ActionData> getActions() {
        return actions;
    }

    public List<OverlayAsset> getOverlayAssets() {
        return overlayAssets;
    }

    public double getAutoStartDelay() {
        return autoStartDelay;
    }

    /**
     * Never returns null: missing bounds give an empty Rect(0,0,0,0). When the bounds exist, the
     * stored Rect itself is returned, so callers that change it change this overlay.
     */
    public Rect getBounds(boolean landscape) {
        Rect b;
        if (landscape) {
            b = landscapeBounds;
            if (b == null)
                b = new Rect();
        } else {
            b = portraitBounds;
            if (b == null)
                b = new Rect();
        }

        return b;
    }

    public Rect getLandscapeBounds() {
        return landscapeBounds;
    }

    public ConditionalTransition getMatch() {
        return match;
    }

    public List<OverlayAsset> getPdfThumbnails() {
        return pdfThumbnails;
    }

    public Rect getPortraitBounds() {
        return portraitBounds;
    }

    public FolioTypes.ZoomMode getContentState() {
        return contentState;
    }

    public String getKey() {
        return getId();
    }

    public float getStateTransitionDuration() {
        return stateTransitionDuration;
    }

    /**
     * Reuses a view already tagged with this overlay's key under parentView. Otherwise it builds a
     * new one, which is not added to parentView here. It can return null, because createView
     * passes a null from the factory through.
     */
    public BaseOverlay getOrCreateView(Context context, AudioPlayer audioPlayer, ActionTarget actionTarget,
                                       ViewGroup parentView, boolean isLandscape, float zoom, OverlayConfig config,
                                       PageScrollView pageScrollView, PPFolioViewPager folioViewPager) {
        Object key = getKey();
        BaseOverlay view = (BaseOverlay) parentView.findViewWithTag(key);
        if (view == null) {
            view = createView(context, audioPlayer, actionTarget, key, isLandscape, zoom, config, pageScrollView, folioViewPager);
        }
        return view;
    }

    public String getType() {
        return type;
    }

    public int getVisibility() {
        return visibility;
    }

    /**
     * ContentVisible and ContentActive both count as VISIBLE; every other display mode gives GONE.
     */
    int getVisibilityOf(ContentStack contentStack) {
        int result;

        FolioTypes.ZoomMode mode = contentStack.getDisplayMode();
        result = ((mode == FolioTypes.ZoomMode.ContentVisible) || (mode == FolioTypes.ZoomMode.ContentActive)) ? View.VISIBLE : View.GONE;

        return result;
    }

    /**
     * Uses getParentData, not the parent field. Without a parent the overlay is GONE. Under a
     * content stack, visibility follows the stack's display mode. Under a container, it copies the
     * container's current visibility. Under any other parent, it is VISIBLE.
     */
    int computeVisibility() {
        int result;

        BaseOverlayData parent = getParentData();
        if (parent == null) {
            result = View.GONE;
        } else if (parent instanceof ContentStack) {
            result = getVisibilityOf((ContentStack) parent);
        } else if (parent instanceof ContainerOverlayData) {
            ContainerOverlayData containerParent = (ContainerOverlayData) parent;
            result = containerParent.getVisibility();
        } else {
            result = View.VISIBLE;
        }

        return result;
    }

    public Rect getScaledBounds(float scaleW, float scaleH, boolean isLandscape) {
        Rect rect = new Rect(getBounds(isLandscape));
        rect.left = (int) (rect.left * scaleW * scaleH);
        rect.top = (int) (rect.top * scaleW * scaleH);
        rect.right = (int) (rect.right * scaleW * scaleH);
        rect.bottom = (int) (rect.bottom * scaleW * scaleH);

        return rect;
    }

    public OverlayRenderer getView() {
        return view;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isActionRunning() {
        return actionRunning;
    }

    @Override
    public void runAfterDelay(double delay, final ResultCallback<Object> callback) {
        // Only a change is applied. An unchanged visibility calls the callback at once, and no
        // batch is started.
        int newVisibility = computeVisibility();
        if (getVisibility() != newVisibility) {
            setVisibility(newVisibility, delay, callback, true);
            Logger.debug("FolioData.updateVisibility - " + getType() + "/" + getKey() + " - " + newVisibility);
        } else {
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    /**
     * One overlay's part of a container's animation (AnimationBatch): it takes up the visibility
     * its parent now gives it, over the given duration.
     */
    public void animate(double duration, ResultCallback<Object> callback) {
        runAfterDelay(duration, callback);
    }

    /**
     * actionRunning is cleared even when there is no view. In that case the callback is not
     * called; pause() covers the callback for that case.
     */
    public void pauseView(ResultCallback resultCallback) {
        if (view != null) {
            view.pause(resultCallback);
        }
        actionRunning = false;
    }

    protected void notifyChanged() {
        notifyListeners(null);
    }

    protected void notifyListeners(String eventType) {
        for (OverlayListener listener : listeners) {
            listener.onEvent(eventType);
        }
    }

    public void removeListener(OverlayListener listener) {
        listeners.remove(listener);
    }

    public void removeOverlayListener(TimedCallback overlay) {
        overlayListeners.remove(overlay);
    }

    /**
     * Like pauseView, this clears actionRunning but only calls back through the view. When view is
     * null, resultCallback is never called.
     */
    public void resumeView(ResultCallback resultCallback) {
        if (view != null) {
            view.resume(resultCallback);
        }
        actionRunning = false;
    }

    /**
     * The old action is cancelled only when a different action, or null, replaces it. Setting the
     * same action again does not cancel it.
     */
    public void setActiveAction(ActionData action) {
        if ((activeAction != null) && (action != activeAction)) {
            activeAction.onCancel();
        }
        activeAction = action;
    }

    /**
     * Called by an action loop before each run of an action on this overlay.
     */
    public void prepareAction(ActionData action) {
        setActiveAction(action);
    }

    /**
     * The pause action: pauses the view; without a view it calls back at once.
     */
    public void pause(ResultCallback<Object> resultCallback) {
        // A separate branch is needed because pauseView never calls the callback without a view.
        if (view != null) {
            pauseView(resultCallback);
        } else {
            actionRunning = false;
            if (resultCallback != null) {
                resultCallback.onResult(null);
            }
        }
    }

    /**
     * The reset action: cancels the running action and hides the view, so the overlay starts
     * again from the beginning; without a view it calls back at once.
     */
    public void reset(ResultCallback<Object> resultCallback) {
        // Clearing the active action first cancels any running action before the view is hidden.
        setActiveAction(null);
        if (view != null) {
            hideView(resultCallback);
        } else {
            actionRunning = false;
            if (resultCallback != null) {
                resultCallback.onResult(null);
            }
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setActionRunning(boolean value) {
        actionRunning = value;
    }

    public void setVisibility(int visibility, double timeDelta, final ResultCallback<Object> resultCallback, boolean reload) {
        // The callback runs at once only when the visibility is unchanged and ready is still
        // false. Otherwise the value is stored, ready is set, and a show pass is scheduled after
        // timeDelta.
        if ((visibility == this.visibility) && !ready) {
            if (resultCallback != null) {
                resultCallback.onResult(null);
            }
        } else {
            this.visibility = visibility;
            ready = true;
            scheduleShow(timeDelta, resultCallback);
        }
    }

    @Override
    public void setContentState(FolioTypes.ZoomMode contentState, boolean horizontal) {
        // Repeating the current state returns early. This keeps auto-start, the enterview action
        // and the state notifications from running twice.
        if (this.contentState == contentState) {
            return;
        }

        // The field is set before the superclass call, so isActiveAndVisible below sees the new
        // state.
        this.contentState = contentState;
        super.setContentState(contentState, horizontal);
        if (isActiveAndVisible()) {
            // The overlay becomes active and visible.
            showIfAutoStart(null);
            performEnterViewAction();
            if (actions != null) {
                for (ActionData action : actions.values()) {
                    action.onStateChanged(contentState, horizontal);
                }
            }
        } else {
            // Any state other than active-and-visible pauses the view. That includes
            // ContentVisible, and a visible overlay that is active but whose visibility is not
            // VISIBLE.
            pauseView(null);
        }
    }

    public void setView(OverlayRenderer view) {
        this.view = view;
    }

    /**
     * Without a view this does nothing and does not call the callback.
     */
    public void setZoom(float zoom, ResultCallback resultCallback) {
        if (view != null) {
            view.setZoom(zoom, resultCallback);
        }
    }

    public void showView(ResultCallback resultCallback, boolean isHorizontal) {
        // Shows the view only when one exists and its bounds overlap the display. Otherwise
        // actionRunning is left as it is and the callback is called with null.
        if (hasVisibleView()) {
            view.show(resultCallback, isHorizontal);
            // Set right after show is requested, not when the view's callback fires.
            actionRunning = true;
        } else if (resultCallback != null) {
            resultCallback.onResult(null);
        }
    }

    /**
     * Clears actionRunning whether or not a view was there to hide.
     */
    public void hideView(ResultCallback resultCallback) {
        if (view != null) {
            view.hide(resultCallback);
        } else if (resultCallback != null) {
            resultCallback.onResult(null);
        }
        actionRunning = false;
    }

    public void addListener(OverlayListener listener) {
        listeners.add(listener);
    }

    public boolean handleAction(String action, String actionId, ResultCallback<Object> resultCallback) {
        boolean handled = false;

        return handled;
    }
}
