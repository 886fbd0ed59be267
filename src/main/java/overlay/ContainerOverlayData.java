/*
 * Parses a container overlay from XML into its own child overlays and its own states, skipping
 * those that belong to nested containers, and tracks the current state index. State changes come
 * through fetchPage for the next or previous state, through callScript for a state by name, and
 * through the slideshow timer that getPageLayout builds. Each change sets the index, notifies
 * listeners with "state", then animates the children with an AnimationBatch and calls back when
 * done.
 */
package overlay;

import androidx.annotation.NonNull;

import com.ralsavia.folioreader.BaseOverlayData;
import com.ralsavia.folioreader.view.PageProvider;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

import app.action.PlaySlideShowActionTimer;
import app.batch.AnimationBatch;
import app.config.ResultCallback;

/**
 * A container overlay: it holds nested overlays (the overlay elements directly under its
 * overlays element) and a list of states (state elements), of which one is current. The state
 * actions (changestate, nextstate, prevstate, playslideshow) move it through its states; each
 * change animates the children over the transition duration.
 */
public class ContainerOverlayData extends OverlayData implements PageProvider {

    /**
     * Holds only the children that createOverlay could build, because a null result is skipped.
     */
    private final List<OverlayData> overlays = new ArrayList<OverlayData>();
    private final List<OverlayItem> states = new ArrayList<OverlayItem>();
    /**
     * An index into states. It starts at the first state and stays 0 when there are no states,
     * because nextState then gives -1.
     */
    private int currentState = 0;
    private PlaySlideShowActionTimer timer;

    public ContainerOverlayData(BaseOverlayData parent, Element xmlData) {
        super(parent, xmlData);

        // item(0) is the first overlays element in document order. When there is none, the
        // container has no children.
        Element overlaysElement = (Element) xmlData.getElementsByTagName("overlays").item(0);
        if (overlaysElement != null) {
            // getElementsByTagName returns all descendants, including the overlays of nested
            // containers, which is why the parent check below is needed.
            NodeList list = overlaysElement.getElementsByTagName("overlay");
            for (int i = 0; i < list.getLength(); i++) {
                Element node = (Element) list.item(i);
                // only direct children, deeper overlays belong to a nested container
                if (node.getParentNode() == overlaysElement) {
                    OverlayData overlay = OverlayData.createOverlay(this, node);
                    if (overlay != null) {
                        overlays.add(overlay);
                    }
                }
            }
        }

        // Searches from the container element itself, so it also finds states deep inside child
        // overlays. owningOverlay filters those out.
        NodeList list = xmlData.getElementsByTagName("state");
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            // states of nested containers belong to them
            if (owningOverlay(node) == xmlData) {
                // The states keep document order, and nextState and the slideshow step through
                // them in that order.
                states.add(new OverlayItem((Element) node));
            }
        }
    }

    /**
     * The nearest overlay element around the node.
     */
    private static Node owningOverlay(Node node) {
        Node parent = node.getParentNode();
        // Climbs until it reaches an element named overlay, or past the document root to null.
        // null never equals xmlData, so such a state is skipped.
        while (parent != null && !(parent instanceof Element && "overlay".equals(((Element) parent).getTagName()))) {
            parent = parent.getParentNode();
        }
        return parent;
    }

    public List<OverlayData> getOverlays() {
        return overlays;
    }

    @Override
    public List<? extends BaseOverlayData> getChildren() {
        // Returns the same list object as getOverlays, so a change through either getter shows in
        // both.
        return overlays;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Brings the children up to the container's visibility, then calls back.
     */
    public void loadChildren(ResultCallback<Object> callback) {
        // Runs the same path as a state change, but with a duration of 0.
        animateChildren(0, callback);
    }

    private void animateChildren(double duration, ResultCallback<Object> callback) {
        // With no children, no batch is made and the callback runs at once.
        if (overlays.isEmpty()) {
            if (callback != null) {
                callback.onResult(null);
            }
        } else {
            // A no-op callback replaces null, so AnimationBatch always gets a callback to call.
            new AnimationBatch(this, duration, callback != null ? callback : new ResultCallback<Object>() {
                @Override
                public void onResult(Object result) {
                }
            }).start();
        }
    }

    /**
     * The index of the state after the current one (before it when reverse), wrapping around at
     * the ends unless stopAtEnd; -1 when there is none.
     */
    private int nextState(boolean reverse, boolean stopAtEnd) {
        int count = states.size();
        if (count == 0) {
            return -1;
        }
        // Steps one state forward, or one back when reverse is set. For example, with 3 states and
        // the current state at 2, forward gives 3, which is out of range.
        int next = currentState + (reverse ? -1 : 1);
        if (next < 0 || next >= count) {
            if (stopAtEnd) {
                return -1;
            }
            // Adding count before the modulo keeps the reverse case non-negative. With 3 states,
            // going back from 0 gives -1, then (-1 + 3) % 3 = 2. Going forward from 2 gives 3,
            // then 6 % 3 = 0.
            next = (next + count) % count;
        }
        return next;
    }

    private void setState(int index, double duration, ResultCallback<Object> callback) {
        // Sets the index and notifies listeners before the animation starts, so listeners already
        // see the new state when the children start to move.
        currentState = index;
        notifyListeners("state");
        animateChildren(duration, callback);
    }

    @Override
    public int getPageCount(boolean reverse, boolean stopAtEnd) {
        // Gives the index that nextState would move to, or -1 when there is none. It does not
        // change the state.
        return nextState(reverse, stopAtEnd);
    }

    @NonNull
    @Override
    public synchronized PlaySlideShowActionTimer getPageLayout() {
        // Created lazily, only once. The method is synchronized so two callers cannot each build a
        // timer.
        if (timer == null) {
            timer = new PlaySlideShowActionTimer(this);
        }
        return timer;
    }

    @Override
    public List<OverlayItem> getPageItems() {
        return states;
    }

    @Override
    public void fetchPage(boolean reverse, boolean stopAtEnd, float duration, ResultCallback<Object> callback) {
        int next = nextState(reverse, stopAtEnd);
        // With no states, or at an end when stopAtEnd is set, the state stays as it is and the
        // callback still runs.
        if (next == -1) {
            if (callback != null) {
                callback.onResult(null);
            }
        } else {
            setState(next, duration, callback);
        }
    }

    @Override
    public void callScript(String stateName, double duration, ResultCallback<Object> callback) {
        for (int i = 0; i < states.size(); i++) {
            // The first matching state wins, so later states with the same name are never reached.
            if (states.get(i).matches(stateName)) {
                setState(i, duration, callback);
                return;
            }
        }
        // An unknown name leaves the state unchanged, but the callback still runs.
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
